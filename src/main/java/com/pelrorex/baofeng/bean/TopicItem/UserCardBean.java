/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.pelrorex.baofeng.bean.TopicItem;

public class UserCardBean {
}
