package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;

/**
 * Shows an h5 page (agreements, rules, VIP explanation) given by the "url" extra. The callers pass
 * no title, so the top bar shows the page's own title once it is loaded.
 */
public class WebViewActivity extends BaseActivity {

    private TopBarView mTopView;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.web_view_layout);
        mTopView = getViewById(R.id.top_view);
        mWebView = getViewById(R.id.web_view);
        setListener();
        processLogic(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Links open in this same WebView instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTopView.getCenterTextView().setText(title);
            }
        });
        String url = getUrl();
        if (url != null && !url.isEmpty()) {
            mWebView.loadUrl(url);
        }
    }

    /** The page to show: the "url" extra. */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 2 is the left (back) button
                if (action == 2) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
