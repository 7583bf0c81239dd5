package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1-3 and 8: the start gate, the intents it hands on to MainActivity, and MainActivity's start housekeeping. */
@RunWith(RobolectricTestRunner.class)
public class StartGateTest {
    private final Context mApp = RuntimeEnvironment.getApplication();
    private NotificationManager mNotificationManager;

    @Before
    public void setUp() {
        AppLauncher.prepareDevice();
        mNotificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String noticeText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.route_finish_text)).getText().toString();
    }

    @Test
    public void job1_allGrantedResetsDoNotDisturbAndStartsMain() {
        mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        Intent main = AppLauncher.launchEntry(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getAction());
        assertEquals("", main.getStringExtra("EXTRA_DB_REF_ID"));
        assertEquals("", main.getStringExtra("EXTRA_NOTICE_ID"));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, mNotificationManager.getCurrentInterruptionFilter());
    }

    @Test
    public void job1_deniedPermissionShowsFinishDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionReqActivity activity = Robolectric.buildActivity(PermissionReqActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        activity.onRequestPermissionsResult(777, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(mApp.getString(R.string.app_setting_permission), noticeText(activity));
    }

    @Test
    public void job1_policyAccessRefusedShowsFinishDialog() {
        shadowOf(mNotificationManager).setNotificationPolicyAccessGranted(false);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "ZenAccessSettings";
        Intent policyIntent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(policyIntent, settings);
        PermissionReqActivity activity = Robolectric.buildActivity(PermissionReqActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, asked.getAction());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(mApp.getString(R.string.permission_deny_content), noticeText(activity));
    }
}
