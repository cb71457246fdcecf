/*
 * An IPresentMessage subtype that adds no members, so only its class distinguishes it.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

public class PresenterCancleHandMessage extends IPresentMessage{
}
