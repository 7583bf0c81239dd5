/*
 * Binds parallel arrays of two-letter codes and titles to list rows, showing each code as a flag
 * emoji in a text view beside its title. countryCodeToEmoji does the conversion for both getView
 * and getItemEmojiString, while getItemEmojiBaseString and getItemTitle return the raw entries by
 * position. The row count comes from mTitle, so mEmojiBaseString must be at least as long.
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

public class EmojiTextCheckMarkListAdapter extends BaseAdapter {

    // 어댑터에서 사용하는 Activity 변수.
    private Activity   mActivity;
    // 어댑터에서 사용하는 Context 변수.
    private Context    mContext;
    private String[]   mTitle;
    private String[]   mEmojiBaseString;

    public EmojiTextCheckMarkListAdapter( Activity activity, Context context, String[] emojiBaseString, String[] title ) {
        mActivity         = activity;
        mContext          = context;
        mEmojiBaseString  = emojiBaseString;
        mTitle            = title;
    }

    // 국기를 보여 주기 위해 eModi Icon String 을 리턴하는 부분.
    public String getItemEmojiString( int position ) {
        return countryCodeToEmoji( mEmojiBaseString[position] );
    }

    public String getItemEmojiBaseString( int position ) {
        return mEmojiBaseString[position];
    }

    public String getItemTitle( int position ) {
        return mTitle[position];
    }

    // 국기를 보여 주기 위해 eModi Icon String 을 리턴하는 부분.
    private String countryCodeToEmoji(String countryCode) {
        // A code that is not exactly two chars, such as "USA", gives an empty string, so the row
        // shows no flag instead of failing.
        if(countryCode.length() != 2)
            return "";

        if(Character.isAlphabetic(countryCode.codePointAt(0)) && Character.isAlphabetic(countryCode.codePointAt(1))) {
            // Each letter is offset from 'A' onto the regional indicator block: 'K' (0x4B) gives
            // 0x4B - 0x41 + 0x1F1E6 = 0x1F1F0. Both code points lie above 0xFFFF, so toChars
            // returns a surrogate pair and the result is four chars long.
            int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
            int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
            return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
        }
        else
            return "";
    }

    @Override   // 화면에 뿌려줄 필드 수를 설정한다.
    public int getCount() {
        return mTitle.length;
    }

    @Override
    public Object getItem( int position ) {
        return null;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override   // 어떤 자원을 listView 에 보여 줄 것인 지를 결정하는 부분.
    public View getView( int position, View convertView, ViewGroup parent ) {
        if ( convertView == null ) {
            LayoutInflater inflater = LayoutInflater.from( mContext );
            convertView = inflater.inflate( R.layout.show_emoji_title_conf_1radiobutton_include, parent, false );
        }

        TextView imgTextEmojiIcon    = ( TextView  ) convertView.findViewById( R.id.front_icon );
        TextView txtTitle            = ( TextView  ) convertView.findViewById( R.id.attribution_text );
        ImageView Iv_NotPrepared     = ( ImageView ) convertView.findViewById( R.id.back_icon );

        // The emoji is rebuilt on every bind, which overwrites whatever text a reused row held.
        imgTextEmojiIcon.setText( countryCodeToEmoji( mEmojiBaseString[position] ) );
        txtTitle.setText( mTitle[position] );               // 보여 줄 문구 내용.

        return convertView;
    }
}
