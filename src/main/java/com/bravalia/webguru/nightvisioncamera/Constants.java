package com.bravalia.webguru.nightvisioncamera;

import android.os.Build;

/*
 *  Constant file which stores the constant values required in the application
 */

public final class Constants {
	
	public static int screenwidth = 240;
	public static int screenheight = 320;
	
	/**
	 * Platform API level, read once when the class loads.
	 */
	public static int version = Build.VERSION.SDK_INT;

}
