/*
 * Holds one route point row: its id and texts, map position and trigger radius, audio and image
 * file names, and flags for marker role, for being left out of the route line, for playback, and
 * for whether its audio and photo files have been fetched.
 */
package com.dordetra.audioguide;

/**
 * Plain holder of route point fields, filled by DataBaseHelper.getPoints.
 */
public class Point {
	private int Id;
	private String Name;
	private String Description;
	private String Image;
	/**
	 * A file name relative to the route's folder; the player builds the path as
	 * appRootDir/routeId/audio from it.
	 */
	private String audio;
	/**
	 * Stored as floats, so any map position built from these has float precision only.
	 */
	private float Latitude;
	private float Longitude;
	private float Radius;
	private int imageNumber;
	private boolean Separated;
	/**
	 * A per-point flag, separate from the player's static Played.
	 */
	private boolean Played;
	private boolean IsMarker;
	/**
	 * Read and written through getLoaded and setLoaded, whose names don't say so, but it covers
	 * the audio file; the photo has its own flag.
	 */
	private boolean AudioLoaded;
	private boolean PhotoLoaded;
	public int getId() {
		return this.Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public String getName() {
		return this.Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public String getDescription() {
		return this.Description;
	}
	public void setDescription(String Description) {
		this.Description = Description;
	}
	public String getImage() {
		return this.Image;
	}
	public void setImage(String Image) {
		this.Image = Image;
	}
	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
	public float getLatitude() {
		return Latitude;
	}
	public void setLatitude(float Latitude) {
		this.Latitude = Latitude;
	}
	public float getLongitude() {
		return Longitude;
	}
	public void setLongitude(float Longitude) {
		this.Longitude = Longitude;
	}
	/** Trigger radius in metres around the point. */
	public float getRadius() {
		return Radius;
	}
	public void setRadius(float Radius) {
		this.Radius = Radius;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	/** A separated point is left out of the line drawn through the route. */
	public boolean getSeparated() {
		return Separated;
	}
	public void setSeparated(boolean separated) {
		Separated = separated;
	}
	public boolean getPlayed() {
		return Played;
	}
	public void setPlayed(boolean played) {
		Played = played;
	}
	/** Marker points are shown on the map and carry the route's audio. */
	public boolean getIsMarker() {
		return IsMarker;
	}
	public void setIsMarker(boolean isMarker) {
		IsMarker = isMarker;
	}
	public boolean getLoaded() {
		return AudioLoaded;
	}
	public void setLoaded(boolean loaded) {
		AudioLoaded = loaded;
	}
	public boolean getPhotoLoaded() {
		return PhotoLoaded;
	}
	public void setPhotoLoaded(boolean loaded) {
		PhotoLoaded = loaded;
	}
}
