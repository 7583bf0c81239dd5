package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.List;
import java.util.Locale;

/**
 * The app-wide dialog and overlay toolkit. Every dialog is a view added on top of the activity's
 * content root (android.R.id.content), never a Dialog window. One notice at a time: while
 * isShownFlag is set, a further notice is dropped. List dialogs are not counted by the flag.
 */
public class cwoodGlobalMethod {
    private static final String TAG = "cwoodGlobalMethod";

    public interface infoDialogClickListener {
        void clickFinished();
    }

    public interface infoDialogOkCancelNewClickListener {
        void clickOk();
        void clickCancel();
    }

    public interface listClickListener {
        void clickFinished(int position);
    }

    public interface listWithButtonClickListener {
        void clickAccept();
        void clickDismiss();
        void clickItem(int position);
    }

    public interface itemSelectListener {
        void itemSelectClick(int position);
    }

    public interface backKeyActionFinishListener {
        void viewOutFinished();
    }

    public interface onUserProfileEditListener {
        void profileDoneClicked(ImageView centerIcon, EditText nickName);
    }

    /** The notice or purchase dialog now shown, null when none. */
    public static View mDialogView = null;
    /** Set while a notice is shown. Whoever removes the notice clears it. */
    public static boolean isShownFlag = false;
    /**
     * App locale codes stored as APPLICATION_LOCALE, in the order of R.array.language_item_array.
     * "device_lang" (nothing chosen) is not among them.
     */
    public static String[] gSupportLangList = {
            "en_US", "ko_KR", "ja_JP", "zh_CN", "zh_TW", "es_ES", "fr_FR", "de_DE", "it_IT",
            "pt_BR", "ru_RU", "ar_SA", "hi_IN", "id_ID", "th_TH", "vi_VN", "tr_TR", "nl_NL"};

    private static AdView mMediumRectAdView = null;
    private static FrameLayout mMediumRectAdFrame = null;

    //---------------------------------------------------------------------------------------------
    // Utilities
    //---------------------------------------------------------------------------------------------
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The base context configured for the stored locale code ("xx" or "xx_YY"). "device_lang"
     * keeps the device's locale.
     */
    public static Context getNewBaseContextWithLocale(Context base, String lang) {
        if (lang == null || lang.equals("device_lang")) return base;
        Locale locale = (lang.length() < 4) ? new Locale(lang) : new Locale(lang.substring(0, 2), lang.substring(3, 5));
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /** Ignores further taps on the view for 600 ms. */
    public static void preventMultiClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }

    public static void onPause(Activity activity) {
        if (mMediumRectAdView != null) mMediumRectAdView.pause();
    }

    //---------------------------------------------------------------------------------------------
    // Medium rectangle ad over a transparent overlay
    //---------------------------------------------------------------------------------------------
    public static void destroyMediumRectBannerAD() {
        if (mMediumRectAdView != null) {
            mMediumRectAdView.destroy();
            mMediumRectAdView = null;
        }
        if (mMediumRectAdFrame != null) {
            if (mMediumRectAdFrame.getParent() != null) ((ViewGroup) mMediumRectAdFrame.getParent()).removeView(mMediumRectAdFrame);
            mMediumRectAdFrame = null;
        }
    }

    /**
     * Loads a medium rectangle ad into a transparent overlay. The overlay shows only once the ad
     * has loaded; a tap on it or a failed load removes it. where names the caller.
     */
    public static void transparentMediumRectAd(Activity activity, String where) {
        if (activity.isFinishing() || mMediumRectAdFrame != null) return;
        ViewGroup group = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        mMediumRectAdFrame = new FrameLayout(activity);
        mMediumRectAdFrame.setVisibility(View.GONE);
        mMediumRectAdView = new AdView(activity.getApplicationContext());
        mMediumRectAdView.setAdUnitId(activity.getString(R.string.banner_adunitid_InsideSheet));
        mMediumRectAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mMediumRectAdView.setTag(R.string.adview_caller, where);
        mMediumRectAdFrame.addView(mMediumRectAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMediumRectAdFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyMediumRectBannerAD();
            }
        });
        group.addView(mMediumRectAdFrame);
        mMediumRectAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mMediumRectAdFrame != null) mMediumRectAdFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (BuildConfig.DEBUG) Log.i(TAG, "Medium rectangle ad (" + where + ") failed: " + adError.getCode());
                destroyMediumRectBannerAD();
            }
        });
        mMediumRectAdView.loadAd(new AdRequest.Builder().build());
    }

    //---------------------------------------------------------------------------------------------
    // Notices
    //---------------------------------------------------------------------------------------------
    public static void infoDialog(Activity activity, Context context, int titleRes, int contentRes) {
        showNotice(activity, R.layout.dialog_notice, context.getString(titleRes), context.getString(contentRes), null, false, null);
    }

    public static void infoDialog(Activity activity, String title, String content) {
        showNotice(activity, R.layout.dialog_notice, title, content, null, false, null);
    }

    public static void infoDialogStr(Activity activity, String title, String content, infoDialogClickListener listener) {
        showNotice(activity, R.layout.dialog_notice, title, content, listener, false, null);
    }

    public static void infoDialogIndex(Activity activity, Context context, int titleRes, int contentRes, infoDialogClickListener listener) {
        showNotice(activity, R.layout.dialog_notice, context.getString(titleRes), context.getString(contentRes), listener, false, null);
    }

    /** A notice whose OK, or back, closes the whole app. */
    public static void infoDialogAppFinish(Activity activity, Context context, int titleRes, int contentRes) {
        showNotice(activity, R.layout.dialog_notice, context.getString(titleRes), context.getString(contentRes), null, true, null);
    }

    /**
     * A notice with "don't show again". Its title picks the SharedPreference *_DIALOG_SHOW key
     * that holds whether it shows. Once turned off, the listener is called at once with no dialog.
     */
    public static void infoDialogWithCheckbox(Activity activity, Context context, int titleRes, int contentRes, infoDialogClickListener listener) {
        String showKey = dialogShowKey(titleRes);
        if (showKey != null && !SharedPreference.read(showKey, true)) {
            if (listener != null) listener.clickFinished();
            return;
        }
        showNotice(activity, R.layout.dialog_notice_with_checkbox, context.getString(titleRes), context.getString(contentRes), listener, false, showKey);
    }

    private static String dialogShowKey(int titleRes) {
        switch (titleRes) {
            case R.string.walking_mode_title:            return SharedPreference.WALKING_MODE_DIALOG_SHOW;
            case R.string.light_mode_title:              return SharedPreference.FACE_LIGHT_DIALOG_SHOW;
            case R.string.marker_operation_title:        return SharedPreference.MARKER_OPERATION_DIALOG_SHOW;
            case R.string.drive_mode_onmap_click_title:  return SharedPreference.ONMAP_CLICK_DIALOG_SHOW;
            case R.string.face_config_exit_title:        return SharedPreference.DROWSINESS_CONFIG_EXIT_DIALOG_SHOW;
            case R.string.distance_unit_title:           return SharedPreference.DISTANCE_UNIT_DIALOG_SHOW;
            case R.string.area_calc_desc_title:          return SharedPreference.AREA_CALC_DESC_DIALOG_SHOW;
            default:                                     return null;
        }
    }

    private static void showNotice(final Activity activity, int layoutRes, String title, String content,
                                   final infoDialogClickListener listener, final boolean appFinish, final String showKey) {
        if (activity.isFinishing() || isShownFlag) return;
        final ViewGroup group = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(activity).inflate(layoutRes, null);
        ((TextView) dialogView.findViewById(R.id.route_finish_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.route_finish_text)).setText(content);
        animateHelper.ShakeIconWithPivot(dialogView.findViewById(R.id.front_bell_icon));
        final CheckBox dontShowCheckBox = dialogView.findViewById(R.id.notice_dont_show_checkbox);
        if (dontShowCheckBox != null && showKey == null) dontShowCheckBox.setVisibility(View.GONE);

        group.addView(dialogView);
        mDialogView = dialogView;
        isShownFlag = true;

        final View okButton = dialogView.findViewById(R.id.OK_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okButton.setOnClickListener(null);
                animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1f, 20, 100);
                okButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(group, dialogView);
                        if (showKey != null && dontShowCheckBox.isChecked()) SharedPreference.write(showKey, false);
                        if (appFinish) activity.finishAffinity();
                        if (listener != null) listener.clickFinished();
                    }
                }, 280);
            }
        });
        backKeyClicks(dialogView, okButton);
    }

    /** An OK/cancel notice; each button removes it, then calls the listener. */
    public static void infoDialogOkCancelNew(Activity activity, Context context, int titleRes, int contentRes,
                                             final infoDialogOkCancelNewClickListener listener) {
        final ViewGroup group = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View dialogView = infoDialogOkCancelView(activity, context, titleRes, contentRes, group);
        if (dialogView == null) return;
        mDialogView = dialogView;
        final View okButton = dialogView.findViewById(R.id.ok_button);
        final View cancelButton = dialogView.findViewById(R.id.cancel_button);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                okButton.setOnClickListener(null);
                cancelButton.setOnClickListener(null);
                animateHelper.ClickIconScaleUpDownAlpha(v, 0.8f, 1f, 20, 100);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(group, dialogView);
                        if (v == okButton) listener.clickOk();
                        else listener.clickCancel();
                    }
                }, 280);
            }
        };
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        backKeyClicks(dialogView, cancelButton);
    }

    /**
     * Adds an OK/cancel notice to group and returns it with its buttons unwired, or null when a
     * notice is already shown. The caller removes it and clears isShownFlag.
     */
    public static View infoDialogOkCancelView(Activity activity, Context context, int titleRes, int contentRes, ViewGroup group) {
        if (activity.isFinishing() || isShownFlag) return null;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ok_cancel, null);
        ((TextView) dialogView.findViewById(R.id.ok_cancel_title)).setText(titleRes);
        ((TextView) dialogView.findViewById(R.id.ok_cancel_content)).setText(contentRes);
        animateHelper.ShakeIconWithPivot(dialogView.findViewById(R.id.front_bell_icon));
        group.addView(dialogView);
        isShownFlag = true;
        backKeyClicks(dialogView, dialogView.findViewById(R.id.cancel_button));
        return dialogView;
    }

    /**
     * A notice over the whole screen. Empty title and content take the mode's texts: "version_check"
     * tells that a newer version is out.
     */
    public static void infoFullScreenDialog(Activity activity, Context context, ResourceFileManager resFileManager,
                                            String title, String content, String mode) {
        if (mode.equals("version_check")) {
            if (title.isEmpty()) title = context.getString(R.string.version_check_title);
            if (content.isEmpty()) content = context.getString(R.string.new_version_content);
        }
        showNotice(activity, R.layout.dialog_notice, title, content, null, false, null);
    }

    /** Removes the dialog; when it is the one shown, the next notice may show. */
    private static void removeDialog(ViewGroup group, View dialogView) {
        group.removeView(dialogView);
        if (mDialogView == dialogView) {
            mDialogView = null;
            isShownFlag = false;
        }
    }

    /** The back key presses the given button of a dialog. */
    private static void backKeyClicks(View dialogView, final View button) {
        dialogView.setFocusableInTouchMode(true);
        dialogView.requestFocus();
        dialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) button.performClick();
                return true;
            }
        });
    }

    //---------------------------------------------------------------------------------------------
    // List dialogs (layouts holding list_dialog_card, list_dialog_title and list_dialog_listview)
    //---------------------------------------------------------------------------------------------
    /**
     * A pick list. A pick removes the list, shrinking it into anchor when given, then calls the
     * listener. The layout's cancel_button, when it has one, or back closes it with no pick.
     */
    public static View listDialog(Activity activity, Context context, int layoutRes, int titleRes, BaseAdapter adapter,
                                  int checkedPos, final TextView anchor, final listClickListener listener) {
        final ViewGroup group = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View dialogView = inflateListDialog(context, layoutRes, context.getString(titleRes), adapter, checkedPos);
        final ListView listView = dialogView.findViewById(R.id.list_dialog_listview);
        group.addView(dialogView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                listView.setOnItemClickListener(null);
                animateHelper.ClickIconScaleUpDownAlpha(view, 0.9f, 1f, 20, 100);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeListDialog(group, dialogView, anchor);
                        listener.clickFinished(position);
                    }
                }, 280);
            }
        });
        View exitButton = dialogView.findViewById(R.id.cancel_button);
        if (exitButton != null) {
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeListDialog(group, dialogView, anchor);
                }
            });
            backKeyClicks(dialogView, exitButton);
        } else {
            attachBackKeyListener(group, dialogView, null, null);
        }
        return dialogView;
    }

    /**
     * A pick list with the checked row marked. A pick calls the listener at once and leaves the
     * list up: the caller removes the returned view. Back removes it with no pick.
     */
    public static View listDialog(Activity activity, int layoutRes, String title, ArrayAdapter<String> adapter,
                                  int checkedPos, final listClickListener listener) {
        final ViewGroup group = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View dialogView = inflateListDialog(activity, layoutRes, title, adapter, checkedPos);
        ListView listView = dialogView.findViewById(R.id.list_dialog_listview);
        group.addView(dialogView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.clickFinished(position);
            }
        });
        attachBackKeyListener(group, dialogView, null, null);
        return dialogView;
    }

    /**
     * A voice list with accept (ok_button) and dismiss (cancel_button). A tap marks the row and
     * calls clickItem; accept and dismiss remove the list, shrinking it into the radio group,
     * then call the listener. gender is shown after the title. While the listener runs, the radio
     * group opens no second list (dismiss checks the earlier radio again).
     */
    public static void listDialogWithButtons(Activity activity, Context context, int layoutRes, String title,
                                             final EmojiTextCheckMarkListAdapterForVoice adapter, String gender,
                                             final RadioGroup radioGroup, final listWithButtonClickListener listener) {
        if (radioGroup.getTag() != null) return;
        final ViewGroup group = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View dialogView = inflateListDialog(context, layoutRes, title + " " + gender, adapter, -1);
        ListView listView = dialogView.findViewById(R.id.list_dialog_listview);
        group.addView(dialogView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setPrevSelItemTitle(position);
                adapter.notifyDataSetChanged();
                listener.clickItem(position);
            }
        });
        final View acceptButton = dialogView.findViewById(R.id.ok_button);
        final View dismissButton = dialogView.findViewById(R.id.cancel_button);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptButton.setOnClickListener(null);
                dismissButton.setOnClickListener(null);
                closeListDialog(group, dialogView, radioGroup);
                radioGroup.setTag(dialogView);
                if (v == acceptButton) listener.clickAccept();
                else listener.clickDismiss();
                radioGroup.setTag(null);
            }
        };
        acceptButton.setOnClickListener(clickListener);
        dismissButton.setOnClickListener(clickListener);
        backKeyClicks(dialogView, dismissButton);
    }

    /**
     * The purchase choices. A pick removes the list and calls the listener. For a subscription
     * the subscription panel with its price is shown above the list.
     */
    public static void purchaseItemSelectDialog(final Activity activity, Context context, List<String> items, boolean subscription,
                                                final itemSelectListener listener) {
        if (activity.isFinishing() || isShownFlag) return;
        final ViewGroup group = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View dialogView = inflateListDialog(context, R.layout.dialog_list, "",
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items), -1);
        dialogView.findViewById(R.id.list_dialog_title).setVisibility(View.GONE);
        final ListView listView = dialogView.findViewById(R.id.list_dialog_listview);
        group.addView(dialogView);
        mDialogView = dialogView;
        isShownFlag = true;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                listView.setOnItemClickListener(null);
                animateHelper.ClickIconScaleUpDownAlpha(view, 0.9f, 1f, 20, 100);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(group, dialogView);
                        listener.itemSelectClick(position);
                    }
                }, 280);
            }
        });
        attachBackKeyListener(group, dialogView, null, null);
        if (subscription) group.post(new SubscriptionDialogRunnable(activity));
    }

    private static View inflateListDialog(Context context, int layoutRes, String title, BaseAdapter adapter, int checkedPos) {
        View dialogView = LayoutInflater.from(context).inflate(layoutRes, null);
        ((TextView) dialogView.findViewById(R.id.list_dialog_title)).setText(title);
        ListView listView = dialogView.findViewById(R.id.list_dialog_listview);
        listView.setAdapter(adapter);
        if (checkedPos >= 0) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(checkedPos, true);
            listView.setSelection(checkedPos);
        }
        return dialogView;
    }

    /** Shrinks the list card into the target's centre, then removes the list; at once without a target. */
    private static void closeListDialog(final ViewGroup group, final View dialogView, View target) {
        View card = dialogView.findViewById(R.id.list_dialog_card);
        if (target == null || card == null) {
            group.removeView(dialogView);
            return;
        }
        Rect targetRect = new Rect();
        target.getGlobalVisibleRect(targetRect);
        card.setPivotX(0f);
        card.setPivotY(0f);
        animateHelper.ShrinkOutAnim(card, targetRect.centerX(), targetRect.centerY(), 380);
        dialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                group.removeView(dialogView);
            }
        }, 400);
    }

    //---------------------------------------------------------------------------------------------
    // Back key
    //---------------------------------------------------------------------------------------------
    /**
     * The back key removes the dialog view from group. With a mode the view first slides out in
     * that SlideInOut direction (the side it came in from). The listener is called once it is
     * gone.
     */
    public static void attachBackKeyListener(final ViewGroup group, final View dialogView, final Integer mode,
                                             final backKeyActionFinishListener listener) {
        dialogView.setFocusableInTouchMode(true);
        dialogView.requestFocus();
        dialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                dialogView.setOnKeyListener(null);
                Runnable remove = new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(group, dialogView);
                        if (listener != null) listener.viewOutFinished();
                    }
                };
                if (mode == null) {
                    remove.run();
                } else {
                    animateHelper.SlideInOut(dialogView, false, mode, 380);
                    dialogView.postDelayed(remove, 400);
                }
                return true;
            }
        });
    }
}
