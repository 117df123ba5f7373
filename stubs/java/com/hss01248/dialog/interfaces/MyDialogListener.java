package com.hss01248.dialog.interfaces;

/**
 * Stand-in for hss01248 dialog's MyDialogListener (not served by any registry): the two buttons of
 * an alert built by StyledDialog; onFirst for the first (left) button, onSecond for the second.
 */
public abstract class MyDialogListener {
    public abstract void onFirst();

    public abstract void onSecond();
}
