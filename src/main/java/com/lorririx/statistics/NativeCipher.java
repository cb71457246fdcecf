package com.lorririx.statistics;

public class NativeCipher {

	private NativeCipher() {
		System.loadLibrary("a");
	}

	/**
	 * Loading the native library happens once, on first getInstance call.
	 */
	private static class InstanceHolder {
		private final static NativeCipher instance = new NativeCipher();
	}

	public final static NativeCipher getInstance() {
		return InstanceHolder.instance;
	}
	
	public native String a(Object context, Object caller, String input);
}
