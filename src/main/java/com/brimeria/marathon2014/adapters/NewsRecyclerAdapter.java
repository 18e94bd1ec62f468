package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.NewsBean;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Page;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

/**
 * News cards of News_Material: title, date and description of each RSS item. A tap opens the
 * item's link in the browser when online.
 */
public class NewsRecyclerAdapter extends
		RecyclerView.Adapter<NewsRecyclerAdapter.NewsViewHolder> {

	private Activity context;
	private ArrayList<NewsBean> newsBeanList;
	private Padder padder;

	public NewsRecyclerAdapter(Activity context, ArrayList<NewsBean> newsBeanList) {
		super();
		this.context = context;
		this.newsBeanList = newsBeanList;
		padder = new Padder(context);
	}

	public static class NewsViewHolder extends RecyclerView.ViewHolder {

		TextView tvTitle, tvDate, tvDescription;

		public NewsViewHolder(View convertView) {
			super(convertView);
			tvTitle = (TextView) convertView.findViewById(R.id.news_title);
			tvDate = (TextView) convertView.findViewById(R.id.news_date);
			tvDescription = (TextView) convertView.findViewById(R.id.news_description);
		}
	}

	@Override
	public int getItemCount() {
		return newsBeanList.size();
	}

	@Override
	public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		NewsViewHolder holder = new NewsViewHolder(LayoutInflater.from(context).inflate(
				R.layout.row_news_layout, parent, false));
		holder.tvTitle.setTypeface(Util.getRegularTypeFace(context));
		holder.tvDate.setTypeface(Util.getRegularTypeFace(context));
		holder.tvDescription.setTypeface(Util.getRegularTypeFace(context));
		holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
		holder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		holder.tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		return holder;
	}

	@Override
	public void onBindViewHolder(NewsViewHolder holder, int position) {
		final NewsBean news = newsBeanList.get(position);
		holder.tvTitle.setText(news.getTitle() == null ? "" : news.getTitle().trim());
		if (Util.notEmpty(news.getDate())) {
			holder.tvDate.setText(news.getDate());
			holder.tvDate.setVisibility(View.VISIBLE);
		} else {
			holder.tvDate.setVisibility(View.GONE);
		}
		if (Util.notEmpty(news.getDescription())) {
			// RSS descriptions carry HTML markup.
			holder.tvDescription.setText(Html.fromHtml(news.getDescription()).toString().trim());
			holder.tvDescription.setVisibility(View.VISIBLE);
		} else {
			holder.tvDescription.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.isOnline(context)) {
					Util.displayCustomToast(context,
							context.getString(R.string.no_internet_connectivity));
				} else if (Util.notEmpty(news.getLink())) {
					Util.sendTrackerHit(context, Page.Android_NewsDetails_Screen);
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.getLink())));
				}
			}
		});
	}
}
