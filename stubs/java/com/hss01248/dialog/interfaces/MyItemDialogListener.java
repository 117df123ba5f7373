package com.hss01248.dialog.interfaces;

/**
 * Stand-in for hss01248 dialog's MyItemDialogListener (not served by any registry): the rows and
 * the bottom button of a bottom item menu built by StyledDialog. The menu closes before either
 * method is called.
 */
public abstract class MyItemDialogListener {
    /** The row pressed: its text and its index in the list given to the builder. */
    public abstract void onItemClick(CharSequence text, int position);

    /** The bottom (cancel) button; closing the menu is all it does unless overridden. */
    public void onBottomBtnClick() {
    }
}
