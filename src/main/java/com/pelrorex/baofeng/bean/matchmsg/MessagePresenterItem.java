/*
 * A chat message that wraps an IPresentMessage and a separate presentType number; each new
 * instance gets message type 104.
 */
package com.pelrorex.baofeng.bean.matchmsg;

import com.pelrorex.baofeng.bean.matchmsg.presenter.IPresentMessage;
import com.lorririx.durian.common.domain.message.MessageItem;

public class MessagePresenterItem extends MessageItem {
    private int presentType;
    private IPresentMessage iPresentMessage;

    public MessagePresenterItem() {
        super();
        // The message type is fixed here, while presentType stays 0 until its setter is called.
        this.setType(104);
    }

    public IPresentMessage getiPresentMessage() {
        return iPresentMessage;
    }

    public void setiPresentMessage(IPresentMessage iPresentMessage) {
        this.iPresentMessage = iPresentMessage;
    }

    public int getPresentType() {
        return presentType;
    }

    public void setPresentType(int presentType) {
        this.presentType = presentType;
    }
}
