package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout's SpinnerStyle (not served by any registry).
 * Translate: the header/footer keeps its full height and slides in with the pull.
 * Scale: the header/footer is laid out in just the uncovered strip, so it grows with the pull.
 */
public enum SpinnerStyle {
    Translate,
    Scale
}
