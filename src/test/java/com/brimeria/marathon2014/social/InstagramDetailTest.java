/*
 * Checks two parts of the Instagram flow. The first opens the newest post from the Social screen's
 * Instagram tab into ImageDetailActivity and compares its picture, caption, likes and comments
 * with instagram.json. The second shows InstaLoginDialog, finds the WebView inside its window, and
 * drives the dialog's WebViewClient by hand: the dialog loads the authorize URL, a redirect to
 * InstaImpl.CALLBACKURL carrying an access token goes to the listener, and both the sign-in dialog
 * and the loading dialog are closed. webView is the shared helper that searches a view tree for
 * the first WebView.
 */
package com.brimeria.marathon2014.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.ImageDetailActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.Social_Activity_2015;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.instagram.InstaImpl;
import com.brimeria.marathon2014.instagram.InstaLoginDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** An Instagram post opened from its row, and the Instagram sign-in step. */
@RunWith(RobolectricTestRunner.class)
public class InstagramDetailTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    @Test
    public void aRowOpensThePostWithPictureCaptionLikesAndComments() throws Exception {
        Social_Activity_2015 activity = Robolectric.buildActivity(Social_Activity_2015.class).setup().get();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        RecyclerView instagram = SocialFeedsTest.list(activity, 2, R.id.lvinstagram);
        // Rows arrive after a fetch, so the test waits for at least one before it taps the first.
        assertTrue(TestSupport.idleUntil(() -> Rows.count(instagram) > 0));
        Rows.of(instagram).get(0).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), opened.getComponent().getClassName());
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, opened).setup().get();

        // The first row is expected to be the newest post, so the expected data is the first entry
        // of the posts sorted newest first.
        JsonObject post = SocialFeedsTest.newestFirst(Rows.data("instagram.json"), "posts").get(0);
        ImageView picture = (ImageView) detail.findViewById(R.id.detail_image);
        // The picture loads asynchronously; the test waits until the ImageView has a drawable.
        assertTrue(TestSupport.idleUntil(() -> picture.getDrawable() != null));
        String caption = Rows.text(detail.findViewById(android.R.id.content), R.id.detail_caption);
        // The caption begins with the account name and ends with the post's own caption text.
        assertTrue(caption, caption.startsWith("mumbaimarathon"));
        assertTrue(caption, caption.endsWith(post.get("caption").getAsString()));
        assertEquals(post.get("likes").getAsInt() + " likes",
                Rows.text(detail.findViewById(android.R.id.content), R.id.detail_likes));

        JsonArray comments = post.getAsJsonArray("comments");
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.llcomments);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only ViewGroup children of the comments layout count as comment rows; for each, the
            // text of its first child is read.
            if (rows.getChildAt(i) instanceof ViewGroup) {
                // Non-breaking spaces become plain spaces and the ends are trimmed, so each row
                // compares as the comment's first element, two spaces, then its second element.
                shown.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString()
                        .replace('\u00a0', ' ').trim());
            }
        }
        assertEquals(comments.size(), shown.size());
        for (int i = 0; i < comments.size(); i++) {
            JsonArray comment = comments.get(i).getAsJsonArray();
            assertEquals(comment.get(0).getAsString() + "  " + comment.get(1).getAsString(), shown.get(i));
        }
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLogInDialogRunsToItsLogInPageAndHandsOnTheToken() throws Exception {
        Social_Activity_2015 activity = Robolectric.buildActivity(Social_Activity_2015.class).setup().get();
        // The authorize URL names the app's callback as its redirect_uri, so that URL is where the
        // token arrives.
        String login = "http://api.instagram.com/oauth/authorize/?client_id=marathon-app&redirect_uri="
                + InstaImpl.CALLBACKURL + "&response_type=token";
        // A one-element array lets the anonymous listener hand the token back to the test.
        final String[] token = new String[1];
        InstaLoginDialog dialog = new InstaLoginDialog(activity, login, new InstaLoginDialog.AuthDialogListener() {
            @Override
            public void onComplete(String accessToken) {
                token[0] = accessToken;
            }

            @Override
            public void onError(String error) {
            }
        });
        dialog.show();
        // The WebView is found inside the dialog window's decor view once show() has run.
        WebView web = webView(dialog.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(login, shadowOf(web).getLastLoadedUrl());
        // Opening the same URL directly checks that the server answers with the Instagram sign-in
        // page for this client id.
        try (InputStream page = new URL(login).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>Log in - Instagram</title>") && html.contains("marathon-app"));
        }

        // Instagram redirects to the app's callback with the token after the user signs in
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                InstaImpl.CALLBACKURL + "#access_token=IGQV-token-1"));
        assertEquals("IGQV-token-1", token[0]);
        // Handing over the token also dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void theLoadingDialogGoesWithTheLogInDialog() {
        Social_Activity_2015 activity = Robolectric.buildActivity(Social_Activity_2015.class).setup().get();
        InstaLoginDialog dialog = new InstaLoginDialog(activity, "http://api.instagram.com/oauth/authorize/?client_id=marathon-app",
                new InstaLoginDialog.AuthDialogListener() {
                    @Override
                    public void onComplete(String accessToken) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        dialog.show();
        WebView web = webView(dialog.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // the signed-in page starts loading, then redirects to the callback
        client.onPageStarted(web, "https://www.instagram.com/accounts/login/", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The callback redirect must close both the sign-in dialog and the loading dialog it
        // opened.
        assertTrue(client.shouldOverrideUrlLoading(web, InstaImpl.CALLBACKURL + "#access_token=IGQV-token-1"));
        assertFalse(dialog.isShowing());
        assertFalse(loading.isShowing());
    }
}
