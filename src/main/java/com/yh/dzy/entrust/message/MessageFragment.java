/*
 * Shows the message tab: initView inflates the layout and keeps it in a field, and initData then
 * finds the header title and the list inside that view and fills the list. Each row only opens the
 * system-message list screen.
 */
package com.yh.dzy.entrust.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseFragment;
import com.yh.dzy.entrust.message.system.SystemMessageListView;
import com.yh.dzy.entrust.utils.DataUtils;
import com.yh.dzy.entrust.utils.UIUtils;

public class MessageFragment extends BaseFragment {

    private View view;
    private TextView head_title;
    private ListView message_lv;

    @Override
    public View initView() {
        view = UIUtils.inflate(R.layout.fragment_message);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The lookups run on the view saved by initView, so initView must have run first.
        head_title = (TextView) view.findViewById(R.id.header_title);
        head_title.setText(R.string.main_message);
        message_lv = (ListView) view.findViewById(R.id.message_lv);
        initLv();
    }

    /**
     * 设置消息ListView数据
     */
    private void initLv() {
        CommonAdapter<String> mHotAdapter = new CommonAdapter<String>(mContext, DataUtils.getData(1), R.layout.item_message) {

            public void convert(ViewHolder helper, final String item, int position) {
                helper.setOnClick(R.id.message_item_rl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No extras are added, so SystemMessageListView reads a null MessageType
                        // and sends its list request without a READ_FLAG filter.
                        Intent intent = new Intent(mContext, SystemMessageListView.class);
                        startActivity(intent);
                    }
                });
            }
        };
        message_lv.setAdapter(mHotAdapter);
    }

}
