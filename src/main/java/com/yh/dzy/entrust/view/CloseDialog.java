/*
 * Shows a title-less two-button confirmation dialog. The message and both button labels are string
 * resource IDs passed to the constructor and resolved in onCreate. Each button reports to
 * OnCustomDialogListener with a fixed string, yes("yes") or no("no"), and then dismisses the
 * dialog.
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
 * 确认/取消dialog
 * 
 */
public class CloseDialog extends Dialog {
    private TextView close_dialog_content;
    private TextView close_yes;
    private TextView close_no;
    private OnCustomDialogListener customDialogListener;
    private Context context;
    /**
     * These hold string resource IDs, not text; an ID that does not exist makes getString throw
     * Resources.NotFoundException when the dialog is created.
     */
    private int content, yes, no;

    public CloseDialog(Context context, int content, int yes, int no,
            OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener = customDialogListener;
        this.context = context;
        this.content = content;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_close_dialog);
        close_dialog_content = (TextView) findViewById(R.id.close_dialog_content);
        close_yes = (TextView) findViewById(R.id.close_yes);
        close_no = (TextView) findViewById(R.id.close_no);
        close_dialog_content.setText(context.getResources().getString(content));
        close_yes.setText(context.getResources().getString(yes));
        close_no.setText(context.getResources().getString(no));
        close_yes.setOnClickListener(clickListener);
        close_no.setOnClickListener(clickListener);
    }

    public interface OnCustomDialogListener {
        public void yes(String yes);

        public void no(String no);
    }

    /**
     * The callback runs before dismiss. Closing the dialog with the back key cancels it without
     * calling either yes or no.
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_yes:
                    customDialogListener.yes("yes");
                    CloseDialog.this.dismiss();
                    break;
                case R.id.close_no:
                    customDialogListener.no("no");
                    CloseDialog.this.dismiss();
                    break;
            }
        }
    };

}
