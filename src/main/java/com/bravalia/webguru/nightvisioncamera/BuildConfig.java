package com.bravalia.webguru.nightvisioncamera;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
