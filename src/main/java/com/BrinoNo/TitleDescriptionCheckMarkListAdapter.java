/*
 * Supplies list rows from two parallel string arrays, a title and a description per position. The
 * row count comes from the title array only, and getView reuses a recycled row when one is given,
 * inflating the layout only when there is none. getItem returns null, so callers read a row's text
 * through getItemTitle and getItemDescription, which index the same arrays as getView.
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

public class TitleDescriptionCheckMarkListAdapter extends BaseAdapter {


    private Activity mActivity;
    private Context mContext;

    private String[] mTitle, mDescription;


    public TitleDescriptionCheckMarkListAdapter(Activity activity, Context context,  String[] title, String[] description) {

        super();
        mActivity = activity;
        mContext = context;
        mTitle = title;
        mDescription = description;
    }

    @Override
    public int getCount() {

        // The description array must be at least this long; a shorter one throws
        // ArrayIndexOutOfBoundsException in getView or getItemDescription for the extra positions.
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id stays valid only while the arrays keep their order.
        return position;
    }

    public String getItemDescription(int position) {

        return mDescription[position];
    }

    public String getItemTitle(int position) {
        return mTitle[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            // The parent is passed so the row gets its layout params, with attachToRoot false
            // because the list itself adds the returned view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_title_description_conf_1radiobutton_include, parent, false);
        }

        TextView frontIcon = (TextView)convertView.findViewById(R.id.front_icon);
        TextView description = (TextView)convertView.findViewById(R.id.attribution_text);
        ImageView plus = (ImageView)convertView.findViewById(R.id.back_icon);
        // The title goes into the view with id front_icon, a TextView, not into an image.
        frontIcon.setText(mTitle[position]);
        description.setText(mDescription[position]);

        return convertView;
    }
}
