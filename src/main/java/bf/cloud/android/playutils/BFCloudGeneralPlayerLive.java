/*
 * Live-stream player that sends two statistics reports, experience and process, each built with
 * the live URL makers of the shared stat info. It also stores the live delay window and a
 * definition-switch flag in inherited fields.
 */
package bf.cloud.android.playutils;

import android.content.Context;

import bf.cloud.android.modules.stat.StatReporter;

public class BFCloudGeneralPlayerLive extends BFCloudGeneralPlayer{
	public BFCloudGeneralPlayerLive(Context context)
	{
		super(context);
	}

	/**
	 * 上报播放体验统计
	 */
	protected  void reportPlayExperienceStatInfo(){
		// Each report is sent at most once: the flag is set before sending, so a failed send is
		// not retried.
		if(mStatInfo == null || mBFYVideoInfo == null || mStatInfo.reportFlagXfeel)
			return;

		mStatInfo.reportFlagXfeel = true;
		prepareBaseStatInfo(mStatInfo);

		// Any error while building or sending the URL is dropped, and errcode is still reset
		// afterwards.
		try {
			String url = mStatInfo.makeLiveExpUrl();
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
			String url = mStatInfo.makeLiveProUrl();
			StatReporter.getInstance(mContext).report(url);
		}catch(Exception e){
		}

		//上报完成后重置errcode
		mStatInfo.errcode = 0;
	}

	public void setDelayTimeRange_S(long delayMinS, long delayMaxS)
	{
		mLiveDelayTimeForMin = delayMinS;
		mLiveDelayTimeForMax = delayMaxS;
	}

	public void setIsChangingDefinition(boolean set)
	{
		mIsChangingDefinition = set;
	}
}
