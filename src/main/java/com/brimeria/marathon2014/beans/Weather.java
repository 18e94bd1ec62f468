/*
 * Plain string holder for one weather reading: day, humidity, main, minimum and maximum
 * temperatures, an image, pressure, comments, and separate current and hourly values. Nothing is
 * parsed; every value is stored and returned as given.
 */
package com.brimeria.marathon2014.beans;

public class Weather {

	String day;
	String humidity;
	String main_temp;
	String minTemp;
	String maxTemp;
	String image;
	String pressure;
	String comments;
	String current_comments;
	String current_time;

	/**
	 * The hourly pair is reached through accessors with different names: hrly_temp through
	 * getHourly_temp and setHourly_temp, and hrly_time through getTime and setTime.
	 */
	String hrly_temp;
	String hrly_time;

	public String getComments() {
		return comments;
	}

	public String getCurrent_time() {
		return current_time;
	}

	public String getDay() {
		return day;
	}

	public String getHourly_temp() {
		return hrly_temp;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getImage() {
		return image;
	}

	public String getMain_temp() {
		return main_temp;
	}

	public String getMaxTemp() {
		return maxTemp;
	}

	public String getMinTemp() {
		return minTemp;
	}

	public String getPressure() {
		return pressure;
	}

	/**
	 * Returns the hourly time, not current_time, which has its own getCurrent_time and
	 * setCurrent_time.
	 */
	public String getTime() {
		return hrly_time;
	}

	public String getcurrentComments() {
		return current_comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setHourly_temp(String hrlyTemp) {
		this.hrly_temp = hrlyTemp;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMain_temp(String main_temp) {
		this.main_temp = main_temp;
	}

	public void setMaxTemp(String maxTemp) {
		this.maxTemp = maxTemp;
	}

	public void setMinTemp(String minTemp) {
		this.minTemp = minTemp;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public void setTime(String hrlyTime) {
		this.hrly_time = hrlyTime;
	}

	public void setcurrentComments(String current_comments) {
		this.current_comments = current_comments;
	}
	

}
