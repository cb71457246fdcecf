package com.lorririx.smart.play.stormplayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.durian.common.domain.P2pInfo;
import com.lorririx.durian.common.bean.PlayItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.log.P2PInfoUtils;
import com.lorririx.durian.common.log.P2pUrlCracker;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.smart.core.P2P;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.utils.LibraryUtils;
import com.lorririx.smart.play.view.StormSurface;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class WebAssocSimpleBfPlayer extends SimpleBfPlayer {
	
	private P2P p2pManager;
	private CrackP2pUrlAsyncTask p2pUrlAsyncTask;
	String path;
	private String suffix;
	private boolean p2pStartFailed;
	
	/**
	 * Every new player initializes the shared P2P instance again, using the init and cache
	 * directories that LibraryUtils creates.
	 */
	public WebAssocSimpleBfPlayer(Context context, StormSurface ss,int dec) {
		super(context, ss,dec);
		p2pManager = P2P.getInstance(context);
		p2pManager.init(context, LibraryUtils.getP2PInitPath(context), LibraryUtils.getP2PCachePath(context));
		TAG = "WebAssocSimpleBfPlayer";
		
	}
	
	
	@Override
	public boolean _play(Object path, int playTime) {
		// A PlayItem supplies both path and suffix, while a plain String clears the suffix, so a
		// String is never routed to P2P.
		if(path instanceof PlayItem) {
			this.path = ((PlayItem)path).getPath();
			this.suffix = (((PlayItem)path).getSuffix());
		} else if(path instanceof String) {
			this.path = String.valueOf(path);
			this.suffix = null;
		} else {
			LogUtils.error(TAG, "playObject is not a PathString or a FileListItem");
			return false;
		}
		
		if(isP2P()) {	// if it's p2p. 
			// On the P2P route, returning true only means resolution has started; actual playback
			// begins later in onPostExecute, or an error is raised there.
			if(super.playInit()) {
				load();
			} else {
				return false;
			}
		} else {
			return super._play(path, playTime);
		}
		
		return true;
	}
	
	
	@Override
	public void stop() {
		stopP2PCache();
		super.stop();
	}
	

	private void load() {
		
		p2pUrlAsyncTask = new CrackP2pUrlAsyncTask();
		int sdkVersion = Build.VERSION.SDK_INT;
		// From API 11 the task runs on the ThreadUtils executor instead of the default AsyncTask
		// executor.
		if(sdkVersion >= 11) {
			ThreadUtils.getInstance();
			p2pUrlAsyncTask.executeOnExecutor(ThreadUtils.getExecutor(), path);
		} else {
			p2pUrlAsyncTask.execute(path);
		}
	}
	
	
	protected boolean playP2p(String p2pUrl) {
		 startP2P(p2pUrl);
		 // The flag is set only when startP2P throws; a false result from startPlay raises onError
		 // but leaves the flag false.
		 if(p2pStartFailed)
			 return false;
		 return super._play("qstp://", 0);
	}
	

	private void startP2P(String p2pUrl){
		
		p2pStartFailed = false;
		try{
		// The size passed on is what remains to download, e.g. a file size of 1000 with 300
		// already downloaded gives 700.
		int nStart = p2pManager.getDownloadSizeNoTask(p2pUrl);
		int nEnd = p2pManager.getFileSize(p2pUrl);
		getContext();
		P2pInfo task = P2PInfoUtils.createP2PInfo(p2pUrl,nEnd-nStart);
		p2pManager.setNetStatus(NetworkUtils.getNetStatus(getContext()));
		String path = LibraryUtils.getP2PCachePath(context);
		// qstpUrl is not declared in this class, so it is an inherited field; it is assigned
		// before startPlay so the base player can read it.
		qstpUrl = task.getUrl();
		if(!p2pManager.startPlay(task.getUrl(), path, task.getTaskParam(), 2))
			onError(IErrCode.ERR_BF_FAILEDTO_P2P_STARTPLAY);
		}catch(Exception e){
			e.printStackTrace();
			LogUtils.error(TAG, "p2pStart error!");
			p2pStartFailed = true;
			onError(IErrCode.ERR_BF_FAILEDTO_P2P_STARTPLAY);
		}
	}
	

	private void stopP2PCache() {
		if(p2pUrlAsyncTask != null)
			p2pUrlAsyncTask.cancel(true);
		
		// stopPlay runs whenever a path was set, whether or not the item was P2P; clearing path
		// keeps a second stop from calling it again.
		if(path != null) {
			p2pManager.stopPlay();
			path = null;
		}
	}
	
	
	@Override
	protected boolean _switchBasePlayer(int playerType) {
		return super._switchBasePlayer(playerType);
	}
	
	
    private boolean isP2P() {
        // The match is exact and case-sensitive, and a null suffix gives false.
        if(suffix !=null && "p2p".equals(suffix)) {
            return true;
        }
        
        return false;
    }
    
    @Override
    protected boolean _switchMediaType(){
    	// Always reports false, for both P2P and direct items.
    	return false;
    }

    /**
     * Resolves the P2P url in the background and starts playback with it.
     */
	private class CrackP2pUrlAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... o) {
			
			// Any IO failure leaves p2pUrl null, which onPostExecute turns into error 100.
			String p2pUrl = null;;
			try {
				getContext();
				p2pUrl = P2pUrlCracker.crack(o[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return p2pUrl;
		}
		
        /**
         * onPostExecute in main thread
         */
		@Override
		protected void onPostExecute(String p2pUrl) {
			super.onPostExecute(p2pUrl);
			
			// A task cancelled by stop never starts playback or reports an error.
			if(!isCancelled()) {
				//if p2pUrl is null, we will show error UI with code 100
				if(!TextUtils.isEmpty(p2pUrl)) {
					playP2p(p2pUrl);
				} else {
					onError(100);
					
				}
			}
		}
		
	}

	@Override
	public String getSite() {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		String tag = "";
		// Only a path that contains this loopback host and port gets a tag; every other non-empty
		// path gives "".
		if (path.contains("127.0.0.1:9171")) {
			tag = "CNTV";
		}
		return tag;
	}

}
