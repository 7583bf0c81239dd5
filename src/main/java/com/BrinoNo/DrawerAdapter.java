/*
 * Binds parallel arrays of icon resources, titles, "new" flags and prepared flags to list rows,
 * one row per title. getView inflates or reuses a row, fills the icon and text, and shows or hides
 * two badge images from the two boolean arrays. A row whose icon is the notification drawable gets
 * a swing animation, and that view is kept in mNotiSwingAnimIcon so stopNotiIconSwingAnim can stop
 * it later.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerAdapter extends BaseAdapter {

    // 어댑터에서 사용하는 Activity 변수. 애니메이션 로딩에 사용됨.
    private Activity   mActivity;
    // 어댑터에서 사용하는 Context 변수.
    private Context    mContext;
    /**
     * These four arrays are read at the same position as mTitle, so each must be at least as long
     * as mTitle or getView throws.
     */
    private int[]      mIcon;
    private String[]   mTitle;
    private boolean[]  mUpdateNewOrNot;
    private boolean[]  mFunctionPrepared;
    /**
     * The row icon currently swinging, or null; getView sets it and drops it when that view is
     * reused for another icon.
     */
    private ImageView  mNotiSwingAnimIcon;

    public DrawerAdapter( Activity activity, Context context, int[] icon, String[] title, boolean[] updateNewOrNot, boolean[] functionPrepared ) {
        mActivity         = activity;
        mContext          = context;
        mIcon             = icon;
        mTitle            = title;
        mUpdateNewOrNot   = updateNewOrNot;
        mFunctionPrepared = functionPrepared;
        mNotiSwingAnimIcon = null;
    }

    @Override   // 화면에 뿌려줄 필드 수를 설정한다.
    public int getCount() {
        // Only mTitle sets the row count; the other arrays are never checked against it.
        return mTitle.length;
    }

    @Override
    public Object getItem( int position ) {
        // No item object is exposed; callers work with positions, and getItemId returns the
        // position itself.
        return null;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override   // 어떤 자원을 listView 에 보여 줄 것인 지를 결정하는 부분.
    public View getView( int position, View convertView, ViewGroup parent ) {
        // A reused row still carries the last row's animation and badge visibility, so every part
        // below is reset for the new position.
        if ( convertView == null ) {
            LayoutInflater inflater = LayoutInflater.from( mContext );
            convertView = inflater.inflate( R.layout.show_icon_title_basic_include, parent, false );
        }

        ImageView imgViewIcon        = ( ImageView ) convertView.findViewById( R.id.front_icon );
        TextView txtTitle            = ( TextView  ) convertView.findViewById( R.id.attribution_text );
        ImageView Iv_New             = ( ImageView ) convertView.findViewById( R.id.back_top_icon );
        ImageView Iv_NotPrepared     = ( ImageView ) convertView.findViewById( R.id.back_icon );

        imgViewIcon.setImageResource( mIcon[position] );    // 이미지를 순서대로 차례로 보여 준다.
        txtTitle.setText( mTitle[position] );               // 보여 줄 문구 내용.

        // 알림 아이콘이면 흔들리는 애니메이션을 적용하고, 나중에 멈출 수 있도록 저장해 둔다.
        if( mIcon[position] == R.drawable.notification ) {
            imgViewIcon.startAnimation( AnimationUtils.loadAnimation( mActivity, R.anim.swing ) );
            mNotiSwingAnimIcon                    = imgViewIcon;
        } else {
            imgViewIcon.clearAnimation();
            // Drops a reused view that no longer shows the notification icon, so
            // stopNotiIconSwingAnim cannot touch a row with another icon.
            if( mNotiSwingAnimIcon == imgViewIcon ) {
                mNotiSwingAnimIcon = null;
            }
        }

        if( mUpdateNewOrNot[position] ) {
            Iv_New.setVisibility( View.VISIBLE );
        } else {
            Iv_New.setVisibility( View.GONE );
        }

        // The badge is inverted here: back_icon shows only when the function is not prepared.
        if( mFunctionPrepared[position] ) {
            Iv_NotPrepared.setVisibility( View.GONE );
        } else {
            Iv_NotPrepared.setVisibility( View.VISIBLE );
        }

        return convertView;
    }

    // Notification 아이콘 Animation 동작을 멈추게 할 때 부르기 위한 함수.
    public void stopNotiIconSwingAnim() {
        if( mNotiSwingAnimIcon != null ) {
            // The reference is cleared only when an animation is still attached; a held view with
            // no animation stays referenced.
            if( mNotiSwingAnimIcon.getAnimation() != null ) {
                mNotiSwingAnimIcon.getAnimation().cancel();
                mNotiSwingAnimIcon.clearAnimation();
                mNotiSwingAnimIcon = null;
            }
        }
    }
}
