package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout's RefreshHeader (not served by any registry): a View shown above
 * the content while it is pulled down or refreshing.
 */
public interface RefreshHeader {
    /** How the layout places the header in the strip that the pull uncovers. */
    SpinnerStyle getSpinnerStyle();
}
