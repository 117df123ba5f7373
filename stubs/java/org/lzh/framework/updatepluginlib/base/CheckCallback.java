package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Stand-in for the update plugin's CheckCallback (org.lzh.framework.updatepluginlib, not served by
 * any registry): the steps and outcome of an update check, on the main thread.
 */
public interface CheckCallback {

    void onCheckStart();

    void hasUpdate(Update update);

    void noUpdate();

    void onCheckError(Throwable t);

    void onUserCancel();

    void onCheckIgnore(Update update);
}
