package com.lorririx.statistics;

public class NativeCipher {

	private boolean loaded;

	private NativeCipher() {
		// Without the native library (a JVM host) counts are sent unciphered, see encode.
		try {
			System.loadLibrary("a");
			loaded = true;
		} catch (UnsatisfiedLinkError e) {
			loaded = false;
		}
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

	public boolean isLoaded() {
		return loaded;
	}

	/** a() where the library is loaded, else the input unchanged. */
	public String encode(Object context, Object caller, String input) {
		return loaded ? a(context, caller, input) : input;
	}
}
