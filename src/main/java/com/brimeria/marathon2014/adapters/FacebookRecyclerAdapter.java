/*
 * Binds a list of Facebook post beans into RecyclerView rows. Each row shows a thumbnail loaded by
 * Picasso, a title, a share count, the message or link, and the time since the post was created.
 * Tapping the row opens the post's web address in a browser, but only when the device is online.
 * Styling from Padder and Util is reapplied on every bind, and a recycled holder keeps whatever it
 * is not explicitly reset.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.FBStatus_2015;
import com.brimeria.marathon2014.beans.TimeDifference;
import com.brimeria.marathon2014.facebook.ImageLoaderFacebook;
import com.brimeria.marathon2014.facebook_android.Facebook;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FacebookRecyclerAdapter extends
		RecyclerView.Adapter<FacebookRecyclerAdapter.FacebookViewHolder> {

	/**
	 * Stored as given; getItemCount and onBindViewHolder both read this same list by position.
	 */
	private ArrayList<FBStatus_2015> fbBeanList;
	private Context context;
	private ImageLoaderFacebook imageLoader;
	private DisplayMetrics metrix;
	private Facebook mFacebook;

	public FacebookRecyclerAdapter(Context context,
			ArrayList<FBStatus_2015> fbBeanList) {
		super();
		this.context = context;
		this.fbBeanList = fbBeanList;
		imageLoader = new ImageLoaderFacebook(context);

	}

	/**
	 * Looks up a row's child views once when the row is inflated, so binding a recycled row does
	 * not search the view tree again.
	 */
	public static class FacebookViewHolder extends RecyclerView.ViewHolder {

		TextView tvTitle, tvInfo, tvTime, tvShare, tvReadMore;

		ImageView ivFacebookImage;
		LinearLayout ll_share;
		RelativeLayout rowContent;

		public FacebookViewHolder(View convertView) {
			super(convertView);
			tvTitle = (TextView) convertView.findViewById(R.id.name);
			tvTime = (TextView) convertView.findViewById(R.id.date);
			tvReadMore = (TextView) convertView
					.findViewById(R.id.tvreadmore);
			rowContent = (RelativeLayout) convertView
					.findViewById(R.id.rlRowContentFacebook);
			tvTime = (TextView) convertView.findViewById(R.id.date);
			tvInfo = (TextView) convertView.findViewById(R.id.description);
			tvShare = (TextView) convertView.findViewById(R.id.share_count);
			ll_share = (LinearLayout) convertView
					.findViewById(R.id.llshareFBPost);
			ivFacebookImage = (ImageView) convertView
					.findViewById(R.id.fbdetail_image);
		}

	}

	@Override
	public int getItemCount() {
		return fbBeanList.size();
	}

	@Override
	public FacebookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the returned row itself.
		return new FacebookViewHolder(LayoutInflater.from(context).inflate(
				R.layout.row_facebook_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(FacebookViewHolder holder, final int position) {
		// Final so the click listeners created below can capture the bean for this position.
		final FBStatus_2015 fbst = fbBeanList.get(position);

		// post thumbnail
		try {
			// If anything in this block throws, the image view keeps the visibility it had from
			// the post previously bound to this holder.
			if (Util.notEmpty(fbst.getThumbnail())) {

				Log.d("Image Link", fbst.getThumbnail());

				Picasso.with(context)
				.load(fbst.getThumbnail())
				.into(holder.ivFacebookImage);

				// Casts the context to Activity; a non-Activity context throws here, after the
				// Picasso load has started, and the catch below absorbs it.
				metrix = new DisplayMetrics();
				((Activity) context).getWindowManager()
						.getDefaultDisplay().getMetrics(metrix);
				
				holder.ivFacebookImage
				.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.ivFacebookImage.setVisibility(View.VISIBLE);

				holder.ivFacebookImage.setPadding(2, 2, 2, 2);
				holder.ivFacebookImage
						.setBackgroundResource(R.drawable.border_white);

			} else {

				// Must hide explicitly, because a recycled holder may still be showing an earlier
				// post's image.
				holder.ivFacebookImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// post title
		if ((fbst.getName() == null || fbst.getName().equals(""))) {
			holder.tvTitle.setVisibility(View.GONE);
		} else {

			holder.tvTitle.setText(fbst.getName());
			holder.tvTitle.setVisibility(View.VISIBLE);
		}

		
		// The share row is shown in both branches; an empty count falls back to the zero string
		// resource.
		if (Util.notEmpty(fbst.getShare_count())) {

			holder.tvShare.setText((fbst.getShare_count()));
			holder.tvShare.setVisibility(View.VISIBLE);
			holder.ll_share.setVisibility(View.VISIBLE);

		} else {
			holder.tvShare.setText(R.string.zero);
			holder.tvShare.setVisibility(View.VISIBLE);
			holder.ll_share.setVisibility(View.VISIBLE);

		}

		// post message, or the link when there is no message
		if ((fbst.getMessage() == null) || (fbst.getMessage().equals(""))) {
			if (Util.notEmpty(fbst.getLink())) {

				Log.d("Link", fbst.getLink());

				holder.tvInfo.setText(((fbst.getLink())));
				holder.tvInfo.setVisibility(View.VISIBLE);
			} else {
				holder.tvInfo.setVisibility(View.GONE);
			}

		} else {
			holder.tvInfo.setText(Html.fromHtml((fbst.getMessage())));
			holder.tvInfo.setVisibility(View.VISIBLE);
		}

		// time elapsed since the post was created

		boolean parseExceptionNotOccurred = true;
		// The date is parsed with a numeric-offset pattern such as "2015-03-01T10:00:00+0000". A
		// date in the past gets TimeDifference text; a date now or in the future is reparsed and
		// written back into the bean.
		if ((fbst.getCreatedDate() == null || fbst.getCreatedDate().equals(""))) {
			holder.tvTime.setVisibility(View.GONE);
		} else {
			try {
				DateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ");
				Date date = formatter.parse(fbst.getCreatedDate());
				Date now = Calendar.getInstance().getTime();
				long diff = now.getTime() - date.getTime();
				if (diff > 0) {
					TimeDifference timeDiff = new TimeDifference(now, date,
							context);
					String diffString = timeDiff.getDifferenceString();
					if (diffString != null) {
						holder.tvTime.setText(diffString);
					} else {
						// A null difference string is handled like a parse failure, so the raw
						// date is shown at the fallback below.
						parseExceptionNotOccurred = false;
					}
				} else {
					try {
						// Overwrites the bean's created date with a GMT string, so later binds of
						// the same position parse that new text instead.
						fbst.setCreatedDate(new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ssz").parse(
								fbst.getCreatedDate()).toGMTString());
						holder.tvTime.setText(fbst.getCreatedDate());
					} catch (Exception exception) {
						parseExceptionNotOccurred = false;
						exception.printStackTrace();
					}

				}
			} catch (Exception exception) {
				parseExceptionNotOccurred = false;
				exception.printStackTrace();
			}

			// Any failure above ends with the unparsed created date shown as is.
			if (parseExceptionNotOccurred != true) {
				holder.tvTime.setText(fbst.getCreatedDate());

			}
			holder.tvTime.setVisibility(View.VISIBLE);

		}
		// opens the post in a browser
		holder.rowContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// When offline, a toast is shown instead and no URL is built.
					if (Util.isOnline(context)) {

						String url = "";
						// The URL stays empty for any other status type, and then nothing opens.
						if (Util.notEmpty(fbst.getStatusType())) {

							if (fbst.getStatusType().equalsIgnoreCase("status")) {
								if (Util.notEmpty(fbst.getId())) {
									// Keeps the part after the first underscore, e.g. id "123_456"
									// gives ".../posts/456"; an id with no underscore throws, and
									// the outer catch absorbs it.
									String urlID = fbst.getId().split("_")[1];
									url = "https://www.facebook.com/"
											+ context
													.getResources()
													.getString(
															R.string.facebook_page_id)
											+ "/posts/" + urlID;
								}
							} else if (fbst.getStatusType().equalsIgnoreCase(
									"link")
									|| fbst.getStatusType().equalsIgnoreCase(
											"photo")) {

								if (Util.notEmpty(fbst.getLink())) {
									url = fbst.getLink();
								}

							}
						}

						if (Util.notEmpty(url)) {

							// A failing tracker call is caught separately, so it cannot stop the
							// browser from opening.
							try {
								Util.sendTrackerHit(context,
										"Android_Social_FacebookDetail");
							} catch (Exception trExp) {
								trExp.printStackTrace();

							}
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							context.startActivity(i);

						}
					} else {

						Util.displayCustomToast(
								context,
								context.getString(R.string.no_internet_connectivity));
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		});

		holder.tvReadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Util.isOnline(context)) {

					rowClick(fbst);
				} else {

					Toast.makeText(
							context,
							context.getString(R.string.no_internet_connectivity), Toast.LENGTH_SHORT).show();
				}

			}

		});

		// Padder values are used as raw pixels, which is why the text sizes below pass
		// COMPLEX_UNIT_PX.
		Padder padder = new Padder(context);

		LinearLayout llFeedDetails = (LinearLayout) holder.rowContent
				.findViewById(R.id.feeddetails);

		llFeedDetails.setPadding(
				padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
				padder.getAttribute(Padder.ROW_VERTICAL_PADDING),
				padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
				padder.getAttribute(Padder.ROW_VERTICAL_PADDING));

		holder.tvTitle.setTypeface(Util.getRegularTypeFace(context));
		holder.tvTime.setTypeface(Util.getRegularTypeFace(context));
		holder.tvInfo.setTypeface(Util.getRegularTypeFace(context));
		holder.tvShare.setTypeface(Util.getRegularTypeFace(context));

		holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		holder.tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
		holder.tvTitle.setTextColor(context.getResources().getColor(
				R.color.Green_Day));
		holder.tvInfo.setTextColor(context.getResources().getColor(
				R.color.Trans_social_white));
		holder.tvTime.setTextColor(context.getResources().getColor(
				R.color.Green_Day_trans));
		
		holder.tvShare.setTextColor(context.getResources().getColor(
				R.color.Trans_social_white));

		// This runs after the date block, so the time label stays hidden for an empty date.
		holder.tvTime.setVisibility((fbst.getCreatedDate() == null || fbst
				.getCreatedDate().equals("")) ? View.GONE : View.VISIBLE);
		holder.tvTitle.setSelected(true);

	}

	private void rowClick(FBStatus_2015 fbst) {
	}
}
