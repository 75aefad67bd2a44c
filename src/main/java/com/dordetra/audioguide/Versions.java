/*
 * Holds compile-time flags and the prefix that turns a photo file name into its thumbnail's file
 * name.
 */
package com.dordetra.audioguide;

public class Versions {
	
	public static final boolean dbVersions = true;
	
	public static final boolean loader2 = true;
	
	public static final boolean playList2 = true;

	public static final boolean hotswapDB = false;
	
	public static final boolean restoreAfterUpdate = true;  
	
	// file name prefix of photo thumbnails
	public static final String  mini = "mini_";
}
