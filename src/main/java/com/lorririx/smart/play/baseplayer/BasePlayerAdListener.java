/*
 * Callback contract for the ad phase of a BasePlayer, each call naming the player that raised it.
 * Prepared, completion, error and info mirror the normal listener, while the last two report the
 * soft core's ad downloads.
 */
package com.lorririx.smart.play.baseplayer;

/**
 * Events of the ad a base player plays before the video (BasePlayer sends them in ad mode instead
 * of BasePlayerListener's).
 */
public interface BasePlayerAdListener {

	void onAdPrepared(BasePlayer basePlayer);

	void onAdCompletion(BasePlayer basePlayer);

	void onAdError(BasePlayer basePlayer, int errorCode);

	/**
	 * extra carries an Integer or a String, as with BasePlayerListener.onInfo.
	 */
	void onAdInfo(BasePlayer basePlayer, int what, Object extra);

	/** The soft core has loaded the last ad. */
	void onAdDownloadComplete(BasePlayer basePlayer);

	/** The soft core could not store an ad; value is the core's code. */
	void onAdSaveFail(BasePlayer basePlayer, int value);
}
