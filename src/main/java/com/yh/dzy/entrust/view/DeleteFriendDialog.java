/*
 * Shows a title-less dialog with two buttons. The confirm button calls OnCustomDialogListener.back
 * and then dismisses the dialog; the other button only dismisses it.
 */
package com.yh.dzy.entrust.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.yh.dzy.entrust.R;

/**
 * 删除好友Dialog
 * 
 */
public class DeleteFriendDialog extends Dialog{
    private Button clean_cache_no, clean_cache_yes;
    private Context context;
    private OnCustomDialogListener customDialogListener;
    private String User_ID;

    public DeleteFriendDialog(Context context, OnCustomDialogListener customDialogListener) {
        super(context);
        this.context = context;
        this.customDialogListener = customDialogListener;
        this.User_ID = User_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_delete_friend_dialog);
        clean_cache_no = (Button) findViewById(R.id.clean_cache_no);
        clean_cache_yes = (Button) findViewById(R.id.clean_cache_yes);
        clean_cache_yes.setOnClickListener(clickListener);
        clean_cache_no.setOnClickListener(clickListener);
        // Touches outside the window do not close it, but the back key still can, and it does so
        // without calling back.
        setCanceledOnTouchOutside(false);
    }

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            // This branch only dismisses; only the clean_cache_yes branch notifies the listener.
            case R.id.clean_cache_no:
                DeleteFriendDialog.this.dismiss();
                break;
            case R.id.clean_cache_yes:
                customDialogListener.back();
                DeleteFriendDialog.this.dismiss();
                break;
            }
        }
    };

    public interface OnCustomDialogListener {
        public void back();
    }
}
