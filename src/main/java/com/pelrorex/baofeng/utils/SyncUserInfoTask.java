/*
 * Runnable queued after a successful login; it loads the guest subscriptions from SubscribeDao and
 * passes them to UserLoginHelper.updateColumns.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;

import com.pelrorex.baofeng.database.SubscribeDao;

final class SyncUserInfoTask implements Runnable {
     final Context context;

     SyncUserInfoTask(Context context) {
          this.context = context;
     }

     @Override
     public final void run() {
          UserLoginHelper.updateColumns(SubscribeDao.getInstance(context).loadGuestSubscriptions());
     }
}
