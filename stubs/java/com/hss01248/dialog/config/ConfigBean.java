package com.hss01248.dialog.config;

import android.app.Dialog;
import android.view.View;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

/**
 * Stand-in for hss01248 dialog's ConfigBean (not served by any registry): what a StyledDialog
 * builder collected; the setters adjust it and show() creates and shows the dialog.
 */
public class ConfigBean {
    public static final int TYPE_IOS_ALERT = 1;
    public static final int TYPE_BOTTOM_ITEMS = 2;
    public static final int TYPE_CUSTOM = 3;
    public static final int TYPE_CUSTOM_BOTTOM_SHEET = 4;
    public static final int TYPE_LOADING = 5;

    public final int type;
    public CharSequence title;
    public CharSequence msg;
    public List<? extends CharSequence> words;
    public CharSequence bottomTxt;
    public View customView;
    public int gravity;
    public MyDialogListener listener;
    public MyItemDialogListener itemListener;
    public boolean cancelable = true;
    public boolean outsideTouchable = true;
    public CharSequence text1 = "确定";
    public CharSequence text2 = "取消";
    /** Color resource ids of the first and second button; 0 keeps the theme's color. */
    public int color1;
    public int color2;

    public ConfigBean(int type) {
        this.type = type;
    }

    /** cancelable: back key closes it; outsideTouchable: a touch outside closes it. */
    public ConfigBean setCancelable(boolean cancelable, boolean outsideTouchable) {
        this.cancelable = cancelable;
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public ConfigBean setBtnText(CharSequence first, CharSequence second) {
        text1 = first;
        text2 = second;
        return this;
    }

    /** Color resource ids (R.color.*) of the buttons; the alert has no third button. */
    public ConfigBean setBtnColor(int first, int second, int third) {
        color1 = first;
        color2 = second;
        return this;
    }

    /** The listener the alert buttons call. */
    public ConfigBean setListener(MyDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        return StyledDialog.show(this);
    }
}
