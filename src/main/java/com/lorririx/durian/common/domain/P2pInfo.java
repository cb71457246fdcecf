/*
 * Serializable holder for one P2P playback task: its qstp address, a task path, two size figures
 * and a cache-type flag. The string fields start as "", so their getters don't return null unless
 * a setter stores null. getUrl and getTaskParam return the same fields as getQstpUrl and
 * getP2pTaskPath, so either pair reads the same state.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

public class P2pInfo implements Serializable
{
	/**
	 * Only a scheme prefix; nothing in this class adds it to qstpUrl, which keeps exactly what its
	 * setter was given.
	 */
	public static final String P2P_PLAY_SERVER_PATH = "qstp://";
	public static final String P2P_VIDEO_PATH =  "/sdcard" ;

	private static final long serialVersionUID = 1L;
	private String qstpUrl = "";
	private String p2pTaskPath = "";
	private double availableSize = 0;
	private double memUnusedSize = 0;
	/**
	 * Defaults to 1, not 0, for a new instance.
	 */
	private int  usr_cache_type = 1;
	
	public String getQstpUrl()
	{
		return qstpUrl;
	}

	public void setQstpUrl(String qstpUrl)
	{
		this.qstpUrl = qstpUrl;
	}

	public String getP2pTaskPath()
	{
		return p2pTaskPath;
	}

	public void setP2pTaskPath(String p2pTaskPath)
	{
		this.p2pTaskPath = p2pTaskPath;
	}

	public double getAvailableSize()
	{
		return availableSize;
	}

	public void setAvailableSize(double availableSize)
	{
		this.availableSize = availableSize;
	}

	public double getMemUnusedSize()
	{
		return memUnusedSize;
	}

	public void setMemUnusedSize(double memUnusedSize)
	{
		this.memUnusedSize = memUnusedSize;
	}


	public int getUsr_cache_type()
	{
		return usr_cache_type;
	}

	public void setUsr_cache_type(int usr_cache_type)
	{
		this.usr_cache_type = usr_cache_type;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	/** The qstp address the P2P core plays. */
	public String getUrl() {
		return qstpUrl;
	}

	/** The task parameters handed to the P2P core with the address. */
	public String getTaskParam() {
		return p2pTaskPath;
	}
}
