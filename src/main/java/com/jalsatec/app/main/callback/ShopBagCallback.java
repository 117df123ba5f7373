/*
 * Callbacks by which shopping-bag rows report selection, quantity changes and deletion by
 * position.
 */
package com.jalsatec.app.main.callback;

public interface ShopBagCallback {
    void onSelectMerchant(int position);
    void onSelectShop(int position);
    void onChangeShopNum(int position,int num);
    void onDeleteShop(int position);
}
