/*
 * Builds an Intent that starts another activity, gathers extras and flags through chained setters,
 * and launches it from the source context, optionally finishing that source. Instances come from
 * buildUtils, each setter returns the same object, and navigation or navigationForResult ends the
 * chain. The static toActivity helpers and the two instance shortcuts start an activity directly
 * and ignore any builder state.
 */
package com.calnovik.baselib.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class ActivityUtils {
    private Intent mIntent;
    private Context mFrom;
    private boolean mFinish = false;

    /**
     * A null source is rejected before the Intent is built, so mFrom is never null after
     * construction.
     */
    protected ActivityUtils(Context from, Class<?> to, boolean finish) {
        if (from == null) {
            throw new NullPointerException("跳转来源不能为空");
        }
        mIntent = new Intent(from, to);
        mFinish = finish;
        mFrom = from;
    }

    public static ActivityUtils buildUtils(Context from, Class<?> to) {
        return new ActivityUtils(from, to, false);
    }

    public static ActivityUtils buildUtils(Context from, Class<?> to, boolean finish) {
        return new ActivityUtils(from, to, finish);
    }

    public ActivityUtils setIntentFlag(int flag) {
        if (mIntent != null) {
            // setFlags replaces any flags set earlier, so only the last call counts; the varargs
            // toActivity instead combines flags with addFlags.
            mIntent.setFlags(flag);
        }
        return this;
    }

    public void navigation() {
        if (mFrom != null) {
            mFrom.startActivity(mIntent);
            // When finish was requested, the source must be an Activity, because it is cast before
            // finishing.
            if (mFinish) {
                ((Activity) mFrom).finish();
            }
        }
    }

    public void navigationForResult(int requestCode) {
        if (mFrom != null) {
            // The cast happens even when finish is false, so this path always needs an Activity
            // source.
            Activity activity = (Activity) mFrom;
            activity.startActivityForResult(mIntent, requestCode);
            if (mFinish) {
                activity.finish();
            }
        }
    }

    public ActivityUtils setString(String key, String value) {
        // A repeated key replaces the earlier extra, whatever type it had.
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityUtils setInt(String key, int value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityUtils setFloat(String key, float value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityUtils setDouble(String key, double value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityUtils setLong(String key, long value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityUtils setBoolean(String key, boolean value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityUtils setParcelable(String key, Parcelable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityUtils setBundle(String key, Bundle b) {
        mIntent.putExtra(key, b);
        return this;
    }

    public static void toActivity(Context from, Class<?> to) {
        Intent it = new Intent(from, to);
        from.startActivity(it);
    }

    public static void toActivity(Context from, Class<?> to, int... intentFlag) {
        Intent it = new Intent(from, to);
        // Each flag is ORed into the Intent; an empty argument list leaves the default flags.
        for (int item : intentFlag) {
            it.addFlags(item);
        }
        from.startActivity(it);
    }

    //bundle传值跳转
    public void toNextActivity(Context from, Class<?> to, String bundleKey, Bundle b) {
        // The Bundle is stored as one extra under bundleKey and is not merged into the top-level
        // extras.
        Intent it = new Intent(from, to);
        it.putExtra(bundleKey, b);
        from.startActivity(it);
    }

    //另一个界面返回时要获取数据
    public void toActivityForResult(Activity from, Class<?> to, int requestCode) {
        // The new Intent carries no extras; the result comes back to from's onActivityResult under
        // requestCode.
        Intent it = new Intent(from, to);
        from.startActivityForResult(it, requestCode);
    }
}
