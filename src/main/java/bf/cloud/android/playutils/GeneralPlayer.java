/*
 * Abstract contract shared by players. It holds the context, the data source, a single error
 * listener and a single event listener, the download and simple-player flags, and a three-value
 * state. Playback control, state callbacks, data source, decode mode and upload are left to
 * subclasses.
 */
package bf.cloud.android.playutils;

import android.content.Context;

public abstract class GeneralPlayer
{
	protected final String TAG = GeneralPlayer.class.getSimpleName();

	public enum GENERAL_STATE
	{
		IDLE(0), STARTING(1), STARTED(2);

		private int state = 0;

		GENERAL_STATE(int state)
		{
			this.state = state;
		}
	}

	protected Context mContext = null;
	protected String mDataSource = null;
	/**
	 * Only one listener of each kind is held: registering again replaces the previous one, and
	 * unregistering sets it to null, so code that fires them has to allow null.
	 */
	protected BasePlayer.PlayErrorListener mPlayErrorListener = null;
	protected BasePlayer.PlayEventListener mPlayEventListener = null;

	// 是否下载
	private boolean mIsDownload = false;

	// 播放状态
	protected GENERAL_STATE mState = GENERAL_STATE.IDLE;

	// 是否为简单播放器
	protected boolean mIsSimplePlayer = false;

	public void registPlayErrorListener(BasePlayer.PlayErrorListener listener)
	{
		mPlayErrorListener = listener;
	}


	public void unregistPlayErrorListener()
	{
		mPlayErrorListener = null;
	}


	public void registPlayEventListener(BasePlayer.PlayEventListener listener)
	{
		mPlayEventListener = listener;
	}


	public void unregistPlayEventListener()
	{
		mPlayEventListener = null;
	}


	public void setIsDownload(boolean download)
	{
		mIsDownload = download;
	}


	public boolean getIsDownload()
	{
		return mIsDownload;
	}


	public void setIsSimplePlayer(boolean simplePlayer)
	{
		mIsSimplePlayer = simplePlayer;
	}


	public abstract void start();


	public abstract void stop();


	public abstract void pause();


	public abstract void resume();


	public abstract void release();


	public abstract void seekTo(int msec);


	public abstract String getVideoName();

	/**
	 * Subclasses implement these callbacks for state changes (preparing, ready, ended, buffering
	 * start and buffer end), plus onError with the decode mode in use.
	 */
	public abstract void onStatePreparing();

	public abstract void onStateReady();

	public abstract void onStateEnded();

	public abstract void onStateBuffering();

	public abstract void onStateBufferEnd();

	public abstract void onError(DecodeMode decodeMode, int errorCode);

	// 设置播放数据源
	public abstract void setDataSource(String dataSource, String cookie);


	public abstract void setForceStartFlag(boolean isForceStart);


	// 设置上传
	public abstract void enableUpload(boolean enable);

	// 获取本地播放地址
	protected abstract String getLocalPlayUrl();
	// 设置解码模式
	public abstract void setDecodeMode(DecodeMode decodeMode);
}
