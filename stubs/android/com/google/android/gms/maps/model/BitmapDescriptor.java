/*
 * Stand-in for the Google Maps library (a renderer that cannot be had here): only the members
 * that the app calls. It draws nothing; the map keeps what is added to it so a run can read it.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
