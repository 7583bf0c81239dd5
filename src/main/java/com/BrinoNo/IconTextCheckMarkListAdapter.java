package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Icons and titles are paired by index. getCount uses mTitle's length, so mIcon needs at least as
 * many entries or getView throws ArrayIndexOutOfBoundsException.
 */
public class IconTextCheckMarkListAdapter extends BaseAdapter{

    private Activity SwipeActivity;
    private Context mContext; //응용 프로그램 컨텍스트
    private Integer[] mIcon; //아이템 왼쪽 아이콘
    private String[] mTitle; //아이템 이름

    //아이템 리스트 어댑터에 데이터를 형식에 맞게 설정하기 위해 준비하는 함수
    public IconTextCheckMarkListAdapter(Activity SwipeActivity, Context context, Integer[] icon, String[] title) {
        super();
        this.SwipeActivity = SwipeActivity;
        mContext = context; //응용 컨텍스트 동기화
        mIcon = icon; //아이템 아이콘 이미지 동기화
        mTitle = title; //아이템 제목 동기화
    }

    //Adapter가 사용할 원본 데이터의 아이템 개수를 조사
    @Override
    public int getCount() {return mTitle.length;}

    //지정한 아이템의 왼쪽 아이콘을 사용자 외부에서 얻기 위해 사용
    public Integer getItemFrontIcon(int position) {return mIcon[position];}

    //지정한 아이템의 제목을 가져옴
    public String getItemTitle(int position) {
        return mTitle[position];
    }

    /**
     * This always returns null. Callers read the row data through getItemTitle and
     * getItemFrontIcon instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    //지정한 position 아이템의 아이디를 조사
    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids only stay stable while the arrays are unchanged.
        return position;
    }

    //지정한 아이템의 레이아웃 정보를 재설정하거나 아이템을 처음으로 보여줌
    //- 리스트뷰가 각 원본 데이터 아이템을 리스트 아이템으로 그리려고 할 때
    // 호출(기존 아이템 뷰의 업데이트 또는 새롭게 아이템을 만들 경우)
    // 1) position : 답고자 하는 데이터 아이템의 위치
    // 2) convertView : 재활용할 이전 아이템 뷰 (없으면 null)
    // 3) parent : 아이템 뷰가 포함된 부모 뷰객체
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) { // 아이템 뷰 새롭게 생성
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing false uses parent for the layout params but leaves adding the view to the
            // ListView.
            convertView = inflater.inflate(R.layout.show_icon_title_conf_1radiobutton_include, parent, false);
        }

        // 새롭게 생성된 아이템 뷰 객체 또는 이전 아이템 뷰 객체 재활용
        ImageView icon = (ImageView) convertView.findViewById(R.id.front_icon); // front_icon 매칭
        TextView title = (TextView) convertView.findViewById(R.id.attribution_text); // attribution_text 매칭
        ImageView checkmark = (ImageView) convertView.findViewById(R.id.back_icon); // back_icon 매칭

        // A recycled convertView still shows the previous row's icon and text, so both must be set
        // on every call.
        icon.setImageResource(mIcon[position]); // 앞쪽 아이콘 이미지 설정
        title.setText(mTitle[position]); // 텍스트 설정

        return convertView;
    }
}
