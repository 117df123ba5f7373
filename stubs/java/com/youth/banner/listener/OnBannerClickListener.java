package com.youth.banner.listener;

/**
 * Stand-in for youth Banner's OnBannerClickListener (not served by any registry): told which
 * image was tapped, counted from 1.
 */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
