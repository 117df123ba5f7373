package com.alibaba.sdk.android.beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Ali's Beacon remote-config client (com.alibaba.sdk.android.beacon, not served by
 * any registry). No config server is reachable here, so start() hands its listeners an empty
 * config list.
 */
public class Beacon {

    private final List<OnUpdateListener> mListeners = new ArrayList<>();

    public void addUpdateListener(OnUpdateListener listener) {
        mListeners.add(listener);
    }

    /** Reports the (empty) config list to every listener. */
    public void start() {
        List<Config> configs = Collections.emptyList();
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
