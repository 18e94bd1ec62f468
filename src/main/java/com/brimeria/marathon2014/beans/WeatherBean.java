/*
 * Plain holder for one forecast entry: date, day, temperatures, image, pressure, humidity, wind
 * speed and comments. It also holds morning, day, evening and night summaries, a main forecast,
 * three forms of the time and one int weather code. All accessors store or return the value
 * unchanged. Nothing here keeps the three time strings consistent with each other.
 */
package com.brimeria.marathon2014.beans;

public class WeatherBean {
	String date;
	String main_temp;
	String minTemp;
	String maxTemp;
	String image;
	String pressure;
	String humidity;
	String day;
	String comments;
	/**
	 * time, time24HourFormat and time12Hour are three independent fields; setting one leaves the
	 * others as they were.
	 */
	String time;
	
	String morningWeather;
	String dayWeather;
	String eveWeather;
	String nightWeather;
	String mainForecast;
	String windSpeed;
	
	String time24HourFormat,time12Hour;
	/**
	 * The only non-string field, so it reads as 0 rather than null until setWeatherCode is called.
	 */
	int weatherCode;
	
	public String getComments() {
		return comments;
	}
	
	public String getDate() {
		return date;
	}
	public String getDay() {
		return day;
	}
	public String getDayWeather() {
		return dayWeather;
	}
	public String getEveWeather() {
		return eveWeather;
	}
	
	public String getHumidity() {
		return humidity;
	}
	
	public String getImage() {
		return image;
	}
	public String getMainForecast() {
		return mainForecast;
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
	public String getMorningWeather() {
		return morningWeather;
	}
	public String getNightWeather() {
		return nightWeather;
	}
	public String getPressure() {
		return pressure;
	}
	public String getTime() {
		return time;
	}
	
	public String getWindSpeed() {
		return windSpeed;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public void setDayWeather(String dayWeather) {
		this.dayWeather = dayWeather;
	}
	public void setEveWeather(String eveWeather) {
		this.eveWeather = eveWeather;
	}
	
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	public void setMainForecast(String mainForecast) {
		this.mainForecast = mainForecast;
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
	public void setMorningWeather(String morningWeather) {
		this.morningWeather = morningWeather;
	}
	public void setNightWeather(String nightWeather) {
		this.nightWeather = nightWeather;
	}
	public void setPressure(String pressure) {
		this.pressure = pressure;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}
	public String getTime24HourFormat() {
		return time24HourFormat;
	}
	public void setTime24HourFormat(String time24HourFormat) {
		this.time24HourFormat = time24HourFormat;
	}
	
	
	/**
	 * The accessors for time12Hour are named getTimetime12Hour and setTimetime12Hour, so callers
	 * must use those names.
	 */
	public String getTimetime12Hour() {
		return time12Hour;
	}
	
	public void setTimetime12Hour(String time12Hour) {
		this.time12Hour = time12Hour;
	}
	public int getWeatherCode() {
		return weatherCode;
	}
	public void setWeatherCode(int weatherCode) {
		this.weatherCode = weatherCode;
	}
	
	
	
	
}
