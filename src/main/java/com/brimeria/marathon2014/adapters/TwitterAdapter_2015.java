/*
 * Binds a list of tweet beans to row_twitter_layout rows. Each row shows the author handle, a
 * relative post time, the text with web links, an optional media image, and retweet and favorite
 * counts. getView inflates and styles a row once and caches its views in a ViewHolder tag. On
 * every call it then fills each field from the bean at that position and hands media URLs to
 * ImageLoaderTwitter to load into the row's ImageView. The list is held by reference and cannot be
 * replaced through the adapter, so updates go into that list followed by notifyDataSetChanged.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.TimeDifference;
import com.brimeria.marathon2014.beans.TweetBean;
import com.brimeria.marathon2014.twitter.ImageLoaderTwitter;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TwitterAdapter_2015 extends BaseAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private List<TweetBean> tweetBeanList;
    private Padder padder;
    private ImageLoaderTwitter imageLoader;
    private DisplayMetrics metrix;

    /**
     * An exception here is printed and not rethrown, which leaves every field after the failing
     * step null.
     */
    public TwitterAdapter_2015(Activity context, List<TweetBean> tweetBeanList) {
        try {
            this.tweetBeanList = tweetBeanList;
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            padder = new Padder(context);
            imageLoader = new ImageLoaderTwitter(context);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the adapter was built with a null list; an empty list
        // gives no rows.
        return tweetBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return tweetBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when tweets are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the activity is no longer alive and a recycled view is passed, nothing is inflated
        // or bound, and convertView is returned as it was passed in.
        if (Util.isAlive(context) || convertView == null) {
            ViewHolder holder;
            // Typeface, text size, color and padding are applied only on first inflation; recycled
            // rows keep them and are only rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_twitter_layout, null);
                holder.rowContent = (RelativeLayout) convertView.findViewById(R.id.rlRowContentTwitter);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.date);
                holder.tvRetweet = (TextView) convertView.findViewById(R.id.retweet_count);
                holder.Retweet = (TextView) convertView.findViewById(R.id.retweetButton);
                holder.Favorite = (TextView) convertView.findViewById(R.id.favroiteButton);
                holder.retweeted_by = (TextView) convertView.findViewById(R.id.retweet_by);
                holder.retweeted_by1 = (TextView) convertView.findViewById(R.id.retweet_by1);
                holder.tvFavorite = (TextView) convertView.findViewById(R.id.favroite_count);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.description);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.twdetail_image);
                holder.ll_retweet = (LinearLayout) convertView.findViewById(R.id.llretweet);
                holder.llfavroite = (LinearLayout) convertView.findViewById(R.id.llfavroite);

                //padding of the feed details layout
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.tw_feeddetails);
                layout.setPadding(padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
                        padder.getAttribute(Padder.ROW_VERTICAL_PADDING),
                        padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
                        padder.getAttribute(Padder.ROW_VERTICAL_PADDING));

                //set font type
                holder.tvTitle.setTypeface(Util.getRegularTypeFace(context));
                holder.tvTime.setTypeface(Util.getRegularTypeFace(context));
                holder.tvRetweet.setTypeface(Util.getRegularTypeFace(context));
                holder.tvFavorite.setTypeface(Util.getRegularTypeFace(context));
                holder.tvInfo.setTypeface(Util.getRegularTypeFace(context));
                holder.Favorite.setTypeface(Util.getRegularTypeFace(context));
                holder.Retweet.setTypeface(Util.getRegularTypeFace(context));

                //set text size
                holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
                        .getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                holder.tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
                        .getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
                        .getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
                holder.tvRetweet.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
                        .getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                holder.tvFavorite.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
                        .getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                holder.Retweet.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
                        .getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                holder.Favorite.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
                        .getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));

                //set text color
                holder.tvTitle.setTextColor(context.getResources().getColor(
                        R.color.mumbai_headingText_blue));
                holder.tvInfo.setTextColor(context.getResources().getColor(
                        R.color.mumbai_normalText_grey));

                holder.tvTime.setTextColor(context.getResources().getColor(
                        R.color.mumbai_normalText_grey));

                holder.tvRetweet.setTextColor(context.getResources().getColor(
                        R.color.mumbai_headingText_blue));

                holder.tvFavorite.setTextColor
                        (context.getResources().getColor(R.color.mumbai_headingText_blue));

                holder.Retweet.setTextColor(context.getResources().getColor(
                        R.color.mumbai_normalText_grey));

                holder.Favorite.setTextColor(context.getResources().getColor(
                        R.color.mumbai_normalText_grey));

                convertView.setTag(holder);
                // The selected state lets a single-line TextView scroll its text when the layout
                // sets ellipsize to marquee.
                holder.tvTitle.setSelected(true);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Guards against an empty list, although getCount already reports no rows in that
            // case.
            if (tweetBeanList != null && tweetBeanList.size() > 0) {
                TweetBean tweetDto = tweetBeanList.get(position);
                if (tweetDto != null) {
                    //Image
                    try {
                        if (Util.notEmpty(tweetDto.getMedia_url())) {
                            imageLoader.DisplayImage(tweetDto.getMedia_url(), context,
                                    holder.ivImage);
                            metrix = new DisplayMetrics();
                            context.getWindowManager().getDefaultDisplay().getMetrics(metrix);
                            // FIT_XY stretches the image to the view's bounds, and the 2 px
                            // padding lets the border_white background show as a frame around it.
                            holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            holder.ivImage.setVisibility(View.VISIBLE);
                            holder.ivImage.setPadding(2, 2, 2, 2);

                            holder.ivImage.setBackgroundResource(R.drawable.border_white);

                        } else {
                            // Hidden when the tweet has no media URL, so a recycled row does not
                            // show a previous tweet's image.
                            holder.ivImage.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // A failure here is printed, and the rest of the row is still bound.
                        e.printStackTrace();
                    }

                    if (tweetDto.getCreatedAt() != null && !tweetDto.getCreatedAt().isEmpty()) {
                        boolean isError = false;
                        try {
                            // Locale.ENGLISH keeps weekday and month names parseable on devices
                            // with other default locales. The pattern matches Twitter's created_at
                            // form, such as Wed Aug 27 13:08:45 +0000 2008.
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                            Date feedDate = format.parse(tweetDto.getCreatedAt());
                            Calendar cal = Calendar.getInstance();
                            Date currentDate = cal.getTime();
                            long diff = currentDate.getTime() - feedDate.getTime();
                            String timestr = null;
                            // A positive difference means the tweet lies in the past, and
                            // TimeDifference turns it into a relative string. A null result falls
                            // back to the raw date string.
                            if (diff > 0) {
                                TimeDifference td = new TimeDifference(currentDate,
                                        feedDate, context);
                                timestr = td.getDifferenceString();
                                if (timestr != null)
                                    holder.tvTime.setText(timestr);
                                else
                                    isError = true;
                            } else {
                                // A tweet dated at or after the device clock shows an absolute GMT
                                // time instead. The bean is rewritten in toGMTString form, such as
                                // 27 Aug 2008 13:08:45 GMT, which no longer matches the pattern.
                                // On later binds parsing therefore throws, isError is set and that
                                // stored string is shown as it is.
                                try {
                                    feedDate = format.parse(tweetDto.getCreatedAt());
                                    tweetDto.setCreatedAt(feedDate.toGMTString());
                                    holder.tvTime.setText(tweetDto.getCreatedAt());
                                    isError = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isError = true;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            isError = true;
                        }

                        // After any parse failure, the stored created-at text is shown unchanged.
                        if (isError) {
                            holder.tvTime.setText(tweetDto.getCreatedAt());
                        }
                        holder.tvTime.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvTime.setVisibility(View.GONE);
                    }

                    //name
                    if (tweetDto.getretweet_screen_name() != null) {
                        String twitterlabelTitle = "@" + tweetDto.getretweet_screen_name();
                        holder.tvTitle.setText(twitterlabelTitle);
                        holder.tvTitle.setVisibility(View.VISIBLE);

                        holder.retweeted_by1.setText(tweetDto.getScreen_name());
                        holder.retweeted_by.setVisibility(View.VISIBLE);
                        holder.retweeted_by1.setVisibility(View.VISIBLE);
                    } else if (tweetDto.getScreen_name() != null) {
                        String twitterlabelTitle = "@" + tweetDto.getScreen_name();
                        holder.tvTitle.setText(twitterlabelTitle);
                        holder.tvTitle.setVisibility(View.VISIBLE);

                        holder.retweeted_by.setVisibility(View.GONE);
                        holder.retweeted_by1.setVisibility(View.GONE);
                    } else {
                        holder.tvTitle.setVisibility(View.GONE);
                        holder.retweeted_by.setVisibility(View.GONE);
                        holder.retweeted_by1.setVisibility(View.GONE);
                    }

                    //Description
                    if (tweetDto.getText() != null) {
                        // The auto-link mask is set before setText because TextView applies it
                        // when text is set; reversing the order would leave URLs unlinked.
                        holder.tvInfo.setAutoLinkMask(Linkify.WEB_URLS);
                        holder.tvInfo.setClickable(true);
                        holder.tvInfo.setText(tweetDto.getText());
                        holder.tvInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvInfo.setVisibility(View.GONE);
                    }

                    //for retweet count
                    if (Util.notEmpty(tweetDto.getRetweet_count())) {
                        holder.tvRetweet.setText(tweetDto.getRetweet_count());
                        holder.tvRetweet.setVisibility(View.VISIBLE);
                        holder.ll_retweet.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvRetweet.setVisibility(View.VISIBLE);
                        holder.ll_retweet.setVisibility(View.GONE);
                    }

                    //for favorite count

                    if (Util.notEmpty(tweetDto.getFavorite_count())) {
                        holder.tvFavorite.setText(tweetDto.getFavorite_count());
                        holder.tvFavorite.setVisibility(View.VISIBLE);
                        holder.llfavroite.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvFavorite.setVisibility(View.VISIBLE);
                        holder.llfavroite.setVisibility(View.GONE);
                    }
                } // endif dto
            }// endif feeds


        }
        return convertView;
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so each view is looked up once per
     * inflated row.
     */
    public static class ViewHolder {
        TextView tvTime;
        TextView tvInfo;
        TextView tvTitle;
        TextView tvRetweet;
        TextView tvFavorite;
        RelativeLayout rowContent;
        ImageView ivImage;
        TextView retweeted_by;
        TextView retweeted_by1;
        TextView Retweet;
        TextView Favorite;
        LinearLayout ll_retweet;
        LinearLayout llfavroite;

    }

}
