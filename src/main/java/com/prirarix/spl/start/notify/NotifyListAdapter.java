/*
 * Binds Notice items to list rows and reuses row views through a ViewHolder stored as each view's
 * tag. Pinned notices (isTop 0) show only a title with a fixed suffix. Other notices also show
 * trimmed content, a date and an image whose height is derived from a stored width. Images come
 * from a static AsyncImageLoader that each new adapter replaces and that NotifyDetailActivity
 * reuses when present. Finished downloads are matched to rows by tagging each ImageView with its
 * URL.
 */
package com.prirarix.spl.start.notify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.domain.Notice;
import com.prirarix.spl.start.notify.view.AsyncImageLoader;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.StringUtil;

import java.util.ArrayList;

public class NotifyListAdapter extends ArrayAdapter<Notice> {

	public static final int MAX_CONTENT_LENGTH = 1500;
	
	private boolean isFling;
	
	boolean scrolled = false;
	
	int last_show = -1;

	Context context;
	
	private int width = 0;

	/**
	 * Static so that NotifyDetailActivity can reach the same cache. Every constructor call
	 * reassigns it.
	 */
	public static AsyncImageLoader asyncImageLoader;
	public NotifyListAdapter(Context context,
			int textViewResourceId, ArrayList<Notice> showlist,ListView listView) {
		super(context, textViewResourceId, showlist);
		this.context = context;
		// Kept so that image callbacks can look up the row showing a given URL.
		this.listView=listView;
		asyncImageLoader= new AsyncImageLoader();
	}

	private class ViewHolder {

		TextView firstLine;
		TextView secondLine;
		TextView status;
		TextView dateText;
		ImageView statusLightImg;
		ImageView imgView;
		RelativeLayout listlayout;
		
		
	}
	private ListView listView;
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and wires a holder only for new rows. Recycled rows get their holder back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.formlistitem,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.listlayout=(RelativeLayout)convertView.findViewById(R.id.listitem_layout);
			viewHolder.firstLine = (TextView) convertView
					.findViewById(R.id.listitem_firstline);
			viewHolder.secondLine = (TextView) convertView
					.findViewById(R.id.listitem_secondline);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.listitem_date);
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.listitem_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Notice notice = getItem(position);
		if (scrolled) {
			scrolled = false;
		}

		int isTop = notice.getIsTop();
		// A recycled row may come from the other branch, so each branch sets the visibility of
		// every optional view explicitly.
		if (isTop == 0) {
			viewHolder.firstLine.setText(notice.getTitle() + " 【置顶】");
			viewHolder.secondLine.setVisibility(View.GONE);
			viewHolder.dateText.setVisibility(View.GONE);
			viewHolder.imgView.setVisibility(View.GONE);
		} else {
			viewHolder.firstLine.setText(notice.getTitle());
			viewHolder.secondLine.setVisibility(View.VISIBLE);
			viewHolder.dateText.setVisibility(View.VISIBLE);
			viewHolder.imgView.setVisibility(View.VISIBLE);
			viewHolder.secondLine
					.setText(notice.getContentIndetail(1500F / Constants.getScreenScale(), viewHolder.secondLine.getPaint()));
			viewHolder.dateText.setText(notice.getCreateTimeStr());
			LinearLayout.LayoutParams para;
			para = (LinearLayout.LayoutParams) viewHolder.imgView.getLayoutParams();
			width = 
					Constants.
					sysInfoSpre.getInt("notifyitemWidth", 0);
			  // Keeps a fixed aspect ratio, so a stored width of 704 gives a height of 704 /
			  // 2.6074074 = 270. If the "notifyitemWidth" preference is missing, the width and the
			  // height are both 0.
			  para.height = new Float((width/2.6074074f)).intValue();
			  para.setMargins(0, 10, 0, 10); 
			viewHolder.imgView.setLayoutParams(para);
			String imageUrl = notice.getImgUrl();
			if (StringUtil.isNotEmpty(imageUrl)) {
				// Tagging by URL lets the callback find the row that still shows this URL. If the
				// row has been recycled to another notice, the lookup finds no view and the late
				// image is dropped.
				viewHolder.imgView.setTag(imageUrl);
					Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
							new AsyncImageLoader.ImageCallback() {
	
								@Override
								public void imageLoaded(Drawable imageDrawable,String imageUrl) {
									ImageView imageViewByTag = (ImageView) listView
											.findViewWithTag(imageUrl);
										if (imageViewByTag != null) {
											imageViewByTag
													.setImageDrawable(imageDrawable);
										}
	
								}
							});
					// A null return means the image is not cached yet. A placeholder is shown
					// until the callback delivers the image.
					if (cachedImage == null) {
						viewHolder.imgView.setImageResource(R.drawable.download);
					} else {
						viewHolder.imgView.setImageDrawable(cachedImage);
					}
			} else {
				    // Rows without an image drop the fixed height and clear both tag and drawable.
				    // This way a recycled row keeps no earlier picture, and no pending callback
				    // can find it.
				    viewHolder.imgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					viewHolder.imgView.setTag(null);
					viewHolder.imgView.setImageDrawable(null);
			}
		}
		return convertView;

	}
	
	public boolean isFling() {
		return isFling;
	}

	public void setFling(boolean isFling) {
		this.isFling = isFling;
	}
}
