package com.brimeria.marathon2014.facebook_android;

/**
 * An error that Facebook itself reported (for example a login reply without an access token).
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
