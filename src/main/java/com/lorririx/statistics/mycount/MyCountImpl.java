/*
 * Keeps count messages in a BfCountDao and uploads them one at a time on a background thread.
 * Subclasses queue messages through addMessage. uploadCounts starts a new thread when none is
 * alive, and interrupts a running thread that reports it is waiting. The thread sends each message
 * and deletes it on success. After a server error it retries the same message. After any other
 * failure it records an exception and moves on, deleting a message at its fifth exception. It
 * stops when the network is down, the store is empty, or three failures come in a row.
 */
package com.lorririx.statistics.mycount;

import android.content.Context;
import android.os.SystemClock;

import com.lorririx.statistics.bf.BfCountMessage;
import com.lorririx.statistics.util.BfCountUtils;
import com.lorririx.statistics.util.StaticUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MyCountImpl implements IMyCount {

	private BfCountDao db;
	/**
	 * Static, so all instances share one upload thread.
	 */
	private static UploadCountsThread uploadThread = null;

	// 0 表示上传成功；1 表示服务器未知错误，需要重传
	private int nUploadRet;

	protected MyCountImpl(Context context) {
		db = BfCountDao.getInstance(context);
	}

	@Override
	public synchronized void uploadCounts(Context context) {
		// A thread that has already finished is replaced by a new one.
		if (uploadThread == null || !uploadThread.isAlive()) {
			uploadThread = new UploadCountsThread(context);
			uploadThread.start();
		} else if (uploadThread.isWaiting()) {
			LogUtils.d("BfCount", "uploadCounts uploadThread.interrupt");
			uploadThread.interrupt();
		}
	}

	protected boolean uploadCount(Context context, BfCountMessage msg) {
		nUploadRet = BfCountUtils.sendUploadRequest(context, msg.getMsg());
		if (nUploadRet == BfCountUtils.UPLOAD_OK) {
			return true;
		} else {
			return false;
		}
	}

	protected long getTotalMsgCount(BfCountDao db) {
		long count = 0;
		count = db.getTotalCount();
		return count;
	}

	protected void addMessage(BfCountMessage msg) {
		db.addMessage(msg);
	}

	protected BfCountMessage getMessage(BfCountDao db) {
		return db.getMessage();
	}

	protected void deleteMessage(BfCountMessage msg) {
		db.deleteMessage(msg);
	}

	protected void setException(BfCountMessage msg) {
		db.setException(msg);
	}

	private class UploadCountsThread extends Thread {

		Context context;
		AtomicBoolean isWaiting;

		public UploadCountsThread(Context context) {
			// Keeps the application context so the thread does not hold on to the caller's
			// context.
			this.context = context.getApplicationContext();
			this.isWaiting = new AtomicBoolean(false);
		}

		public boolean isWaiting() {
			return isWaiting.get();
		}

		/**
		 * With no errors and no server error, it returns 0. A server error after 2 failures gives
		 * 200 ms, and any other failure gives 1000 ms. A server error with no counted failures
		 * gives 100 ms per stored message, clamped to 100–2000, so 7 messages give 700 ms.
		 */
		private long getSleepTime(long nTotalCount, long nErrorTimes, boolean bServerUnknownError) {
			long sleepTime = 0; // 睡眠时间
			if (nErrorTimes == 0 && !bServerUnknownError) {
				sleepTime = 0;
			} else {
				if (nErrorTimes > 0) {
					if (bServerUnknownError) {
						sleepTime = 100 * nErrorTimes;// 100,200,300
					} else {
						sleepTime = 1000;
					}
				} else {
					sleepTime = nTotalCount * 100;
					if (sleepTime < 100) {
						sleepTime = 100;
					}
					if (sleepTime > 2000) {
						sleepTime = 2000;// 2s
					}
				}
				LogUtils.i("BfCount", "sleepTime = " + sleepTime + "ms," + "errorTimes=" + nErrorTimes);
			}
			return sleepTime;
		}

		@Override
		public void run() {
			long nTotalMessageCount;
			int errorTimes = 0;
			long sleepTime = 0;
			BfCountMessage msg = null;
			BfCountDao db;
			// caches database instance
			db = BfCountDao.getInstance(this.context);
			// Only success resets errorTimes, so three failures in a row of any kind end the
			// thread.
			while (errorTimes < 3) {
				// checks whether network is available
				if (!StaticUtils.isNetworkAvailable(this.context)) {
					LogUtils.w("BfCount", "network is not available");
					return;
				}
				// gets message to be uploaded
				if (null == msg) {
					msg = getMessage(db);
					if (null == msg) {
						LogUtils.i("BfCount", "no count message left to upload");
						return;
					}
				}
				// uploads log
				boolean bServerUnknownError = false;
				if (uploadCount(this.context, msg)) {
					deleteMessage(msg);
					errorTimes = 0;
					msg = null;
				} else {
					errorTimes++;
					// 服务器未知错误,进行重传
					if (nUploadRet == BfCountUtils.UPLOAD_SERVER_ERROR) {
						bServerUnknownError = true;
					}
					// 记录异常次数,过多则丢弃此消息
					if (!bServerUnknownError) {
						msg.addException();
						// The count is saved through setException, so it carries over to later
						// threads until the fifth one deletes the message.
						if (msg.getException() >= 5L) {
							// 丢弃此条打点信息
							deleteMessage(msg);
						} else {
							// 仅设置异常
							setException(msg);
						}
						// Cleared so the next pass fetches a message from the store.
						msg = null;
					}
				}
				// sleeps
				nTotalMessageCount = getTotalMsgCount(db);
				sleepTime = getSleepTime(nTotalMessageCount, errorTimes, bServerUnknownError);
				if (sleepTime > 0) {
					LogUtils.d("BfCount", "UploadCountsThread sleepTime=" + sleepTime);
					SystemClock.sleep(sleepTime);
				}
			}
			LogUtils.w("BfCount", "errorCount = " + errorTimes);
		}
	}

}
