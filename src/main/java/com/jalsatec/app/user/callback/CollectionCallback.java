/*
 * Notifies a listener that collections changed; CollectionShopFragment refetches in response.
 */
package com.jalsatec.app.user.callback;

public interface CollectionCallback {
    void onCollectionChanged();
}
