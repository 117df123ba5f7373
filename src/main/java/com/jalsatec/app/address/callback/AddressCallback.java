/*
 * Receives the address ID when a row's edit, delete or set-default control is tapped.
 */
package com.jalsatec.app.address.callback;

public interface AddressCallback {
    void onEditClick(int id);

    void onDeleteClick(int id);

    void onDefaultClick(int id);
}
