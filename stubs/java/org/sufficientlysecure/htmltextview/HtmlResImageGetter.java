package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Stand-in for html-textview's HtmlResImageGetter (not served by any registry): resolves an
 * <img src> that names one of the app's drawables ("logo" or "logo.png") to that drawable;
 * any other source gets null, which Html shows as its placeholder.
 */
public class HtmlResImageGetter implements Html.ImageGetter {
    private final Context mContext;

    public HtmlResImageGetter(Context context) {
        mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        String name = source;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = mContext.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
