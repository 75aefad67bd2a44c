/*
 * Holds one city row as the database helper fills it; the city list reads only the id, name and
 * description, and the id becomes the selected city whose routes are listed next.
 */
package com.dordetra.audioguide;

/**
 * Plain holder of city fields, filled by DataBaseHelper.getCities.
 */
public class City {
	private int Id;
	private String Name;
	private String Description;
	private String Image;
	private int imageNumber;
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
	public void setImage(String Image) {
		this.Image = Image;
	}
	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
	public void setPhotoLoaded(boolean loaded) {
		PhotoLoaded = loaded;
	}
}
