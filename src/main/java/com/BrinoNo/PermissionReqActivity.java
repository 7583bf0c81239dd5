/*
 * Gates entry into MainActivity behind runtime permissions and Notification Policy Access.
 * onCreate picks a permission list by SDK level, records any deep-link extras and checks which
 * permissions are still missing. When none are missing it goes straight to
 * handleNotificationAccessSetting. Otherwise it signs out of Firebase and requests the rest, and
 * onRequestPermissionsResult continues the flow or shows a denial dialog.
 * handleNotificationAccessSetting either resets the interruption filter and calls
 * EnterToMainActivity, or opens the policy settings screen, whose return is checked again in
 * onActivityResult. EnterToMainActivity forwards whichever deep link onCreate captured.
 */
package com.BrinoNo;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class PermissionReqActivity extends AppCompatActivity {
    private static final String TAG = "CWoodPermActivity";

    // required permission list
    private String[] PERMISSIONS_ALL;

    /* Permission request code about "Notification Policy Access Setting" */
    private static final int ACCESS_NOTIFICATION_SETTINGS_PERMISSION = 333;

    /* Permission request code about all required permissions.  */
    private static final int ALL_PERMISSION_REQUEST_CODE = 777;

    private DisplaySetManager mDisplaySetManager;
    private Activity        mActivity;
    private Context         mContext;

    /**
     * Deep-link state filled only in onCreate. A null value means "not present", and
     * EnterToMainActivity tests firebaseDBRefID first, then newNoticeID.
     */
    private String          firebaseDBID;
    private String          firebaseDBRefID;
    private String          newNoticeID;
    private Bundle          mBundle;

    /**
     * Builds the MainActivity intent in one of three shapes: a database reference link, a notice
     * link, or a plain launch. All three shapes always set the three extras, so MainActivity
     * always finds them.
     */
    private void EnterToMainActivity() {
        // start MainActivity
        Intent mainIntent = new Intent(PermissionReqActivity.this, MainActivity.class);

        // The database reference link wins over a notice. Both cannot be set at once anyway,
        // because onCreate fills only one branch.
        if ( null != firebaseDBRefID ) {
            mainIntent.setAction(Intent.ACTION_VIEW);

            mainIntent.putExtra("EXTRA_DB_ID", firebaseDBID);
            mainIntent.putExtra("EXTRA_DB_REF_ID", firebaseDBRefID);
            mainIntent.putExtra("EXTRA_NOTICE_ID", "");
            // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task with the old
            // activities removed. The plain-launch branch leaves the task as it is.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if ( null != newNoticeID ) {
            mainIntent.setAction("NOTIFICATION_VIEW");

            mainIntent.putExtra("EXTRA_DB_ID", "");
            mainIntent.putExtra("EXTRA_DB_REF_ID", "");
            mainIntent.putExtra("EXTRA_NOTICE_ID", newNoticeID);
            // putExtras copies every extra of the incoming intent and overwrites same-named keys.
            // The "" values set above only survive for keys the incoming bundle lacks.
            mainIntent.putExtras(mBundle);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else {
            mainIntent.setAction(null);
            mainIntent.putExtra("EXTRA_DB_ID", "");
            mainIntent.putExtra("EXTRA_DB_REF_ID", "");
            mainIntent.putExtra("EXTRA_NOTICE_ID", "");
        }

        // finish() after starting removes this screen, so Back from MainActivity does not return
        // here.
        startActivity(mainIntent);

        // PermissionReqActivity Kill!
        finish();
    }

    /**
     * Called only once all runtime permissions are granted, either from onCreate or from
     * onRequestPermissionsResult.
     */
    private void handleNotificationAccessSetting() {
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {

            int currentInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
            // When the current filter is one of the five listed values, it is set to
            // INTERRUPTION_FILTER_ALL, which turns Do Not Disturb off. This needs the policy
            // access checked just above.
            if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL ||
                    currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE ||
                    currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_UNKNOWN ||
                    currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS ||
                    currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY)
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);

            EnterToMainActivity();
        }
        else { // 권한이 없는 경우.
            PackageManager packageManager = mContext.getPackageManager();
            Intent policyIntent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            // If no activity can handle the settings intent, nothing further happens and this
            // screen stays open.
            if (policyIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(policyIntent, ACCESS_NOTIFICATION_SETTINGS_PERMISSION);
            }
        }
    }

    // Result of the Notification Policy Access setting.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not consulted. Access is re-queried from NotificationManager, which
        // reflects what the user chose in settings.
        if (requestCode == ACCESS_NOTIFICATION_SETTINGS_PERMISSION) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {

                int currentInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
                if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL ||
                        currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE ||
                        currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_UNKNOWN ||
                        currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS ||
                        currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY)
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);

                EnterToMainActivity();
            } else {
                // Policy access still missing after the settings screen is handed to
                // cwoodGlobalMethod.infoDialogAppFinish with the denial strings.
                cwoodGlobalMethod.infoDialogAppFinish(this, mContext, R.string.permission_deny_title, R.string.permission_deny_content );
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The application context is used for system services and the package manager. The
        // activity itself is passed where an Activity is required.
        mContext = getApplicationContext();
        // API levels 33, 31 and 29 are Android 13, 12 and 10. 33+ swaps storage permissions for
        // READ_MEDIA_* and adds POST_NOTIFICATIONS. 31+ adds the Bluetooth runtime permissions.
        // 29+ adds FOREGROUND_SERVICE. Below 29, only four permissions are requested.
        if (Build.VERSION.SDK_INT >= 33) {
            PERMISSIONS_ALL = new String[]
                    {
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT,

                        Manifest.permission.FOREGROUND_SERVICE,

                        Manifest.permission.ACCESS_FINE_LOCATION,

                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,

                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,

                        Manifest.permission.POST_NOTIFICATIONS,
                    };
        } // if (Build.VERSION.SDK_INT >= 33)
        else if (Build.VERSION.SDK_INT >= 31) {
            PERMISSIONS_ALL = new String[]
                    {
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT,

                        Manifest.permission.FOREGROUND_SERVICE,

                        Manifest.permission.ACCESS_FINE_LOCATION,

                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,

                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                    };
        } // if (Build.VERSION.SDK_INT >= 31)
        else if (Build.VERSION.SDK_INT >= 29) {
            PERMISSIONS_ALL = new String[]
                    {
                        Manifest.permission.FOREGROUND_SERVICE,

                        Manifest.permission.ACCESS_FINE_LOCATION,

                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,

                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                    };
        } // if (Build.VERSION.SDK_INT >= 29)
        else {
            PERMISSIONS_ALL = new String[]
                    {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                    };
        } // if (Build.VERSION.SDK_INT < 29)

        // Reset to null so that a launch without a deep link takes the plain branch in
        // EnterToMainActivity.
        firebaseDBID = null;
        firebaseDBRefID = null;
        newNoticeID = null;
        mBundle = null;

        View decorView = getWindow().getDecorView();
        // Hides the navigation and status bars while this screen is shown.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        Intent intent = getIntent();
        String action = intent.getAction();

        String dbID = intent.getStringExtra("EXTRA_DB_ID");
        String refID = intent.getStringExtra("EXTRA_DB_REF_ID");
        String noticeID = intent.getStringExtra("EXTRA_NOTICE_ID");


        // Only an exact "" is rejected, so a VIEW intent with no EXTRA_DB_REF_ID stores null and
        // ends up as a plain launch. The whole extras bundle is kept only for notices, for the
        // putExtras call later.
        if (Intent.ACTION_VIEW.equals(action) && !("".equals(refID))) {
            firebaseDBID = dbID;
            firebaseDBRefID = refID;
        }
        else if ("NOTIFICATION_VIEW".equals(action) && !("".equals(noticeID))) {
            newNoticeID = noticeID;
            mBundle = intent.getExtras();
        }
        // Collect the permissions that are not granted yet
        ArrayList<String> requestPermissions = new ArrayList<>();

        // Stays true only if every permission in PERMISSIONS_ALL is already granted, e.g. all 11
        // on API 33.
        boolean GrantResults = true;
        for (String permission : PERMISSIONS_ALL) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
                GrantResults = false;
            }
        }
        // Request standard permissions
        if (GrantResults) {
            handleNotificationAccessSetting();
        }
        else {
            // Request Permissions to Android
            FirebaseAuth.getInstance().signOut();
            // The current Firebase user is signed out whenever any permission is missing, before
            // the request dialog appears. Only the missing permissions are requested.
            ActivityCompat.requestPermissions(this, (String[])requestPermissions.toArray(new String[0]), ALL_PERMISSION_REQUEST_CODE);
        }
    } // protected void onCreate(Bundle savedInstanceState) {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)  {
        // Any other request code, or an empty result array, skips straight to the super call
        // below.
        if ( requestCode == ALL_PERMISSION_REQUEST_CODE && grantResults.length > 0 ) {
            boolean allPermissionsGranted = true;
            boolean shouldNotAskPermissions = true;
            // An empty grantResults, which Android sends when the request is interrupted, is a
            // cancellation: nothing is decided here and the flow does not continue.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, a false rationale means the system will not prompt for that
                    // permission again, and this one case clears shouldNotAskPermissions. Example:
                    // two denials, one with rationale true and one false, give
                    // app_setting_permission. If every denied permission shows a rationale, the
                    // message is permission_deny_content.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        shouldNotAskPermissions = false;
                        allPermissionsGranted = false;
                    } else {
                        allPermissionsGranted = false;
                    }
                }
            }
            // Handle permission results
            if (allPermissionsGranted) {
                handleNotificationAccessSetting();
            }
            else { // Infodialog After finish the App.
                int msg_res = R.string.app_setting_permission;
                if (shouldNotAskPermissions) {
                    msg_res = R.string.permission_deny_content;
                }
                cwoodGlobalMethod.infoDialogAppFinish(this, mContext, R.string.permission_deny_title, msg_res);
            }
        } // if ( requestCode
        // Runs for every request code, after this class's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } // public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
} // public class PermissionReqActivity extends AppCompatActivity {
