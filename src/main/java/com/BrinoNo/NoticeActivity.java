package com.BrinoNo;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hosts the saved push-notice list, which MainActivity opens for request 111 (the drawer's
 * notification row). Opening it reads the new notices, so the drawer's "new" mark and the notice
 * badge count are cleared.
 */
public class NoticeActivity extends AppCompatActivity {
    private NoticeSavedListAdapter mNoticeAdapter;

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreference.init(base);
        String applicationLocale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(base, applicationLocale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ImageButtonClickListener.clickCount_newNotificationReady = false;
        SharedPreference.write(SharedPreference.NEW_NOTIFICATION_READY, false);
        FirebaseCMService.clickCount_noticeBadgeCount = 0;
        SharedPreference.write(SharedPreference.NOTICE_BADGE_COUNT, 0);

        RecyclerView noticeList = findViewById(R.id.notice_list_rv);
        noticeList.setLayoutManager(new LinearLayoutManager(this));
        mNoticeAdapter = new NoticeSavedListAdapter(this, this);
        noticeList.setAdapter(mNoticeAdapter);
    }

    @Override
    protected void onDestroy() {
        mNoticeAdapter.clearAdapterAds();
        super.onDestroy();
    }
}
