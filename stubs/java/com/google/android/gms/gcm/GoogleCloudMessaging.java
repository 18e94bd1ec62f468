// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services GCM), which
// cannot run here. register() returns this app's registration token for the sender ids (the same
// ids give the same token); getMessageType reads the type a GCM broadcast carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Derives the token locally from a SHA-256 of the package name and sender ids, making
            // no network call; the real register blocks while it asks the GCM servers for one.
            byte[] hash = digest.digest((context.getPackageName() + ":" + Arrays.toString(senderIds)).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder("APA91b");
            for (byte b : hash) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
