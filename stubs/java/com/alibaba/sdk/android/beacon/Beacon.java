package com.alibaba.sdk.android.beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Ali's Beacon remote-config client (com.alibaba.sdk.android.beacon, not served by
 * any registry). No config server is reachable here, so start() hands its listeners the configs it
 * holds, which is none.
 */
public class Beacon {

    private final List<OnUpdateListener> mListeners = new ArrayList<>();
    private final List<Config> mConfigs = new ArrayList<>();

    public void addUpdateListener(OnUpdateListener listener) {
        mListeners.add(listener);
    }

    /** Reports the current config list to every listener. */
    public void start() {
        List<Config> configs = Collections.unmodifiableList(new ArrayList<>(mConfigs));
        for (OnUpdateListener listener : mListeners) {
            listener.onUpdate(configs);
        }
    }

    public interface OnUpdateListener {
        void onUpdate(List<Config> configs);
    }

    /** One remote setting; no caller reads its members. */
    public static class Config {
    }
}
