// Stand-in for Changyan's CyanRequestListener: the answer to one comment request, on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener {

    void onRequestSucceeded(Object result);

    void onRequestFailed(CyanException e);
}
