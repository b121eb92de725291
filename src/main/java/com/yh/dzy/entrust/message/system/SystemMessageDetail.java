/*
 * Shows one system message fetched from the server by id. The id and read flag come in as intent
 * extras, the same pair SystemMessageListView puts on a row click. getData posts them
 * asynchronously, and the callback writes title, content and a formatted receive time into the
 * views that initGui found. A failed request or any return code other than "00" only shows a
 * toast, leaving the text views as the layout set them.
 */
package com.yh.dzy.entrust.message.system;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.MessageDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;

public class SystemMessageDetail extends BaseActivity implements View.OnClickListener {

    private LinearLayout head_back_ll;
    private TextView head_title;
    private TextView system_detail_title;
    private TextView system_detail_content;
    private TextView system_detail_edit_tv;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_system_detail;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        // The back area is made visible here and finish() is wired to it in onClick.
        head_back_ll.setVisibility(View.VISIBLE);
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(UIUtils.getResources().getString(R.string.system_message_detail));
        system_detail_title = (TextView) findViewById(R.id.system_detail_title);
        system_detail_content = (TextView) findViewById(R.id.system_detail_content_tv);
        system_detail_edit_tv = (TextView) findViewById(R.id.system_detail_edit_tv);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Either extra may be missing, in which case null is passed on and put into the request
        // map as is.
        String MSG_ID = getIntent().getStringExtra("MSG_ID");
        String READ_FLAG = getIntent().getStringExtra("READ_FLAG");
        getData(MSG_ID, READ_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData(String messageID, String READ_FLAG) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MY_MSG_ID", messageID);
        params.put("READ_FLAG", READ_FLAG);
        // The callback updates views that initGui assigned, so those fields must be set before the
        // response arrives.
        OkHttpClientManager.postAsyn(ConstantsUtils.MESSAGE_DETAIL_URL, params, new OkHttpClientManager.ResultCallback<MessageDetailEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(MessageDetailEntity response) {
                // Only a return code of "00" fills the views; for any other code the server's
                // messageInfo is shown instead.
                if (response.returnCode.equals("00")) {
                    system_detail_title.setText(response.MSG_TITLE);
                    system_detail_content.setText(response.MSG_CONTENT);
                    // The time is prefixed with the system_time label, giving text such as the
                    // label followed by "2024-01-05 09:30:00" in the pattern passed here.
                    system_detail_edit_tv.setText(getStr(R.string.system_time) + StringUtils.getFormatedDateTime("yyyy-MM-dd HH:mm:ss", response.RECEIVE_TIME));
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });

    }
}
