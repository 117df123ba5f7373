package com.jalsatec.app.main.ui;

import com.jalsatec.app.http.api.MainApi;
import com.jalsatec.app.user.ui.WebViewActivity;

/**
 * Page of one activity (活动) from the start-up pop-ups, shown in a WebView. Extras: "id" and
 * "type" of the activity and "url" of its page (MainActivity also passes "target", its target
 * ids, which this screen does not read). ViewUtils.showActivityView passes no url; then the page is
 * asked from the h5 activity address with the id and type as query parameters.
 */
public class ActivityActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        String url = super.getUrl();
        if (url == null || url.isEmpty()) {
            url = MainApi.H5_ACTIVITY + "?id=" + getIntent().getIntExtra("id", 0)
                    + "&type=" + getIntent().getIntExtra("type", 0);
        }
        return url;
    }
}
