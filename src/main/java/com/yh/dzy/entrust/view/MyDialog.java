/*
 * Shows a title-less dialog with a message and a single button, both given as string resource IDs
 * and resolved in onCreate. Tapping the button calls OnMyDialogListener.yes with the fixed string
 * "yes" and then dismisses the dialog.
 */
package com.yh.dzy.entrust.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yh.dzy.entrust.R;

/**
 * @description 一个按钮的dialog
 * 
 */
public class MyDialog extends Dialog {
    private TextView close_dialog_content;
    private TextView close_yes;
    private OnMyDialogListener myDialogListener;
    private Context context;
    private int content, yes;

    public MyDialog(Context context, int content, int yes,
            OnMyDialogListener myDialogListener) {
        super(context);
        this.myDialogListener = myDialogListener;
        this.context = context;
        this.content = content;
        this.yes = yes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_my_dialog);
        close_dialog_content = (TextView) findViewById(R.id.close_dialog_content);
        close_yes = (TextView) findViewById(R.id.close_yes);
        // getString throws Resources.NotFoundException for an unknown ID, so a bad ID fails when
        // the dialog is first created.
        close_dialog_content.setText(context.getResources().getString(content));
        close_yes.setText(context.getResources().getString(yes));
        close_yes.setOnClickListener(clickListener);
    }

    public interface OnMyDialogListener {
        public void yes(String yes);
    }

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.close_yes:
                // A null listener passed to the constructor throws here; the back key closes the
                // dialog without this call.
                myDialogListener.yes("yes");
                MyDialog.this.dismiss();
                break;
            }
        }
    };
}
