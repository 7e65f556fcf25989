/*
 * Carries the text describing one photo entry through plain getters and setters; every value is
 * stored and returned exactly as given, with no checking, defaulting or conversion.
 */
package com.tech.bean;

public class Photo_Bean {
	
	/**
	 * Stays null until setTitle is called; getTitle returns whatever was last set, null included.
	 */
	private String Title;
	private String Classname;
	private String currentDate;
	private String filename;
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getClassname() {
		return Classname;
	}
	public void setClassname(String classname) {
		Classname = classname;
	}
	public String getCurrentDate() {
		return currentDate;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
}
