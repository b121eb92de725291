/*
 * Lists the user's system messages page by page and lets the user pick several and delete them.
 * Pulling down reloads from page 1, and pulling up loads the next page while pages remain.
 * pageIndex and totalPage track paging across requests. A long press turns on delete mode, which
 * shows a checkbox per row and the delete bar. Ticks are kept in deleteLs keyed by message id, and
 * the delete button sends the ticked ids joined by commas. Tapping a row opens
 * SystemMessageDetail. The list is reloaded from page 1 in every onStart.
 */
package com.yh.dzy.entrust.message.system;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.MessageListEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemMessageListView extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemLongClickListener {

    private PullToRefreshListView system_lv;
    private LinearLayout head_layout;
    private CheckBox system_all_cb;
    private TextView system_delete_tv;
    private TextView system_cancel_tv;
    private TextView head_title;
    private RelativeLayout system_list_delete_rl;
    /**
     * Next page to request; it starts at 1, is reset to 1 on a clearing load and grows by one
     * after each successful response.
     */
    private int pageIndex = 1;
    private List<MessageListEntity.MessageEntity> messageList;
    private CommonAdapter<MessageListEntity.MessageEntity> mAdapter;
    /**
     * True while delete mode is on; convert reads it to show or hide every row's checkbox.
     */
    private boolean delete = false;
    /**
     * Tick state per message id. Entries can hold false after a user unticks, so its size alone
     * does not tell whether anything is ticked.
     */
    private HashMap<String, Boolean> deleteLs;
    /**
     * Page count from the last successful response; it stays 0 until the first one arrives.
     */
    private int totalPage;
    private HashMap<String, String> params;
    /**
     * When non-empty, list requests ask only for messages with READ_FLAG "N".
     */
    private String messageType;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_system_list;
    }

    @Override
    protected void initGui() {
        system_lv = (PullToRefreshListView) findViewById(R.id.pullListView);
        initAdapter();
        head_layout = (LinearLayout) findViewById(R.id.head_back_ll);
        head_layout.setVisibility(View.VISIBLE);
        head_title = (TextView) findViewById(R.id.header_title);
        system_all_cb = (CheckBox) findViewById(R.id.system_all_cb);
        system_delete_tv = (TextView) findViewById(R.id.system_delete_tv);
        head_title.setText(UIUtils.getResources().getString(R.string.system_message_title));
        system_cancel_tv = (TextView) findViewById(R.id.system_cancel_tv);
        system_list_delete_rl = (RelativeLayout) findViewById(R.id.system_list_delete_rl);
    }

    @Override
    protected void initAction() {
        // BOTH enables pull-down, which maps to onPullDownToRefresh, and pull-up, which maps to
        // onPullUpToRefresh.
        system_lv.setMode(PullToRefreshBase.Mode.BOTH);
        system_lv.setOnRefreshListener(this);
        system_lv.getRefreshableView().setOnItemLongClickListener(this);
        system_delete_tv.setOnClickListener(this);
        head_layout.setOnClickListener(this);
        system_cancel_tv.setOnClickListener(this);
        system_all_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all writes the new state for every item the adapter holds. Items from
                // pages not loaded yet get no entry.
                for (MessageListEntity.MessageEntity item : mAdapter.getAll()) {
                    deleteLs.put(item.MY_MSG_ID, isChecked);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        deleteLs = new HashMap<String, Boolean>();
        messageType = getIntent().getStringExtra("MessageType");
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter starts with no data; rows appear only after getData's response is appended.
        mAdapter = new CommonAdapter<MessageListEntity.MessageEntity>(mContext, null, R.layout.item_system_message) {
            public void convert(ViewHolder helper, final MessageListEntity.MessageEntity item, int position) {
                // A READ_FLAG of "Y" shows the opened icon; any other value shows the closed one.
                if (item.READ_FLAG.equals("Y")) {
                    helper.setImageResource(R.id.message_item_iv, R.drawable.system_message_open);
                } else {
                    helper.setImageResource(R.id.message_item_iv, R.drawable.system_message_close);
                }
                if (delete) {
                    helper.setVisivility(R.id.message_delete_cb, View.VISIBLE);
                } else {
                    helper.setVisivility(R.id.message_delete_cb, View.GONE);
                }
                // Each rebind shows the row's own tick from deleteLs.
                helper.setChecked(R.id.message_delete_cb, Boolean.TRUE.equals(deleteLs.get(item.MY_MSG_ID)));
                // Ticks are stored by message id rather than by row, so they stay with the message
                // when rows are reused while scrolling.
                helper.setOnCheckedChange(R.id.message_delete_cb, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        deleteLs.put(item.MY_MSG_ID, isChecked);
                    }
                });
                helper.setText(R.id.message_item_time, StringUtils.getFormatedDateTime("yyyy-MM-dd HH:mm", item.RECEIVE_TIME));
                helper.setText(R.id.message_item_title, item.MSG_TITLE);
                helper.setText(R.id.message_item_content, item.MSG_CONTENT);
                helper.setOnClick(R.id.message_item_rl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id and read flag are passed as the extras SystemMessageDetail reads
                        // in its initData.
                        Intent intent = new Intent(SystemMessageListView.this, SystemMessageDetail.class);
                        intent.putExtra("MSG_ID", item.MY_MSG_ID);
                        intent.putExtra("READ_FLAG", item.READ_FLAG);
                        startActivity(intent);
                    }
                });

            }
        };
        system_lv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_cancel_tv:
                /**
                 * 取消删除
                 */
                delete = false;
                // Clearing the ticks before hiding the bar means the next delete mode starts with
                // nothing selected. Unchecking select-all afterwards only notifies its listener if
                // it was checked.
                deleteLs.clear();
                mAdapter.notifyDataSetChanged();
                system_list_delete_rl.setVisibility(View.GONE);
                system_all_cb.setChecked(false);
                break;

            case R.id.system_delete_tv:
                /**
                 * 删除
                 */
                if (deleteLs.size() == 0) {
                    UIUtils.showToast(R.string.system_delete_null);
                } else {
                    deleteSystemMessage();
                }
                break;
            case R.id.head_back_ll:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // getData(true) also resets pageIndex to 1, so the reload always starts from the first
        // page.
        pageIndex = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging works like this: with totalPage 3, pages 1, 2 and 3 leave pageIndex at 2, 3 and
        // then 4, and at 4 the test fails. Before any response totalPage is 0, so a pull-up at
        // pageIndex 1 also fails. In that case the refresh indicator is closed after a 1000 ms
        // delay and a no-more-data toast appears.
        if (totalPage >= pageIndex) {
            getData(false);
        } else {
            system_lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    system_lv.onRefreshComplete();
                    UIUtils.showToast(R.string.no_moer_data);
                }
            }, 1000);
        }
    }

    /**
     * 获取数据
     */
    private void getData(final boolean isClear) {
        // Only clearing loads show the progress dialog. Page-by-page loads rely on the pull
        // indicator, which both callbacks close.
        if (isClear) {
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));//进度对话框
            pageIndex = 1;
        }
        /**请求参数*/
        params = new HashMap<String, String>();
        // The user id comes from CacheUtils with "" as the fallback; pages are requested 10 items
        // at a time.
        params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
        params.put("currentPage", pageIndex + "");
        params.put("showCount", "10");
        // messageType comes from the "MessageType" extra, so READ_FLAG is sent only when the
        // opener supplied one.
        if (!StringUtils.isEmpty(messageType)) {
            params.put("READ_FLAG", "N");
        }
        OkHttpClientManager.postAsyn(ConstantsUtils.MESSAGE_LIST_URL, params, new OkHttpClientManager.ResultCallback<MessageListEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                system_lv.onRefreshComplete();
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(MessageListEntity response) {

                ProgressUtil.hide();//关闭进度条
                system_lv.onRefreshComplete();
                if (response.returnCode.equals("00")) {
                    if (response.messageList.size() == 0) {
                        UIUtils.showToast(R.string.message_null);
                    }
                    // pageIndex advances only on a "00" response, so a failed or rejected request
                    // retries the same page on the next pull.
                    pageIndex++;
                    totalPage = response.totalPage;
                    messageList = response.messageList;
                    // isClear is passed on, letting the adapter tell a first-page reload from
                    // adding a further page.
                    mAdapter.append(messageList, isClear);
                    mAdapter.notifyDataSetChanged();
                } else {
                    UIUtils.showToast(response.messageInfo);
                }


            }
        });
    }

    /**
     * 根据id删除消息
     */
    private void deleteSystemMessage() {
        // Only entries whose value is true are joined. For example, {a=true, b=false, c=true}
        // gives "a,c,", with the order depending on HashMap iteration.
        StringBuffer sb = new StringBuffer();
        Iterator iter = deleteLs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            if ((Boolean) val) {
                sb.append(key + ",");
            }
        }
        // 所有选项都已取消勾选
        if (sb.length() == 0) {
            UIUtils.showToast(R.string.system_delete_null);
            return;
        }
        // This drops the trailing comma left by the loop; the guard above means at least one id is
        // present.
        sb.deleteCharAt(sb.length() - 1);
        params = new HashMap<String, String>();
        params.put("DATA_IDS", sb.toString());
        OkHttpClientManager.postAsyn(ConstantsUtils.MESSAGE_DELETE_URL, params, new OkHttpClientManager.ResultCallback<BaseEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(BaseEntity response) {
                if (response.returnCode.equals("00")) {
                    // After a delete the ticks are cleared and delete mode ends, as with cancel;
                    // the list reloads from page 1.
                    onClick(system_cancel_tv);
                    getData(true);
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    /**
     * 设置已读消息
     */
    private void readMessage(String messageID) {
        params = new HashMap<String, String>();
        params.put("DATA_IDS", messageID);
        // A network error is ignored here, and a non-"00" response only shows the server's
        // messageInfo.
        OkHttpClientManager.postAsyn(ConstantsUtils.MESSAGE_READ_URL, params, new OkHttpClientManager.ResultCallback<BaseEntity>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(BaseEntity response) {
                if (!response.returnCode.equals("00")) {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Delete mode is switched on for the whole list, and the notify redraws every visible row
        // with its checkbox. Returning false reports the long press as not consumed.
        delete = true;
        system_list_delete_rl.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A reload runs each time the activity becomes visible, including on return from
        // SystemMessageDetail, so the list is fetched again from page 1.
        getData(true);
    }
}
