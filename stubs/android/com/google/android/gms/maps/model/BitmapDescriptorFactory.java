/*
 * Stand-in for the Google Maps library (a renderer that cannot be had here): only the members
 * that the app calls. It draws nothing; the map keeps what is added to it so a run can read it.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0f;
	public static final float HUE_ORANGE = 30f;
	public static final float HUE_YELLOW = 60f;
	public static final float HUE_GREEN = 120f;
	public static final float HUE_CYAN = 180f;
	public static final float HUE_AZURE = 210f;
	public static final float HUE_BLUE = 240f;
	public static final float HUE_VIOLET = 270f;
	public static final float HUE_MAGENTA = 300f;
	public static final float HUE_ROSE = 330f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
