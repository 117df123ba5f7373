package com.wngbo.www.common_postphoto.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for common_postphoto's ISLookConfig (com.wngbo.www.common_postphoto, not served by any
 * registry): the photos the viewer shows and where it starts.
 */
public class ISLookConfig implements Serializable {

    private final boolean mLock;
    private final int mStartNum;
    private final ArrayList<String> mPhotoPaths;

    private ISLookConfig(Builder b) {
        mLock = b.mLock;
        mStartNum = b.mStartNum;
        mPhotoPaths = b.mPhotoPaths;
    }

    /** A locked viewer shows only the start photo. */
    public boolean isLock() {
        return mLock;
    }

    public int getStartNum() {
        return mStartNum;
    }

    public List<String> getPhotoPaths() {
        return mPhotoPaths;
    }

    public static class Builder {
        private boolean mLock;
        private int mStartNum;
        private ArrayList<String> mPhotoPaths = new ArrayList<>();

        public Builder() {
        }

        public Builder setLock(boolean lock) {
            mLock = lock;
            return this;
        }

        public Builder setStartNum(int startNum) {
            mStartNum = startNum;
            return this;
        }

        public Builder setPhotoPaths(List<String> paths) {
            mPhotoPaths = new ArrayList<>(paths);
            return this;
        }

        public ISLookConfig build() {
            return new ISLookConfig(this);
        }
    }
}
