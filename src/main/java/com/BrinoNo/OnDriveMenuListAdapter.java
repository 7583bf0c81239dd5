/*
 * Supplies the rows of a menu list. Each position shows an icon and a title taken from parallel
 * arrays, plus a trailing icon that is shown only when that entry's prepared flag is false. Every
 * row except the last has an underline. All three arrays are indexed by the same position, but the
 * row count comes from the title array alone.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class OnDriveMenuListAdapter extends BaseAdapter {

    private Context mContext;

    private String[] mTitle;
    private int[] mIcon;
    private boolean[] mFunctionPrepared;
    private Activity mActivity;

    public OnDriveMenuListAdapter(Activity activity, Context context, int[] icon, String[] title, boolean[] functionPrepared){
        this.mActivity = activity;
        mContext = context;
        mIcon = icon;
        mTitle = title;
        mFunctionPrepared = functionPrepared;
    }

    @Override
    public int getCount() {
        // The icon and flag arrays must be at least this long, or getView throws
        // ArrayIndexOutOfBoundsException.
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so each visibility below is set in both branches
        // to undo whatever state a previous position left behind.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_icon_title_on_drive_menu_include, parent, false);
        }
        ImageView frontIconImage = (ImageView) convertView.findViewById(R.id.front_icon);
        TextView textCreator = (TextView) convertView.findViewById(R.id.attribution_text);
        ImageView backIconImage = (ImageView) convertView.findViewById(R.id.back_icon);
        View view = (View) convertView.findViewById(R.id.under_line);

        frontIconImage.setImageResource(mIcon[position]);
        textCreator.setText(mTitle[position]);
        if( mFunctionPrepared[position] ){
            backIconImage.setVisibility(View.GONE);
        }else{
            backIconImage.setVisibility(View.VISIBLE);
        }

        // With three titles, position 2 is the last row and loses its underline, while positions 0
        // and 1 keep theirs.
        if( position == mTitle.length - 1){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
