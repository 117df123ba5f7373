/*
 * Single-method callback that hands a URL string to its implementer through onDelete.
 */
package com.jalsatec.app.paiba.callback;

public interface PaiBaImageCallback {
    void onDelete(String url);
}
