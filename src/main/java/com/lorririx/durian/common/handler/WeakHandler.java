/*
 * Main-looper Handler whose handleMessage passes messages to its IHandlerMessage owner only while
 * that owner can still be reached.
 */
package com.lorririx.durian.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so a pending message does not keep a closed
 * screen alive. Messages that arrive after the owner is gone are dropped.
 */
public class WeakHandler<T extends IHandlerMessage> extends Handler {
    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<T>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // get() returns null once the owner has been collected, and the message is then dropped
        // with no notice, so delivery is not guaranteed.
        T target = owner.get();
        if (target != null) {
            target.handlerCallback(msg);
        }
    }
}
