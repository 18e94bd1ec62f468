/*
 * Shows an Instagram sign-in page inside a dialog and passes the resulting token to a listener.
 * onCreate builds a vertical layout with a black title bar above a WebView, loads the given url,
 * sizes the content by orientation and screen density, and clears stored cookies. The nested
 * WebViewClient shows a shared progress dialog while pages load and copies each page title into
 * the bar. It also watches navigation: a url starting with InstaImpl.CALLBACKURL sends the text
 * after its first '=' to onComplete and closes the dialog, and a page load error sends a fixed
 * message to onError.
 */
package com.brimeria.marathon2014.instagram;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;

public class InstaLoginDialog extends Dialog
{
	/**
	 * Width then height in density-independent units; onCreate multiplies them by screen density
	 * to get pixels.
	 */
	static final float[] DIMENSIONS_LANDSCAPE = { 560, 320 };
	static final float[] DIMENSIONS_PORTRAIT = { 310, 480 };
	private static final FrameLayout.LayoutParams FILL_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	static final int margin = 4;
	static final int padding = 2;
	private String url;
	private AuthDialogListener mAuthDialogListener;
	private ProgressDialog mProgressDialog;
	private WebView webView;
	private LinearLayout linearLayout;
	private TextView textView;

	/**
	 * onComplete receives the value cut from the callback url, and onError receives a fixed
	 * message when a page fails to load.
	 */
	public interface AuthDialogListener
	{
		void onComplete(String accessToken);

		void onError(String error);
	}

	/**
	 * Only stores the url and listener; no views exist until onCreate runs.
	 */
	public InstaLoginDialog(Context context, String url,
			AuthDialogListener authdialoglistener)
	{
		super(context);
		this.url = url;
		mAuthDialogListener = authdialoglistener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// Window features must be requested before content is added, which happens later
			// through addContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			textView = new TextView(getContext());
			textView.setText("Log in - Instagram");
			textView.setTextColor(Color.WHITE);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setBackgroundColor(Color.BLACK);
			textView.setPadding(6, 4, 4, 4);
			linearLayout.addView(textView);
			webView = new WebView(getContext());
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
			webView.setLayoutParams(FILL_LAYOUT_PARAMS);
			webView.setPadding(0, 0, 5, 0);
			webView.setBackgroundColor(getContext().getResources().getColor(
					R.color.white));
			// Building the client also creates mProgressDialog, so the progress dialog exists
			// before any page callback can use it.
			webView.setWebViewClient(new AuthWebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSavePassword(false);
			webView.loadUrl(url);
			linearLayout.addView(webView);
			Display display = getWindow().getWindowManager()
					.getDefaultDisplay();
			float[] arrayOfFloat = null;
			float f = getContext().getResources().getDisplayMetrics().density;
			// A square screen is not narrower than it is tall, so it gets the landscape size.
			if (display.getWidth() < display.getHeight())
				arrayOfFloat = DIMENSIONS_PORTRAIT;
			else
				arrayOfFloat = DIMENSIONS_LANDSCAPE;
			// Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.0 in
			// portrait this gives 620 by 960.
			addContentView(linearLayout, new FrameLayout.LayoutParams((int) (arrayOfFloat[0]
					* f + 0.5F), (int) (arrayOfFloat[1] * f + 0.5F)));
			CookieSyncManager.createInstance(getContext());
			// Removes every WebView cookie, so the page does not start with an earlier session.
			CookieManager.getInstance().removeAllCookie();
		} catch (Exception exception)
		{
			if (this != null)
				hide();
			dismiss();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		try
		{
			// Back closes the dialog only while it is showing, and the key event is still passed
			// on to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK && isShowing())
			{
				hide();
				dismiss();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class AuthWebViewClient extends WebViewClient
	{
		public AuthWebViewClient()
		{
			mProgressDialog = new ProgressDialog(getContext());
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(true);
			// Back cannot cancel the progress dialog, so the key listener below handles Back by
			// closing both it and the login dialog; returning false lets the event continue.
			mProgressDialog.setCancelable(false);
			mProgressDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								mProgressDialog.dismiss();
								dismiss();
							}
							return false;
						}
					});
			mProgressDialog.setMessage("Loading...");
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			try
			{
				String str = webView.getTitle();
				// An empty or null title leaves the current header text in place.
				if ((str != null) && (str.length() > 0))
					textView.setText(str);
				Log.d("Insta Login Dialog", "On Page Finished URL: " + url);
				Log.e("PAGE FINISHED", "Called");
				if ((mProgressDialog != null) && (mProgressDialog.isShowing()))
					mProgressDialog.dismiss();
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap bitmap)
		{
			super.onPageStarted(view, url, bitmap);
			try
			{
				// The progress dialog appears only while the login dialog itself is visible.
				if (isShowing())
					mProgressDialog.show();
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			try
			{
				if ((mProgressDialog != null) && (mProgressDialog.isShowing()))
					mProgressDialog.dismiss();
				// Any load error gives the same message, and the login dialog stays open.
				mAuthDialogListener
						.onError("Cannot connect to Instagram.Please try later.");
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean flag = true;
			try
			{
				// The redirect to the callback URL carries the value after '='
				if (url.startsWith(InstaImpl.CALLBACKURL))
				{
					// For the callback url followed by "#access_token=abc", element 1 is "abc".
					// With no '=' the index throws, the catch logs it and false is returned.
					String arrayOfStrings[] = url.split("=");
					mAuthDialogListener.onComplete(arrayOfStrings[1]);
					if ((mProgressDialog != null) && (mProgressDialog.isShowing()))
						mProgressDialog.dismiss();
					dismiss();
					return flag;
				} else if (url
						.equalsIgnoreCase("https://instagram.com/accounts/password/reset/"))
				{
					// The password reset page opens in an outside viewer instead of this WebView.
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
					getContext().startActivity(intent);
					return flag;
				}
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
			// Returning false lets the WebView load every other url itself.
			return false;
		}
	}
}
