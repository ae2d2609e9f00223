/*
 * Feeds an expandable list where each group is one recommended app and its children are the lines
 * of that app's description list. Group rows are inflated from a layout and recycled through a
 * ViewHolder kept in the view's tag; they show the app name, rating and download address, and
 * their button sends that address to whatever activity can view it. Child rows are plain text
 * views built on every call. The backing list is taken from RecommendedPool once, when the adapter
 * is constructed, and group positions index straight into it.
 */
package com.prirarix.spl.start.baifubao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.activity.WebBrowserActivity;
import com.prirarix.spl.start.custom.WebBrowser;
import com.prirarix.spl.start.domain.Recommended;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;

import java.util.ArrayList;

public class RecommendedAdapter extends BaseExpandableListAdapter {

    LogUtil log = LogUtil.getLogger(RecommendedAdapter.class);

    /**
     * Shared list object from RecommendedPool; because the pool's init assigns a new list, an
     * adapter built before RecommendedPool.reload keeps reading the earlier list.
     */
    private ArrayList<Recommended> allRecommended;

    /**
     * Read only by openWebBrowser; getGroupView declares a local of the same name, so binding a
     * row does not assign this field.
     */
    private ViewHolder viewHolder;
    /**
     * 上下文 activity or application
     */
    public Context context;
    /**
     * The browser widget.
     */
    public WebBrowser webBrowser;

    /**
     * Instantiates a new recommended adapter.
     *
     * @param context         the context
     * @param textViewResourceId the text view resource id
     * @param showlist the showlist
     */
    public RecommendedAdapter(Context context, int textViewResourceId, ArrayList<Recommended> showlist) {
        this.context = context;
        // Data comes from the pool rather than the showlist argument, so every adapter instance
        // reads the same list object.
        this.allRecommended = RecommendedPool.getAllRecommendedList();
    }


    /*
     * 打开一个新页面
     */
    private void openWebBrowser() {
        // The address reaches the browser activity through a static field on its class, taken from
        // the text of the holder's download address view.
        WebBrowserActivity.URL = viewHolder.downloadurl.getText().toString();

        Activity activity = null;
        // The activity is reached through the fragment MainActivity currently shows, using its
        // view's context only when that context is an Activity.
        if (MainActivity.getCurrentFragmentContent().getFragment().getView().getContext() instanceof Activity) {
            activity = (Activity) MainActivity.getCurrentFragmentContent().getFragment().getView().getContext();
        }

        Intent intent = new Intent();
        intent.setClass(activity, WebBrowserActivity.class);
        activity.startActivity(intent);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Each child of a group gets its own entry from the group item's desc list.
        return allRecommended.get(groupPosition).getDescList().get(childPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups;
        // BaseExpandableListAdapter combines it with the group id to tell them apart.
        return childPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        // convertView is never reused here: each child bind builds a new TextView, whose text is
        // the toString of the matching description entry.
        TextView textView = getTextView();
        textView.setText(getChild(groupPosition, childPosition).toString());
        return textView;
    }

    /**
     * TextView
     *
     * @return the text view
     */
    private TextView getTextView() {

        // AbsListView.LayoutParams takes raw pixels, so the 64 height (and the 36 left padding
        // below) does not scale with screen density.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(36, 0, 0, 0);
        // Text size is read from ScreenConstant on each call, so a change there applies to rows
        // built afterwards.
        textView.setTextSize(ScreenConstant.getInfoContentTextSize());
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        // The child count comes from getDescList, matching the entries returned by getChild.
        return allRecommended.get(groupPosition).getDescList().size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {

        return allRecommended.get(groupPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {

        // The count is read from the live list on every call, so entries appended to the pool's
        // list show up the next time the view asks for counts.
        return allRecommended.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {

        // Group ids equal positions; since hasStableIds returns true, ids stay tied to items only
        // while the list is not reordered or shortened.
        return groupPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given; its view lookups are cached in a
        // ViewHolder set as the tag, and a recycled row hands that holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommendeditem, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.appname = (TextView) convertView.findViewById(R.id.appname);
            viewHolder.downloadurl = (TextView) convertView.findViewById(R.id.downloadurl);
            viewHolder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
            viewHolder.download = (Button) convertView.findViewById(R.id.download);
            viewHolder.descLayout = (LinearLayout) convertView.findViewById(R.id.descLayout);
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Recommended recommended = allRecommended.get(groupPosition);

        viewHolder.appname.setText(recommended.getAppName());
        viewHolder.ratingBar1.setRating(recommended.getRating());
        viewHolder.downloadurl.setText(recommended.getDownloadUrl());
        // The URI is parsed from the text just set, and the click listener is replaced on every
        // bind, so a recycled row opens the address of the item it now shows rather than the one
        // it showed before.
        final Uri uri = Uri.parse(viewHolder.downloadurl.getText().toString());
        viewHolder.download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // startActivity throws ActivityNotFoundException when no app handles the
                    // ACTION_VIEW intent; catching it makes the click do nothing instead of
                    // crashing.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No handler for this address; nothing to open.
                }

            }
        });

        return convertView;
    }

    /**
     * Holds the views found in one inflated group row so later binds of a recycled row skip
     * findViewById.
     */
    private class ViewHolder {
        ImageView icon;
        TextView appname;
        TextView downloadurl;
        RatingBar ratingBar1;
        Button download;
        LinearLayout descLayout;
        LinearLayout mainLayout;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {

        return true;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Child rows can be neither selected nor clicked; they only display description text.
        return false;
    }

}
