package com.brimeria.marathon2014.facebook;

/**
 * Place of the stored Facebook session of the web login (Facebook.postUpdateFacebook creates one
 * before posting). The token itself lives in the Facebook object.
 */
public class SessionStore {
}
