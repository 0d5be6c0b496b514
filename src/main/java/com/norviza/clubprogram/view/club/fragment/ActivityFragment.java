/*
 * Builds its view as a bare WebView in code, with JavaScript and DOM storage turned on, and loads
 * the URL passed to newInstance. The WebView is destroyed along with the view and rebuilt and
 * reloaded the next time onCreateView runs.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Community "活动" tab: the promotion page (promotionConfig.url) in a WebView.
 */
public class ActivityFragment extends Fragment {

    private WebView webView;

    public static ActivityFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        // The URL goes into the arguments so a recreated fragment loads the same page.
        bundle.putString("url", url);
        ActivityFragment fragment = new ActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // JavaScript and DOM storage are turned on, so the page's scripts and their local storage
        // work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside the tab.
        webView.setWebViewClient(new WebViewClient());
        // With no arguments the WebView stays blank.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroying the WebView frees its resources when the view goes away, and nulling the
            // field keeps a destroyed instance from being reused.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
