package com.brimeria.marathon2014.instagram;

/**
 * Instagram sign-in settings. InstaLoginDialog watches the web view for a redirect to
 * CALLBACKURL, whose query carries the access token.
 */
public class InstaImpl {

	public static final String CALLBACKURL = "http://marathon-backend.example/instagram/callback";
}
