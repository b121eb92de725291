/*
 * Provides a centred wait dialog, built only through createDialog, with an optional message set on
 * its text view.
 */
package com.yh.dzy.entrust.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yh.dzy.entrust.R;

public class WaitProgressDialog extends Dialog {
    /**
     * Private, so every instance comes from createDialog and gets the layout that setMessage
     * relies on.
     */
    private WaitProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each call builds a new dialog; no reference to it is kept here.
     */
    public static WaitProgressDialog createDialog(Context context) {
        WaitProgressDialog waitProgressDialog = new WaitProgressDialog(context, R.style.WaitProgressDialog);
        waitProgressDialog.setContentView(R.layout.waitprogressdialog);
        waitProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Outside taps cannot close the dialog; whether the back key can is left to the caller's
        // setCancelable.
        waitProgressDialog.setCanceledOnTouchOutside(false);
        return waitProgressDialog;
    }

    /**
     * This empty override ignores window focus changes and does not call the superclass method.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void setMessage(String Message) {
        TextView tv = (TextView) findViewById(R.id.waitdialogmessagetv);
        tv.setText(Message);
    }
}
