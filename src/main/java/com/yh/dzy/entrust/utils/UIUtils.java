/*
 * Static helpers that reach resources, layout inflation, toasts and activity starts through the
 * application instance, so callers need no Activity. Toasts may be requested from any thread; one
 * shared main-looper Handler moves them onto the UI thread.
 */
package com.yh.dzy.entrust.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.yh.dzy.entrust.base.BaseApplication;

/**
 * @Function: 界面工具类，使用应用的 Context
 */
public class UIUtils {
    /**
     * Bound to the main looper when the class loads, so anything posted here runs on the UI thread
     * whatever thread posts it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return BaseApplication.getInstance();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static View inflate(int layoutId) {
        return View.inflate(getContext(), layoutId, null);
    }

    /** 可在任意线程调用，总在主线程显示 */
    public static void showToast(final String msg) {
        // On the UI thread the toast is shown at once; from any other thread it is posted, because
        // Toast.makeText on a thread without a Looper throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(int resId) {
        showToast(getResources().getString(resId));
    }

    /** 从应用 Context 启动，故加 FLAG_ACTIVITY_NEW_TASK */
    public static void startActivity(Intent intent) {
        // Starting an activity from a non-Activity context requires NEW_TASK; the flag is added to
        // the caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
