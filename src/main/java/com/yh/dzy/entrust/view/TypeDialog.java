/*
 * Untitled dialog that lists the given strings; tapping a row passes that string to the callback
 * and closes the dialog.
 */
package com.yh.dzy.entrust.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yh.dzy.entrust.R;

import java.util.ArrayList;

/**
 * @Function: 类型选择dialog，点一行回传该行文字并关闭
 */
public class TypeDialog extends Dialog {
    private OnCustomDialogListener customDialogListener;
    private ArrayList<String> datas;

    public TypeDialog(Context context, OnCustomDialogListener customDialogListener, ArrayList<String> datas) {
        super(context);
        this.customDialogListener = customDialogListener;
        // The list is kept as passed in; the adapter is built from it when onCreate runs.
        this.datas = datas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(getContext());
        // Each row inflates item_text_choose and puts its string into the R.id.tv TextView.
        list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_text_choose, R.id.tv, datas));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before the dialog closes.
                customDialogListener.back(datas.get(position));
                dismiss();
            }
        });
        setContentView(list);
    }

    public interface OnCustomDialogListener {
        public void back(String name);
    }
}
