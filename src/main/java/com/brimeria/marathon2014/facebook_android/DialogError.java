package com.brimeria.marathon2014.facebook_android;

/**
 * An error while showing a Facebook dialog: the web view could not load a page, or the login
 * activity returned an error. Keeps the error code and the URL that failed.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	private int mErrorCode;
	private String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getFailingUrl() {
		return mFailingUrl;
	}
}
