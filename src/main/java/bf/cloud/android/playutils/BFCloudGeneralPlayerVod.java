/*
 * On-demand variant of the same reporting: experience and process statistics go out once each,
 * using the VOD URL makers, after the shared base fields are filled in.
 */
package bf.cloud.android.playutils;

import android.content.Context;

import bf.cloud.android.modules.stat.StatReporter;

public class BFCloudGeneralPlayerVod extends BFCloudGeneralPlayer{

	public BFCloudGeneralPlayerVod(Context context)
	{
		super(context);
	}
	/**
	 * 上报播放体验统计
	 */
	protected  void reportPlayExperienceStatInfo(){
		if(mStatInfo == null || mBFYVideoInfo == null || mStatInfo.reportFlagXfeel)
			return;

		mStatInfo.reportFlagXfeel = true;

		// The base fields are filled first so that the URL built next includes them.
		prepareBaseStatInfo(mStatInfo);

		try {
			String url = mStatInfo.makeVodExpUrl();
			StatReporter.getInstance(mContext).report(url);
		}catch(Exception e){
		}

		//上报完成后重置errcode
		mStatInfo.errcode = 0;
	}

	/**
	 * 上报播放过程统计
	 */
	protected void reportPlayProcessStatInfo(){
		if(mStatInfo == null || mStatInfo.reportFlagProcess || mBFYVideoInfo == null)
			return;

		mStatInfo.reportFlagProcess = true;

		prepareBaseStatInfo(mStatInfo);

		try {
			String url = mStatInfo.makeVodProUrl();
			StatReporter.getInstance(mContext).report(url);
		}catch(Exception e){
		}

		//上报完成后重置errcode
		mStatInfo.errcode = 0;
	}

}
