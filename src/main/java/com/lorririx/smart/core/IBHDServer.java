/*
 * Lifecycle contract for a local play server: start and stop switch it, isBHDServerStarted reports
 * its state, and getBHDServerPlayPath answers according to that state.
 */
package com.lorririx.smart.core;

/**
 * The local bhd_server that BHDServer starts from its native library: it serves a play path over
 * http on the local machine.
 */
public interface IBHDServer {

	boolean startBHDServer();

	boolean stopBHDServer();

	/**
	 * The URL the local server serves the path at, or the path itself while the server is not
	 * started.
	 */
	String getBHDServerPlayPath(String path);

	boolean isBHDServerStarted();
}
