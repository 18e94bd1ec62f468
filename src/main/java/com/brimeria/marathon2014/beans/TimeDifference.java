/*
 * Turns the gap between two Dates into one localized "ago" phrase, using the largest unit among
 * years, months, days, hours, minutes and seconds whose rounded count is at least one. The
 * constructor does all the work and returns after the first unit that matches. Only that unit's
 * field and differenceString are set, and the other counts stay 0. If d1 is earlier than d2,
 * nothing is set and getDifferenceString returns null.
 */
package com.brimeria.marathon2014.beans;

import android.content.Context;

import com.brimeria.marathon2014.R;

import java.util.Date;

public class TimeDifference {
	
	String differenceString;
	int years, months, days, hours, minutes, seconds;
	
	public TimeDifference(Date d1, Date d2, Context context){
		float difference = d1.getTime() - d2.getTime();
		if (difference < 0)
			return;
		
		int i;
		// check years
		i = Math.round(difference / (float)(365l*60*60*1000*24) >= 1 ? difference / (float)(365l*60*60*1000*24) : 0);
		if(i > 0)
		{
			years = i;
			setDifferenceString(years == 1 ? context.getString(R.string.a_year_ago) : years + " " + context.getString(R.string.years_ago));
			return;
		}
		
		// check months
		i = Math.round(difference / (float)(30l*60*60*1000*24) >= 1 ? difference / (float)(30l*60*60*1000*24) : 0);
		if(i > 0)
		{
			months = i > 11 ? 11 : i;
			setDifferenceString(months == 1 ? context.getString(R.string.a_month_ago) : months + " " + context.getString(R.string.months_ago));
			return;
		}
		
		// check days
		i = Math.round(difference / (float)(60*60*1000*24) >= 1 ? difference / (float)(60*60*1000*24) : 0);
		if(i > 0)
		{
			days = i;
			// A gap of 29.5 days is under one 30-day month but rounds to 30 days, so it is shown
			// as 29.
			if(days == 30)
				days = 29;
			setDifferenceString(days == 1 ? context.getString(R.string.a_day_ago) : days + " " + context.getString(R.string.days_ago));
			return;
		}
		
		// check hours
		i = Math.round(difference / (float)(60*60*1000) >= 1 ? difference / (float)(60*60*1000) : 0);
		if(i > 0)
		{
			hours = i;
			setDifferenceString(hours == 1 ? context.getString(R.string.an_hour_ago) :  hours + " " + context.getString(R.string.hours_ago));
			return;
		}
		
		// check minutes
		i = Math.round(difference / (float)(60*1000) >= 1 ? difference / (float)(60*1000) : 0);
		if(i > 0)
		{
			minutes = i;
			setDifferenceString(minutes == 1 ? context.getString(R.string.a_minute_ago) : minutes + " " + context.getString(R.string.minutes_ago));
			return;
		}
		
		// check seconds
		i = Math.round(difference / (float)(1000) >= 1 ? difference / (float)(1000) : 0);
		if(i > 0)
			seconds = i;
		else
			seconds = 1;
		
		setDifferenceString(seconds == 1 ? context.getString(R.string.second_ago) : seconds + " " + context.getString(R.string.second_ago));
		return;
		
	}
	
	public int getYears() {
		return years;
	}
	public void setYears(int years) {
		this.years = years;
	}
	public int getMonths() {
		return months;
	}
	public void setMonths(int months) {
		this.months = months;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public int getHours() {
		return hours;
	}
	public void setHours(int hours) {
		this.hours = hours;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
	public int getSeconds() {
		return seconds;
	}
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
	public String getDifferenceString() {
		return differenceString;
	}
	public void setDifferenceString(String differenceString) {
		this.differenceString = differenceString;
	}
	
	
}
