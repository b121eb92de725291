/*
 * Keeps at most one wait dialog in a static field. show builds and displays a new dialog only when
 * the activity is not finishing and no dialog is currently showing. hide dismisses the dialog and
 * clears the field, so the next show starts fresh.
 */
package com.yh.dzy.entrust.utils;

import android.app.Activity;

import com.yh.dzy.entrust.view.WaitProgressDialog;

/**
 * 加载样式加载工具类
 * 
 */
public class ProgressUtil {
    private static WaitProgressDialog pd;

    public static void show(Activity aty, String message) {

        if (!aty.isFinishing() && (pd == null || !pd.isShowing())) {
            pd = WaitProgressDialog.createDialog(aty);
            if (!CommonUtil.isBlank(message))
                pd.setMessage(message);
            pd.setCancelable(true);
            pd.show();
        }
    }

    public static void hide() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

}
