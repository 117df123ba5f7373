package com.hss01248.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for hss01248 StyledDialog (not served by any registry): builds real android dialogs
 * (an iOS-style alert, a bottom item menu, a custom view centred or as a bottom sheet, a loading
 * spinner). The builders take no Context: a dialog opens over the custom view's activity, else
 * over the activity resumed last (followed through the Application's lifecycle callbacks from the
 * first use on, and before that looked up among the live activities).
 */
public class StyledDialog {
    private static WeakReference<Dialog> sLastDialog;
    private static WeakReference<Dialog> sLoading;
    private static WeakReference<Activity> sTopActivity;
    private static boolean sTracking;

    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_IOS_ALERT);
        bean.title = title;
        bean.msg = msg;
        bean.listener = listener;
        return bean;
    }

    /** A menu of words at the bottom, with a bottom button (bottomTxt, "取消" when empty). */
    public static ConfigBean buildBottomItemDialog(List<? extends CharSequence> words, String bottomTxt,
                                                   MyItemDialogListener listener) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_BOTTOM_ITEMS);
        bean.words = words;
        bean.bottomTxt = bottomTxt == null || bottomTxt.isEmpty() ? "取消" : bottomTxt;
        bean.itemListener = listener;
        return bean;
    }

    /** The view in a dialog placed by gravity (e.g. Gravity.CENTER). */
    public static ConfigBean buildCustom(View customView, int gravity) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_CUSTOM);
        bean.customView = customView;
        bean.gravity = gravity;
        return bean;
    }

    public static ConfigBean buildCustomBottomSheet(View customView) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_CUSTOM_BOTTOM_SHEET);
        bean.customView = customView;
        return bean;
    }

    public static ConfigBean buildMdLoading() {
        return new ConfigBean(ConfigBean.TYPE_LOADING);
    }

    /** Closes the last dialog shown that is not a loading one. */
    public static void dismiss() {
        dismiss(sLastDialog);
    }

    /** Closes the loading dialog, if one is showing. */
    public static void dismissLoading() {
        dismiss(sLoading);
    }

    private static void dismiss(WeakReference<Dialog> ref) {
        Dialog dialog = ref == null ? null : ref.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Creates and shows the dialog a ConfigBean describes (ConfigBean.show()). */
    public static Dialog show(ConfigBean bean) {
        Context context = hostContext(bean.customView);
        final Dialog dialog;
        switch (bean.type) {
            case ConfigBean.TYPE_IOS_ALERT:
                dialog = alert(context, bean);
                break;
            case ConfigBean.TYPE_BOTTOM_ITEMS:
                dialog = new BottomSheetDialog(context);
                dialog.setContentView(itemMenu(context, bean, dialog));
                break;
            case ConfigBean.TYPE_CUSTOM_BOTTOM_SHEET:
                dialog = new BottomSheetDialog(context);
                detach(bean.customView);
                dialog.setContentView(bean.customView);
                break;
            case ConfigBean.TYPE_LOADING:
                dismissLoading();
                dialog = plainDialog(context);
                dialog.setContentView(loadingView(context));
                break;
            default:
                dialog = plainDialog(context);
                detach(bean.customView);
                dialog.setContentView(bean.customView);
                dialog.getWindow().setGravity(bean.gravity);
                break;
        }
        dialog.setCancelable(bean.cancelable);
        dialog.setCanceledOnTouchOutside(bean.outsideTouchable);
        dialog.show();
        if (dialog instanceof AlertDialog) {
            tint(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE), bean.color1);
            tint(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE), bean.color2);
        }
        if (bean.type == ConfigBean.TYPE_LOADING) {
            sLoading = new WeakReference<>(dialog);
        } else {
            sLastDialog = new WeakReference<>(dialog);
        }
        return dialog;
    }

    /** Title and message, the first button on the left, the second on the right. */
    private static Dialog alert(Context context, final ConfigBean bean) {
        return new AlertDialog.Builder(context)
                .setTitle(bean.title)
                .setMessage(bean.msg)
                .setNegativeButton(bean.text1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (bean.listener != null) {
                            bean.listener.onFirst();
                        }
                    }
                })
                .setPositiveButton(bean.text2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (bean.listener != null) {
                            bean.listener.onSecond();
                        }
                    }
                })
                .create();
    }

    private static void tint(TextView button, int colorRes) {
        if (button != null && colorRes != 0) {
            button.setTextColor(button.getResources().getColor(colorRes));
        }
    }

    private static View itemMenu(Context context, final ConfigBean bean, final Dialog dialog) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.parseColor("#EEEEEE"));
        for (int i = 0; i < bean.words.size(); i++) {
            final int position = i;
            final CharSequence word = bean.words.get(i);
            TextView row = menuRow(context, word);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (bean.itemListener != null) {
                        bean.itemListener.onItemClick(word, position);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
            lp.bottomMargin = 1;
            menu.addView(row, lp);
        }
        TextView bottom = menuRow(context, bean.bottomTxt);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (bean.itemListener != null) {
                    bean.itemListener.onBottomBtnClick();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
        lp.topMargin = dp(context, 8);
        menu.addView(bottom, lp);
        return menu;
    }

    private static TextView menuRow(Context context, CharSequence text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private static View loadingView(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(context, 20);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        box.addView(text);
        return box;
    }

    private static Dialog plainDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Context hostContext(View customView) {
        if (customView != null && activityOf(customView.getContext()) != null) {
            return customView.getContext();
        }
        Activity top = topActivity();
        if (top != null) {
            return top;
        }
        return customView != null ? customView.getContext() : currentApplication();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static Activity topActivity() {
        if (!sTracking) {
            Application app = currentApplication();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(new Tracker());
                sTracking = true;
            }
            sTopActivity = new WeakReference<>(liveActivity());
        }
        Activity top = sTopActivity == null ? null : sTopActivity.get();
        return top == null || top.isFinishing() ? null : top;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** An unpaused activity among the ActivityThread's records, for the time before tracking. */
    private static Activity liveActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activities = threadClass.getDeclaredField("mActivities");
            activities.setAccessible(true);
            Activity found = null;
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                Field pausedField = record.getClass().getDeclaredField("paused");
                activityField.setAccessible(true);
                pausedField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null && !activity.isFinishing() && !pausedField.getBoolean(record)) {
                    found = activity;
                }
            }
            return found;
        } catch (Exception e) {
            return null;
        }
    }

    private static class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            sTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (sTopActivity != null && sTopActivity.get() == activity) {
                sTopActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
