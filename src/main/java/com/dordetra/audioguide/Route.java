/*
 * Holds the details of one audio-guide route as mutable fields: identity, name and description,
 * image and audio references, map position and zoom, length, time, state, price, SKU and preview
 * media. Two flags record whether the route's audio and photos are loaded. Every getter returns
 * exactly what its setter stored, with no checks or conversion.
 */
package com.dordetra.audioguide;

public class Route {
	private int Id;
	private String Name;
	private String Description;
	private String Image;
	private String audio;
	/**
	 * Latitude, Longitude and Price are boxed Float, so they stay null until set; unboxing them
	 * into a primitive float before then throws NullPointerException.
	 */
	private Float Latitude;
	private Float Longitude;
	/**
	 * Length, Zoom, time and State are primitives, so they read as 0 until their setters run.
	 */
	private float Length;
	private int Zoom;
	private int time;
	private int State;
	private Float Price;
	private int imageNumber;
	private String sku;
	private String preview_map;
	private String preview_video;
	private String preview_audio;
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
	public int getState() {
		return State;
	}
	public void setState(int State) {
		this.State = State;
	}
	public Float getLatitude() {
		return Latitude;
	}
	public void setLatitude(Float Latitude) {
		this.Latitude = Latitude;
	}
	public Float getLongitude() {
		return Longitude;
	}
	public void setLongitude(Float Longitude) {
		this.Longitude = Longitude;
	}
	public int getImageNumber() {
		return imageNumber;
	}
	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
	/**
	 * Both flags start false on a new instance and change only through their setters.
	 */
	private boolean AudioLoaded;
	private boolean PhotoLoaded;
	/**
	 * The generically named setLoaded and getLoaded touch only AudioLoaded; PhotoLoaded has its
	 * own pair below.
	 */
	public void setLoaded(boolean loaded) {
		AudioLoaded = loaded;
	}
	public boolean getLoaded() {
		return AudioLoaded;
	}
	public void setPhotoLoaded(boolean loaded) {
		PhotoLoaded = loaded;
	}
	public boolean getPhotoLoaded() {
		return PhotoLoaded;
	}
	public void setZoom(int zoom) {
		Zoom = zoom;
	}
	public int getZoom() {
		return Zoom;
	}
	public void setPrice(Float price) {
		Price = price;
	}
	public Float getPrice() {
		return Price;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getAudio() {
		return audio;
	}
	/**
	 * The accessors are spelled SKU while the field is sku.
	 */
	public void setSKU(String SKU) {
		this.sku = SKU;
	}
	public String getSKU() {
		return sku;
	}
	public void setLength(float Length) {
		this.Length = Length;
	}
	public float getLength() {
		return Length;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getTime() {
		return time;
	}
	public void setPreviewMap(String map) {
		preview_map = map;
	}
	public String getPreviewMap() {
		return preview_map;
	}
	public void setPreviewVideo(String video) {
		preview_video = video;
	}
	public String getPreviewVideo() {
		return preview_video;
	}
	public void setPreviewAudio(String audio) {
		preview_audio = audio;
	}
	public String getPreviewAudio() {
		return preview_audio;
	}
}
