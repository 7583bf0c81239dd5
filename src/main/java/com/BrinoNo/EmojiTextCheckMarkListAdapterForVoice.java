package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice list that marks the currently selected voice. Selection is matched on the raw title in
 * mTitle, while rows show the rewritten text in mActuallyDisplayedTitle.
 */
public class EmojiTextCheckMarkListAdapterForVoice extends BaseAdapter {

    // 어댑터에서 사용하는 Activity 변수.
    private Activity   mActivity;
    // 어댑터에서 사용하는 Context 변수.
    private Context    mContext;
    private String[]   mTitle;
    private String[]   mEmojiBaseString;
    private List<String> mActuallyDisplayedTitle;

    private String     mPrevSelTitle;
    private int        mPrevSelIndex;
    private View       mPrevCheckedMarkerView;

    public EmojiTextCheckMarkListAdapterForVoice( Activity activity, Context context, String[] emojiBaseString, String[] title, boolean update_or_speak ) {
        mActivity         = activity;
        mContext          = context;
        mEmojiBaseString  = emojiBaseString;
        mTitle            = title;

        // The starting selection is the stored female name when clickCount_voice_gender is 0,
        // otherwise the male name.
        mPrevSelTitle          = ( SystemAudioManager.clickCount_voice_gender == 0 ) ?
                SystemAudioManager.clickCount_voice_female_name :
                SystemAudioManager.clickCount_voice_male_name;
        mPrevSelIndex          = 0;
        mPrevCheckedMarkerView = null;

        // 실제로 Voice Setup Dialog 에 표시해 줄 문자열 정렬을 위해서
        // 'update_or_speak' 변수 값이 true 이면 성별과 번호를 포함한 문자열을, false 이면 순번만 붙인 문자열을 정의한다.
        String default_voice   = mContext.getString( R.string.default_voice );
        String voice           = mContext.getString( R.string.voice );
        String male_female     = ( SystemAudioManager.clickCount_voice_gender == 0 ) ?
                mContext.getString( R.string.female ) : mContext.getString( R.string.male );

        mActuallyDisplayedTitle = new ArrayList<>();
        // The counter advances only for entries without "language", so default entries do not use
        // up a number. Take titles {"x-language", "a12", "b1c7"}. With update_or_speak true they
        // read: default voice, "<female>  12 - 1", "<female>  17 - 2". With false, the last two
        // read "<voice>   - 1" and "<voice>   - 2".
        int count = 1;
        for( int i = 0; i < mTitle.length; i++ ) {
            if( update_or_speak ) {
                mActuallyDisplayedTitle.add( ( mTitle[i].contains( "language" ) ) ?
                        default_voice :
                        male_female + "  " + mTitle[i].replaceAll( "[^0-9]", "" ) + " - " + String.valueOf( count++ ) );
            } else {
                mActuallyDisplayedTitle.add( ( mTitle[i].contains( "language" ) ) ?
                        default_voice :
                        voice  + "   - " + String.valueOf( count++ ) );
            }
        }
    }

    // 체크 마크를 표시해 줄 Row 의 타이틀을 설정하는 함수.
    public void setPrevSelItemTitle( int position ) {
        // Only records the title; the check mark moves when getView next binds the rows.
        mPrevSelTitle  = mTitle[position];
    }

    // 클릭한 Row 에 대한 체크마크 위치 뷰를 저장하기 위한 변수 설정하는 함수.
    public void setPrevCheckMarkerView( View prevCheckerView ) {
        mPrevCheckedMarkerView = prevCheckerView;
    }

    // 이전에 체크마크를 표시해 줬던 Row 의 체크마크 View 를 가져오기 위한 함수.
    public View getPrevCheckMarkerView() {
        // Null until getView binds the selected row or a view is set explicitly.
        return mPrevCheckedMarkerView;
    }

    /**
     * Index of the last bound row whose title matched; stays 0 until such a row is bound.
     */
    public int getPrevSelIndex() {
        return mPrevSelIndex;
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
        // Same mapping as in EmojiTextCheckMarkListAdapter: two letters from 'A' become regional
        // indicators, anything else an empty string.
        if(countryCode.length() != 2)
            return "";

        if(Character.isAlphabetic(countryCode.codePointAt(0)) && Character.isAlphabetic(countryCode.codePointAt(1))) {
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
        ImageView Iv_CheckMark       = ( ImageView ) convertView.findViewById( R.id.back_icon );

        imgTextEmojiIcon.setText( countryCodeToEmoji( mEmojiBaseString[position] ) );
        txtTitle.setText( mActuallyDisplayedTitle.get( position ) );               // 보여 줄 문구 내용.

        // 이전에 선택되어 있었던 목소리에 대한 항목이면 체크 마크를 표시해 주기.
        if( mPrevSelTitle.equals( mTitle[position] ) ) {
            // Binding the selected row records its index and check mark view. All other rows hide
            // the mark with INVISIBLE, which keeps its layout space.
            mPrevSelIndex = position;
            mPrevCheckedMarkerView = Iv_CheckMark;

            Iv_CheckMark.setVisibility( View.VISIBLE );
        } else {
            Iv_CheckMark.setVisibility( View.INVISIBLE );
        }

        return convertView;
    }
}
