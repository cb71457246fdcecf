/*
 * Declares an empty class, so only its type tells instances apart.
 */
package com.pelrorex.baofeng.bean.entity;

public class ClockDetailHeaderEntity {
}
