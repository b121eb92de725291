package com.yh.dzy.entrust.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yh.dzy.entrust.R;

public class WaitProgressDialog extends Dialog {
    private WaitProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Static, so it points at the most recently created dialog, not necessarily this one.
     */
    private static WaitProgressDialog waitProgressDialog = null;

    /**
     * Each call builds a new dialog and replaces the static reference.
     */
    public static WaitProgressDialog createDialog(Context context) {
        waitProgressDialog = new WaitProgressDialog(context, R.style.WaitProgressDialog);
        waitProgressDialog.setContentView(R.layout.waitprogressdialog);
        waitProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Only back can close it; touches outside are ignored.
        waitProgressDialog.setCanceledOnTouchOutside(false);
        return waitProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (waitProgressDialog == null) {
            return;
        }
    }

    public void setMessage(String Message) {
        if (waitProgressDialog != null) {
            // Writes to the most recently created dialog, which is this one when called right
            // after createDialog.
            TextView tv = (TextView) waitProgressDialog.findViewById(R.id.waitdialogmessagetv);
            tv.setText(Message);
        }
    }
}
