/*
 * Tells the manage center which fragment type to show, with optional payload data.
 */
package com.pelrorex.baofeng.topic.event;

/**
 * @ Description: 切换圈子管理Fragment事件
 */
public final class FragmentSwitchEvent {

    public int type = 10001;// 切换Fragment类型
    public Object data;// 传递数据

    public FragmentSwitchEvent(int type){
        this.type = type;
    }
}
