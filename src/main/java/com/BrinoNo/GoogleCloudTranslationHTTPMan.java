/*
 * Sends requests to the Google Cloud Translation v2 REST API through one shared asynchronous HTTP
 * client and hands the parsed results to listener or callback objects. Each public method first
 * checks connectivity and shows a dialog if there is none, then loads the API key from string
 * resources into the static KEY before any URL is built. The private helpers assemble the query
 * string piece by piece: key, source, target and the encoded text. Translation also requires a
 * positive balance in MainActivity.mFBUserCurrPoint, and after a successful parse it deducts
 * medals based on text length through MainActivity.mFBUserProfileMan.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import androidx.annotation.NonNull;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCloudTranslationHTTPMan {
    private static AsyncHttpClient client = new AsyncHttpClient();
    static {
        // makeTransChunk encodes q already; the client's own encoding would decode "%26" back to '&'
        // and cut the text there.
        client.setURLEncodingEnabled(false);
    }

    /**
     * Declared as float so that text length divided by it keeps its fraction before rounding up.
     */
    private static final float      NUMBER_OF_CHARACTER_PER_MEDAL = 300;
    private static final String     TAG                           = "GoogleCloudTranslate";
    private static final String     BASE_URL                      = "https://translation.googleapis.com/language/translate/v2";
    
    /**
     * Shared by every call; set from resources in each public method just before the URL is built,
     * and read by makeKeyChunk.
     */
    private static       String     KEY;

    /**
     * A null source becomes an empty value, giving "&source=" with nothing after it; the
     * translated response's detectedSourceLanguage is read in that case.
     */
    private static String langSource(String brand_sourceLang) {
        String sourceLang;
        if (brand_sourceLang == null) {
            sourceLang = "";
        } else {
            sourceLang = brand_sourceLang;
        }
        return "&source=" + sourceLang;
    }

    /**
     * A null target falls back to the device locale's language code, e.g. "ko" on a
     * Korean-language device, giving "&target=ko".
     */
    private static String langTarget(String brand_targetLang) {
        String targetLang;
        if (brand_targetLang == null) {
            targetLang = Locale.getDefault().getLanguage();
        } else {
            targetLang = brand_targetLang;
        }
        return "&target=" + targetLang;
    }

    /**
     * Starts the query string with "?", so it must be the first chunk appended after the path; the
     * value comes from the static KEY.
     */
    private static String makeKeyChunk(@NonNull String brand_apiKey) {
        return "?key=" + KEY;
    }

    /**
     * When used for the languages endpoint, the target controls the language in which the returned
     * language names are written.
     */
    private static String makeSupportLangUrl(String targetLang) {
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL)
                .append("/languages")
                .append(makeKeyChunk(KEY))
                .append(langTarget(targetLang));

        return sb.toString();
    }

    private static String makeTransChunk(@NonNull String text) {
        String encodedURL = null;
        try {
            // URLEncoder escapes '&', '=', '%' and non-ASCII bytes and turns spaces into '+';
            // UTF-8 is always supported, so the catch is not expected to run.
            encodedURL = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();;
        }

        return "&q=" + encodedURL;
    }

    private static String makeTranslateUrl(@NonNull String text, String sourceLang, String targetLang) {
        StringBuilder sb = new StringBuilder();
        // Order matters only for the key chunk, which begins with '?'; the others begin with '&'
        // and can follow in any order.
        sb.append(BASE_URL)
                .append(makeKeyChunk(KEY))
                .append(langSource(sourceLang))
                .append(langTarget(targetLang))
                .append(makeTransChunk(text));

        Log.d(TAG, "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA Text Length : " + text.length());
        Log.d(TAG, "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA URL Length : " + sb.toString().length());

        return sb.toString();
    }

    public static void supportLangPostHashMap(final Activity activity, final Context context,
                                              String targetLang, SupportLangMapListener listener) {
        // With no network connection the method returns early, and the listener is not called.
        networkManager conman = new networkManager(context);
        if (conman.haveNetworkConnection() == false) {
            if (activity.isFinishing() == false) {
                cwoodGlobalMethod.infoDialog(activity,
                        context,
                        R.string.network_fail_title,
                        R.string.network_fail_content);
            }
            return;
        }
        // Loaded here so that makeSupportLangUrl, called later in this method, sees the key.
        KEY = context.getResources().getString(R.string.google_translate_key);

        final SupportLangMapListener transSupportLangHashMapListener = listener;
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    HashMap<String, String> languageMap = new HashMap<>();

                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray supportLangList = dataObject.getJSONArray("languages");
                    for (int lSize = 0; lSize < supportLangList.length(); lSize++) {
                        JSONObject langObject = supportLangList.getJSONObject(lSize);
                        // Entries missing a field get "no-data"; several entries without a code
                        // all land on the one "no-data" key, and for any repeated code the last
                        // name wins.
                        String supportLangCode = langObject.optString("language", "no-data");
                        String supportLangName = langObject.optString("name", "no-data");
                        languageMap.put(supportLangCode, supportLangName);
                    }
                    transSupportLangHashMapListener.transSupportLangHashMapResult(languageMap);
                } catch (JSONException e) {
                    // A malformed body is reported as a null map, so listeners must handle null.
                    transSupportLangHashMapListener.transSupportLangHashMapResult(null);
                    e.printStackTrace();
                }
            }
        };

        client.get(makeSupportLangUrl(targetLang), jsonHttpResponseHandler);
    }

    public static void supportLangPostList(final Activity activity, final Context context,
                                           String targetLang, SupportLangListListener listener) {
        networkManager conman = new networkManager(context);
        if (conman.haveNetworkConnection() == false) {
            if (activity.isFinishing() == false) {
                cwoodGlobalMethod.infoDialog(activity,
                        context,
                        R.string.network_fail_title,
                        R.string.network_fail_content);
            }
            return;
        }
        KEY = context.getResources().getString(R.string.google_translate_key);

        final SupportLangListListener transSupportLangListListener = listener;
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Holds only language codes, in the order the response lists them; despite its
                    // name this is a list.
                    List<String> languageMap = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray supportLangList = dataObject.getJSONArray("languages");
                    for (int lSize = 0; lSize < supportLangList.length(); lSize++) {
                        JSONObject langObject = supportLangList.getJSONObject(lSize);
                        // A missing code is added as "no-data" instead of being skipped, so the
                        // list keeps one entry per response item.
                        String supportLangCode = langObject.optString("language", "no-data");
                        languageMap.add(supportLangCode);
                    }
                    transSupportLangListListener.transSupportLangListResult(languageMap);
                } catch (JSONException e) {
                    // Parsing failure is reported as null, matching the map variant.
                    transSupportLangListListener.transSupportLangListResult(null);
                    e.printStackTrace();
                }
            }
        };

        client.get(makeSupportLangUrl(targetLang), jsonHttpResponseHandler);
    }

    public static void translatePost(final Activity activity, final Context context,
                                     String text, String sourceLang, String targetLang,
                                     final TranslateCallback translateCallback) {
        networkManager conman = new networkManager(context);
        if (conman.haveNetworkConnection() == false) {
            if (activity.isFinishing() == false) {
                cwoodGlobalMethod.infoDialog(activity,
                        context,
                        R.string.network_fail_title,
                        R.string.network_fail_content);
            }
            return;
        }

        // Requires only a positive balance; the cost worked out below is not compared with it
        // here.
        if (MainActivity.mFBUserCurrPoint <= 0) {
            if (activity.isFinishing() == false) {
                cwoodGlobalMethod.infoDialog(activity,
                        context,
                        R.string.reward_point_title,
                        R.string.reward_point_content);
            }
            return;
        }
        KEY = context.getResources().getString(R.string.google_translate_key);

        // one medal per started block of NUMBER_OF_CHARACTER_PER_MEDAL characters, as a negative delta
        float frontPointFloat     = (float) text.length() / NUMBER_OF_CHARACTER_PER_MEDAL;
        // Worked example: 700 characters give 700 / 300 = 2.33, rounded up to 3 and stored as -3;
        // 300 characters cost exactly 1; empty text costs 0.
        float numberOfMedalToPay  = (float) Math.ceil(frontPointFloat);
        final int consumePointInt = -(int) numberOfMedalToPay;

        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray transArray = dataObject.getJSONArray("translations");
                    // Only the first translation is read; an empty array makes getJSONObject
                    // throw, which ends in translateFailure.
                    JSONObject transObject = transArray.getJSONObject(0);
                    String detectedSourceLanguage = transObject.optString("detectedSourceLanguage", "no-data");
                    String translatedText = transObject.optString("translatedText", "no-data");

                    Spanned finalTransString;
                    // The API returns HTML-escaped text, so entities such as "&#39;" are decoded
                    // here; the flag form exists only from API 24, so older devices use the
                    // one-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        finalTransString = Html.fromHtml(translatedText, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        finalTransString = Html.fromHtml(translatedText);
                    }

                    // toString drops any spans, leaving plain decoded text. The callback runs
                    // before the deduction, and medals are taken only after a response parsed
                    // without error.
                    translateCallback.translateSuccess(detectedSourceLanguage, finalTransString.toString());
                    MainActivity.mFBUserProfileMan.userPointDown(consumePointInt);
                    Log.i(TAG, "################ Translation Cosumed Medal : " + consumePointInt);
                } catch (JSONException e) {
                    translateCallback.translateFailure();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse){
                translateCallback.translateFailure();
            }
        };

        client.get(makeTranslateUrl(text, sourceLang, targetLang), jsonHttpResponseHandler);
    }
}
