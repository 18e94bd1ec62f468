package com.brimeria.marathon2014.interfaces;

/**
 * What a host screen asks of its content fragment: start or stop its loading, close the weather
 * panel, and take the back key first (true when it used it).
 */
public interface MediaCommon {

	void startTask();

	void stopTask();

	boolean backPressed();

	void closeWeather();
}
