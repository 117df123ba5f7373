package com.wngbo.www.common_postphoto.config;

import java.io.Serializable;

/**
 * Stand-in for common_postphoto's ISListConfig (com.wngbo.www.common_postphoto, not served by any
 * registry): how many photos the picker takes and whether it keeps earlier picks.
 */
public class ISListConfig implements Serializable {

    private final boolean mMultiSelect;
    private final boolean mRememberSelected;
    private final int mMaxNum;

    private ISListConfig(Builder b) {
        mMultiSelect = b.mMultiSelect;
        mRememberSelected = b.mRememberSelected;
        mMaxNum = b.mMaxNum;
    }

    public boolean isMultiSelect() {
        return mMultiSelect;
    }

    /** Whether a pick adds to Constant.imageList instead of replacing the selection. */
    public boolean isRememberSelected() {
        return mRememberSelected;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    public static class Builder {
        private boolean mMultiSelect = true;
        private boolean mRememberSelected = true;
        private int mMaxNum = 9;

        public Builder() {
        }

        public Builder multiSelect(boolean multiSelect) {
            mMultiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            mRememberSelected = rememberSelected;
            return this;
        }

        public Builder maxNum(int maxNum) {
            mMaxNum = maxNum;
            return this;
        }

        // The options below style the library's own photo grid (title, colours, camera cell). The
        // stand-in uses the framework's picker, which draws itself, so they have no effect.
        public Builder btnBgColor(int color) {
            return this;
        }

        public Builder btnTextColor(int color) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder title(String title) {
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
