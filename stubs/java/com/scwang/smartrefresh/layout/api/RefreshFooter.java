package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout's RefreshFooter (not served by any registry): a View shown below
 * the content while it is pulled up or loading more.
 */
public interface RefreshFooter {
    /** How the layout places the footer in the strip that the pull uncovers. */
    SpinnerStyle getSpinnerStyle();
}
