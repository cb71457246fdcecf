/*
 * Owner callback that WeakHandler calls on the main thread with each message.
 */
package com.lorririx.durian.common.handler;

import android.os.Message;

/** An owner of a WeakHandler: gets each message the handler receives while it is alive. */
public interface IHandlerMessage {
    void handlerCallback(Message msg);
}
