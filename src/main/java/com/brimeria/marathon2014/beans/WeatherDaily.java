/*
 * Plain string holder for one day's forecast: day, maximum and minimum temperature, time, an image
 * and comments. Each value is stored and returned unchanged through accessors.
 */
package com.brimeria.marathon2014.beans;

public class WeatherDaily {

	String daily_day;
	String daily_maxTemp;
	String daily_minTemp;
	String daily_time;
	String daily_image;
	String daily_comments;

	public String getDay() {
		return daily_day;
	}

	public String getdailyComments() {
		return daily_comments;
	}

	/**
	 * The daily_image field is exposed under the names getdailyIcon and setdailyIcon.
	 */
	public String getdailyIcon() {
		return daily_image;
	}

	public String getdailyMax_temp() {
		return daily_maxTemp;
	}

	public String getdailyMin_temp() {
		return daily_minTemp;
	}

	public String getdailyTime() {
		return daily_time;
	}

	public void setDay(String day) {
		this.daily_day = day;
	}

	public void setdailyComments(String comments) {
		this.daily_comments = comments;
	}

	public void setdailyIcon(String icon) {
		this.daily_image = icon;
	}

	public void setdailyMax_temp(String max_temp) {
		this.daily_maxTemp = max_temp;
	}

	public void setdailyMin_temp(String min_temp) {
		this.daily_minTemp = min_temp;
	}

	public void setdailyTime(String time) {
		this.daily_time = time;
	}

}
