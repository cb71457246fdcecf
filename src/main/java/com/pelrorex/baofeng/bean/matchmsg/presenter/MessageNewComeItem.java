/*
 * A MessageItem whose text is set at construction from the i_comme string resource of the given
 * Context.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

import android.content.Context;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.domain.message.MessageItem;

public class MessageNewComeItem extends MessageItem {
    public MessageNewComeItem(Context context) {
        setText(context.getString(R.string.i_comme));
    }
}
