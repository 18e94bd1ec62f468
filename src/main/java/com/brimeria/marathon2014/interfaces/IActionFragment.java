package com.brimeria.marathon2014.interfaces;

/**
 * What a host asks of a web content fragment: load a page, show or hide its progress and error
 * panels, and clear the web cache.
 */
public interface IActionFragment {

	void clearWebCache();

	void hideError();

	void hideProgress();

	void loadNewURL(String url, boolean shouldFollowVersion);

	void showError(String headingText, String messageText);

	void showProgress();
}
