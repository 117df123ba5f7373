package com.jalsatec.app.main.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.api.MainApi;

/**
 * Page of one activity (活动) from the start-up pop-ups, shown in a WebView. Extras: "id" and
 * "type" of the activity and "url" of its page (MainActivity also passes "target", its target
 * ids, which the page itself carries). ViewUtils.showActivityView passes no url; then the page is
 * asked from the h5 activity address with the id and type as query parameters.
 */
public class ActivityActivity extends BaseActivity {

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
        // Links inside the activity page stay in this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTopView.getCenterTextView().setText(title);
            }
        });

        int id = getIntent().getIntExtra("id", 0);
        int type = getIntent().getIntExtra("type", 0);
        String url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty()) {
            url = MainApi.H5_ACTIVITY + "?id=" + id + "&type=" + type;
        }
        mWebView.loadUrl(url);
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
