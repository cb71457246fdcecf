/*
 * Control surface for a download engine: begin the transfer, or pause it.
 */
package com.pelrorex.baofeng.dl.engine;

/**
 * 下载引擎
 */
public interface EngineTask {

	void start();

	void pause();
}
