package com.lljjcoder.citywheel;

/**
 * Stand-in for the city picker's CityConfig (com.lljjcoder, not served by any registry): what the
 * picker dialog shows and which province/city/district it starts on.
 */
public class CityConfig {

    private final String mTitle;
    private final int mVisibleItems;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;
    private final int mItemLayout;
    private final int mItemTextViewId;
    private final boolean mShowGAT;

    private CityConfig(Builder b) {
        mTitle = b.mTitle;
        mVisibleItems = b.mVisibleItems;
        mProvince = b.mProvince;
        mCity = b.mCity;
        mDistrict = b.mDistrict;
        mItemLayout = b.mItemLayout;
        mItemTextViewId = b.mItemTextViewId;
        mShowGAT = b.mShowGAT;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    /** Layout of one list row, or 0 for the framework's plain row. */
    public int getCustomItemLayout() {
        return mItemLayout;
    }

    public int getCustomItemTextViewId() {
        return mItemTextViewId;
    }

    /** Whether Hong Kong, Macau and Taiwan are offered. */
    public boolean isShowGAT() {
        return mShowGAT;
    }

    /** Province-city-district picking is the only kind the app uses. */
    public enum WheelType {
        PRO_CITY_DIS
    }

    public static class Builder {
        private String mTitle = "";
        private int mVisibleItems = 5;
        private String mProvince;
        private String mCity;
        private String mDistrict;
        private int mItemLayout;
        private int mItemTextViewId;
        private boolean mShowGAT = true;

        public Builder() {
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        /** Rows shown at once in each list. */
        public Builder visibleItemsCount(int count) {
            mVisibleItems = count;
            return this;
        }

        public Builder province(String province) {
            mProvince = province;
            return this;
        }

        public Builder city(String city) {
            mCity = city;
            return this;
        }

        public Builder district(String district) {
            mDistrict = district;
            return this;
        }

        // The three cyclic options wrap a scroll wheel; the stand-in shows plain lists, which do
        // not wrap, so they are accepted and have no effect.
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        /** Only PRO_CITY_DIS exists, so the picker always shows the three lists. */
        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public Builder setCustomItemLayout(int layoutId) {
            mItemLayout = layoutId;
            return this;
        }

        public Builder setCustomItemTextViewId(int textViewId) {
            mItemTextViewId = textViewId;
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            mShowGAT = showGAT;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
