/*
 * Shows the current user's evaluations in a pull-to-refresh list, switched between received ones
 * (type 1) and sent ones (type 2) by a radio group. Every load goes through getData, which posts
 * the user id, page number and a page size of 10 to the URL for the current type. On success it
 * advances pageIndex, records totalPage and hands the rows to the shared adapter. The first load,
 * pull-down and a tab switch start again from page 1. Pull-up asks for the next page until
 * pageIndex passes totalPage.
 */
package com.yh.dzy.entrust.me;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.EvaluateEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener {

    private RadioGroup evaluate_rp;
    private RadioButton evaluate_received;
    private TextView head_title;
    private LinearLayout head_back_ll;
    private PullToRefreshListView pullListView;
    private List<EvaluateEntity.EvaluateItem> evaluateList;
    private CommonAdapter<EvaluateEntity.EvaluateItem> mAdapter;
    /**
     * Next page to request, counted from 1; incremented only after a successful response, so a
     * failed request leaves it unchanged and a retry asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last successful response; it stays 0 until one arrives, so a pull-up
     * before then reports that there is no more data.
     */
    private int totalPage;
    private HashMap<String, String> params;

    /**
     * 1：接收到的评价，2：发出的评价
     */
    private int type = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_my_evaluate;
    }

    @Override
    protected void initGui() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.my_evaluate_title);
        evaluate_rp = (RadioGroup) findViewById(R.id.evaluate_rp);
        evaluate_received = (RadioButton) findViewById(R.id.evaluate_received_rb);
        initAdapter();
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(this);
        // The received tab is checked before the listener is registered, so this does not fire
        // onCheckedChanged and only initData triggers the first load.
        evaluate_received.setChecked(true);
        evaluate_rp.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        getData(true);

    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<EvaluateEntity.EvaluateItem>(mContext, null,
                R.layout.item_my_evaluate) {

            @Override
            public void convert(ViewHolder helper, EvaluateEntity.EvaluateItem item, int position) {
                helper.setmClickable(R.id.starView, false);
                // Integer division halves STAR_LEVEL: 7 gives 3 stars and 1 gives 0.
                helper.setStarCount(R.id.starView, item.STAR_LEVEL / 2);

                // The label and name are chosen from the tab selected when the row is bound: the
                // creator for received evaluations, the evaluated user for sent ones.
                if (type == 1) {
                    helper.setText(R.id.my_evaluate_come_form_tv, R.string.my_evaluate_come_from);
                    helper.setText(R.id.my_evaluate_come_form_name, item.CREATOR_CN);
                } else {
                    helper.setText(R.id.my_evaluate_come_form_tv, R.string.my_evaluate_come_target);
                    helper.setText(R.id.my_evaluate_come_form_name, item.EVALUATED_USER_CN);
                }

                helper.setText(R.id.my_evaluate_order_count_tv,
                        getResources().getString(R.string.main_order_number) + item.ORDER_NO);
                helper.setText(
                        R.id.my_evaluate_time_tv,
                        getResources().getString(R.string.my_evaluate_time)
                                + StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME));
                helper.setText(R.id.my_evaluate_content, item.EVA_CONTENT);

            }
        };
        pullListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Another page exists while pageIndex has not passed totalPage; with totalPage 3 and pages
        // 1 to 3 loaded, pageIndex is 4 and the else branch runs.
        if (totalPage >= pageIndex) {
            getData(false);
        } else {
            // Ends the pull-up indicator after a 1000 ms delay rather than at once, then tells the
            // user that no further page exists.
            pullListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListView.onRefreshComplete();
                    UIUtils.showToast(R.string.no_moer_data);
                }
            }, 1000);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both tabs reset to page 1; type is set before getData so that the request picks the
        // matching URL and id parameter.
        switch (checkedId) {
            case R.id.evaluate_received_rb:
                pageIndex = 1;
                type = 1;
                getData(true);
                break;
            case R.id.evaluate_send_rb:
                pageIndex = 1;
                type = 2;
                getData(true);
                break;
            default:
                break;
        }
    }

    private void getData(final boolean isClear) {
        // Only fresh loads show the blocking progress dialog; appended pages rely on the list's
        // own refresh indicator.
        if (isClear)
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));

        params = new HashMap<String, String>();
        String URL = "";
        // Received evaluations are filtered by EVALUATED_USER_ID and sent ones by CREATOR, both
        // taken from the cached USER_ID, or an empty string if none is cached.
        if (type == 1) {
            params.put("EVALUATED_USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
            URL = ConstantsUtils.MY_RECEIVERD_EVALUATE_LIST_URL;
        } else {
            params.put("CREATOR", CacheUtils.getString(mContext, "USER_ID", ""));
            URL = ConstantsUtils.MY_SEND_EVALUATE_LIST_URL;
        }
        params.put("currentPage", pageIndex + "");
        params.put("showCount", "10");
        // Captures the tab at request time so the callback can tell whether the user switched tabs
        // while the request was running.
        final int requestType = type;
        OkHttpClientManager.postAsyn(URL, params, new OkHttpClientManager.ResultCallback<EvaluateEntity>() {

            @Override
            public void onError(Request request, Exception e) {

                UIUtils.showToast(R.string.server_error);
                pullListView.onRefreshComplete();
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(EvaluateEntity response) {
                // The dialog and the refresh indicator are cleared before the stale-tab check, so
                // they close even when the response is discarded.
                ProgressUtil.hide();
                pullListView.onRefreshComplete();
                // 已切换到另一个标签的迟到回复不用
                if (requestType != type)
                    return;

                // Only code 00 advances paging; any other code shows the server's messageInfo and
                // leaves pageIndex and totalPage as they were.
                if (response.returnCode.equals("00")) {
                    pageIndex++;
                    totalPage = response.totalPage;

                    evaluateList = response.list;
                    // isClear is passed on unchanged from the call that started this request.
                    mAdapter.append(evaluateList, isClear);
                    mAdapter.notifyDataSetChanged();

                } else {
                    UIUtils.showToast(response.messageInfo);
                }

            }
        });
    }
}
