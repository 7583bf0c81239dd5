/*
 * Shows a web page in a fragment, using the "url" string from the fragment's arguments. onCreate
 * reads the URL, and onCreateView inflates the layout, loads the page and enables JavaScript, wide
 * viewport and zoom. On a configuration change the view is inflated again and the page reloads.
 */
package com.BrinoNo;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewFragment extends Fragment {

    private final static String TAG = "CWoodWebFragment";

    private WebView mWebView;
    private WebSettings mWebSettings;

    private String mWebURL;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fragment's current root is cleared, and a freshly inflated layout is added inside
        // it, so the page loads again from mWebURL.
        ViewGroup parent = (ViewGroup) getView();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        View inflatedView = onCreateView(getActivity().getLayoutInflater(), parent, null);
        if (parent != null) {
            parent.addView(inflatedView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Arguments must be set before onCreate, because getString is called on the bundle
        // directly.
        mWebURL = bundle.getString("url");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_fragment, container, false);

        mWebView = (WebView) rootView.findViewById(R.id.webview_for_fragment);

        mWebView.loadUrl(mWebURL);

        mWebSettings = mWebView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
