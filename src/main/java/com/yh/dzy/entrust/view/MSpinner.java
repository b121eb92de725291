/*
 * Pops up a drop-down list of strings below an anchor view as soon as it is constructed, and
 * reports the tapped row's text and position to OnChoseListenner before closing. The constructor
 * reads the anchor's width, builds a PopupWindow around a ListView backed by the inner
 * OptionsAdapter, and shows it. There is no separate show call, so each new instance shows a new
 * popup.
 */
package com.yh.dzy.entrust.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yh.dzy.entrust.R;

import java.util.ArrayList;

public class MSpinner {
    private PopupWindow selectPopupWindow = null;
    private OptionsAdapter optionsAdapter = null;
    private ArrayList<String> datas = new ArrayList<String>();
    private ListView listView = null;
    private OnChoseListenner listener;
    private View parent;
    private Activity act;
    private int pwidth;

    public MSpinner(Activity act, View parent, OnChoseListenner listener, ArrayList<String> datas) {
        this.datas = datas;
        this.listener = listener;
        this.parent = parent;
        this.act = act;
        // The fields must be set before this call, because initWedget reads parent, act and datas.
        initWedget();
    }

    private void initWedget() {
        // The anchor must already be laid out, since getWidth returns 0 before layout.
        pwidth = parent.getWidth();
        initPopuWindow();
    }

    private void initPopuWindow() {

        View popupView = act.getLayoutInflater().inflate(R.layout.view_mspinner, null);
        listView = (ListView) popupView.findViewById(R.id.list);
        optionsAdapter = new OptionsAdapter(act, datas);
        listView.setAdapter(optionsAdapter);
        // Width is the anchor's width minus 10 px and height wraps the list; the last argument
        // makes the popup focusable so it takes key and touch input.
        selectPopupWindow = new PopupWindow(
                popupView, pwidth-10, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup or the back key closes it.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the anchor and shifted 20 px to the right.
        selectPopupWindow.showAsDropDown(parent, 20, 0);
    }

    class OptionsAdapter extends BaseAdapter {
        private ArrayList<String> list = new ArrayList<String>();
        private Activity activity = null;

        public OptionsAdapter(Activity activity, ArrayList<String> list) {

            this.activity = activity;
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            TextView tv = null;
            // Rows are reused when the ListView passes a convertView. The click listener is
            // replaced on every bind, so the position it captures always matches the row's current
            // item.
            if (convertView == null) {
                view = View.inflate(activity, R.layout.item_text_choose, null);
                tv = (TextView) view.findViewById(R.id.tv);
            } else {
                view = convertView;
                tv = (TextView) view.findViewById(R.id.tv);
            }

            tv.setText(list.get(position));
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener, a tap does nothing and the popup stays open.
                    if (listener != null) {
                        // Reads the text back from the tapped row's TextView, which holds
                        // list.get(position) as set above.
                        TextView tv = (TextView) v.findViewById(R.id.tv);
                        String text = tv.getText().toString();
                        listener.onChoseItem(text, position);
                        if (selectPopupWindow != null) {
                            selectPopupWindow.dismiss();
                        }
                    }
                }
            });
            return view;
        }

    }

    public interface OnChoseListenner {
        public void onChoseItem(String text, int pos);
    }
}
