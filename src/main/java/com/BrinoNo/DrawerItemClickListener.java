/*
 * Turns a drawer row tap into an action chosen by the row's position. The drawer is closed first,
 * and nothing else happens if the activity is finishing. Some rows start activities for result
 * with MainActivity's request codes, and some click buttons held statically by
 * ImageButtonClickListener. Others open a dialog, a chooser or a toast. The static share flag and
 * MainActivity's static flags and billing manager are state shared with other screens.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * The navigation drawer's rows, in the order PlaceRouteDriveManager lists their icons and titles:
 * settings, navigation settings, drowsiness settings, restore, version check, share, help,
 * notices, mail, policy, medal reward, ad removal, two videos, info. The drawer closes first.
 */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    // Set while the share chooser is open; MainActivity hides the share progress bar and clears
    // it when its window gets the focus back.
    static boolean mActionSendMessege = false;

    private final Activity mActivity;
    private final Context mContext;
    private final DrawerLayout mDrawerLayout;

    public DrawerItemClickListener(Activity activity, Context context, DrawerLayout drawerLayout, ListView drawerListView,
                                   ResourceFileManager resourceFileManager, GoogleMap googleMap) {
        this.mActivity = activity;
        this.mContext = context;
        this.mDrawerLayout = drawerLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        if (mActivity.isFinishing()) return;
        switch (position) {
            case 0:
                startConfiguration("general");
                break;
            case 1:
                startConfiguration("navigation");
                break;
            case 2:
                // The drowsiness settings live on the camera and toolbox screen.
                ImageButtonClickListener.configurationButton.performClick();
                break;
            case 3:
                ImageButtonClickListener.restoreButton.performClick();
                break;
            case 4:
                // Constructing the object is the whole action; it is not kept.
                new checkPlayStoreVersionName(mActivity, mContext, mContext.getPackageName(), ImageButtonClickListener.mVersionName);
                break;
            case 5:
                mActionSendMessege = true;
                // The share chain's last step: promotion text, Play link, chooser (request 777).
                new ShareIntentRunnable(new ShareSlideOutRunnable(new ShareClickListener(null,
                        (ViewGroup) mActivity.findViewById(android.R.id.content), mContext, mActivity))).run();
                break;
            case 6:
                mActivity.startActivityForResult(new Intent(mActivity, HelpActivity.class), MainActivity.HELP_INTENT_REQUEST);
                mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                break;
            case 7:
                mActivity.startActivityForResult(new Intent(mActivity, NoticeActivity.class), MainActivity.NOTICE_INTENT_REQUEST);
                break;
            case 8: {
                // A mailto: link with no address, so the user picks the recipient; the app name is
                // both the subject and the chooser title.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
                mActivity.startActivity(Intent.createChooser(mailIntent, mContext.getResources().getString(R.string.app_name)));
                break;
            }
            case 9:
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ImageButtonClickListener.CwoodGoldenRoosterPolicySite)));
                break;
            case 10:
                // Reuses the click handling of the reward block inside the drawer.
                mDrawerLayout.findViewById(R.id.nav_reward_icon_block).performClick();
                break;
            case 11: {
                List<String> subscriptionList = new ArrayList<>();
                subscriptionList.add(mContext.getResources().getString(R.string.sub_ads_remove_one_month));
                subscriptionList.add(mContext.getResources().getString(R.string.pur_ads_remove_permanent));
                cwoodGlobalMethod.purchaseItemSelectDialog(mActivity, mContext, subscriptionList, true, new cwoodGlobalMethod.itemSelectListener() {
                    @Override
                    public void itemSelectClick(int pos) {
                        // Position 0 of the dialog is the monthly subscription and any other is
                        // the permanent purchase. Nothing is bought unless the billing service is
                        // connected; otherwise a toast asks the user to try later.
                        if (MainActivity.mBillMan != null && MainActivity.mBillMan.mIsServiceConnected) {
                            MainActivity.mBillMan.startPurchaseFlow(pos == 0 ? MainActivity.mBillMan.skuDetails_subscription_100 : MainActivity.mBillMan.skuDetails_800);
                        } else {
                            ToastCompat.makeText(mActivity, "Google billing system connect failed.\nPlease try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            }
            case 12:
            case 13:
                // The second row carries the "new video" badge; it goes away once watched.
                if (position == 13) {
                    // The badge is cleared both in memory and in the stored preference, so it
                    // stays gone after a restart.
                    ImageButtonClickListener.clickCount_newYoutubeVideoReady = false;
                    SharedPreference.write(SharedPreference.YOUTUBE_NEW_VIDEO_READY, false);
                }
                mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(ImageButtonClickListener.clickCount_youtubeNewFeatureURL)),
                        MainActivity.YOUTUBE_INTENT_REQUEST);
                break;
            case 14:
                ToastCompat.makeText(mActivity, mContext.getResources().getString(R.string.next_release_content), Toast.LENGTH_SHORT).show();
                break;
            // Positions past 14 do nothing beyond closing the drawer.
            default:
                break;
        }
    }

    private void startConfiguration(String selector) {
        Intent configIntent = new Intent(mActivity, ConfigurationActivity.class);
        configIntent.putExtra("conf_selector", selector);
        // SINGLE_TOP keeps a configuration screen already on top from being stacked again.
        configIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Cleared before each start, so the flag reflects only this configuration visit.
        MainActivity.mShareIntentConfigActivityFinishFlag = false;
        mActivity.startActivityForResult(configIntent, MainActivity.CONFIG_INTENT_REQUEST);
        mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
    }
}
