/*
 * Drives the app's entry activity and MainActivity with different start intents. It checks the
 * intent handed on to MainActivity, the finish dialogs shown when a permission or do-not-disturb
 * policy access is refused, and what MainActivity writes to SharedPreference at start. Before each
 * test, setUp calls AppLauncher.prepareDevice and fetches the NotificationManager. Tests then
 * change single pieces of that state through Robolectric shadows, such as a denied permission,
 * refused policy access or an interruption filter. The tests that seed preferences call
 * SharedPreference.init first, so their values are stored before the launch reads them.
 */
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

import com.google.gson.Gson;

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
    /**
     * The Robolectric application context supplies system services and the expected strings.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    private NotificationManager mNotificationManager;

    @Before
    public void setUp() {
        // Device preparation runs first so that each test overrides only the piece it checks on
        // top of a known starting state.
        AppLauncher.prepareDevice();
        mNotificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String noticeText(Activity activity) {
        // If no finish dialog is on screen, findViewById returns null and the cast call throws a
        // NullPointerException rather than failing an assertion.
        return ((TextView) activity.findViewById(R.id.route_finish_text)).getText().toString();
    }

    @Test
    public void job1_allGrantedResetsDoNotDisturbAndStartsMain() {
        // Do-not-disturb is set to NONE before the launch, so the last assertion shows that the
        // entry path set the filter back to ALL.
        mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        Intent main = AppLauncher.launchEntry(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A plain launch hands on no action, and the room id and notice id are empty strings
        // rather than null.
        assertNull(main.getAction());
        assertEquals("", main.getStringExtra("EXTRA_DB_REF_ID"));
        assertEquals("", main.getStringExtra("EXTRA_NOTICE_ID"));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, mNotificationManager.getCurrentInterruptionFilter());
    }

    @Test
    public void job1_deniedPermissionShowsFinishDialog() {
        // Only CAMERA is denied, so it is expected as the first permission in the request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionReqActivity activity = Robolectric.buildActivity(PermissionReqActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // an interrupted request hands no results and decides nothing
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(777, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The same request code with CAMERA denied brings up the finish dialog with the
        // app_setting_permission text.
        activity.onRequestPermissionsResult(777, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(mApp.getString(R.string.app_setting_permission), noticeText(activity));
    }

    @Test
    public void job1_policyAccessRefusedShowsFinishDialog() {
        // Policy access is refused, and a settings activity is registered for the access-settings
        // intent so that the package manager has an activity that answers it.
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
        // Settings returns RESULT_CANCELED with null data while access is still off, and the
        // dialog shows permission_deny_content.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(mApp.getString(R.string.permission_deny_content), noticeText(activity));
    }

    @Test
    public void job2_viewIntentOpensSharedRoom() {
        SharedPreference.init(mApp);
        // Preview on and display mode 3 are stored before a shared-room launch, and the VIEW
        // intent resets both to 0.
        SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, 1);
        SharedPreference.write(SharedPreference.DISP_MODE_CONF, 3);
        AppLauncher.launchMain(new Intent(Intent.ACTION_VIEW).putExtra("EXTRA_DB_ID", "d1").putExtra("EXTRA_DB_REF_ID", "r1"));
        // The room ids from the extras land in static fields of MainActivity, which keep their
        // values for the rest of the test process.
        assertEquals("d1", MainActivity.mFirebaseDBID);
        assertEquals("r1", MainActivity.mFirebaseDBRoomRefID);
        assertEquals(0, (int) SharedPreference.read(SharedPreference.PREVIEW_ONOFF_CONF, -1));
        assertEquals(0, (int) SharedPreference.read(SharedPreference.DISP_MODE_CONF, -1));
    }

    @Test
    public void job2_emptyRoomIdGivesPlainStart() {
        // An empty room id turns the VIEW intent into a plain start, with no action handed on.
        Intent main = AppLauncher.launchEntry(new Intent(Intent.ACTION_VIEW).putExtra("EXTRA_DB_REF_ID", ""));
        assertNull(main.getAction());
    }

    @Test
    public void job3_noticeIntentSavesNotice() {
        // The notice type "Event" is saved wrapped in brackets, the saved count becomes 1, and
        // force_topic_token "true" sets the force flag.
        AppLauncher.launchMain(new Intent("NOTIFICATION_VIEW").putExtra("EXTRA_NOTICE_ID", "n1").putExtra("notice_type", "Event")
                .putExtra("title", "T").putExtra("notice_page", "x.html").putExtra("force_topic_token", "true"));
        // The list is stored as a JSON array. With the "[]" default, nothing saved gives an empty
        // array and [0] throws.
        NoticeSavedListAdapter.NoticeElement saved = new Gson().fromJson(
                SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "[]"), NoticeSavedListAdapter.NoticeElement[].class)[0];
        assertEquals("[Event]", saved.noticeType);
        assertEquals("T", saved.noticeTitle);
        assertEquals("x.html", saved.noticePage);
        assertEquals(1, (int) SharedPreference.read(SharedPreference.SAVED_NOTICE_NUMBER, 0));
        assertTrue(SharedPreference.read(SharedPreference.NEW_NOTIFICATION_READY, false));
        assertTrue(SharedPreference.read(SharedPreference.DEVICE_TOPIC_TOKEN_FORCE, false));
    }

    @Test
    public void job3_emptyNoticeIdGivesPlainStart() {
        // An empty notice id gives a plain start: the action is dropped, and so is the title
        // extra.
        Intent main = AppLauncher.launchEntry(new Intent("NOTIFICATION_VIEW").putExtra("EXTRA_NOTICE_ID", "").putExtra("title", "T"));
        assertNull(main.getAction());
        assertNull(main.getStringExtra("title"));
    }

    @Test
    public void job8_savedLocaleKoreanConfiguresMain() {
        SharedPreference.init(mApp);
        // With "ko" saved before the launch, the first locale in MainActivity's resource
        // configuration is Korean.
        SharedPreference.write(SharedPreference.APPLICATION_LOCALE, "ko");
        MainActivity main = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals("ko", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
