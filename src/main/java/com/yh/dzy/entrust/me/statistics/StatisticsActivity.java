/*
 * Shows shipment and arrival counts for the logged-in goods owner, fetched from the statistics
 * endpoint. The first load runs unfiltered from initGui. The header's right button opens
 * ScreenActivity for a result, and each returned intent replaces the stored filters and triggers a
 * new fetch. getData sends only the non-empty filters plus the user id, then fills the text views
 * from two parts of the response.
 */
package com.yh.dzy.entrust.me.statistics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.StatisticsEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout head_back_ll;
    private TextView header_title;
    private TextView send_car_tv, send_goods_tv, arrival_car_tv, arrival_goods_tv, yesterday_send_car_tv,
            yesterday_send_goods_tv, yesterday_arrival_car_tv, yesterday_arrival_goods_tv, loss_t_tv;
    private TextView head_right;

    /**
     * Current filter values, null until a result comes back from ScreenActivity.
     */
    private String S_DATE, E_DATE, QZDATE, PRODUCT_NAME, GOODS_CODE, ORDER_NO;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);

        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.statistics_title);
        head_right = (TextView) findViewById(R.id.head_right);
        head_right.setText(R.string.statistics_screen);

        send_car_tv = (TextView) findViewById(R.id.send_car_tv);
        send_goods_tv = (TextView) findViewById(R.id.send_goods_tv);
        arrival_car_tv = (TextView) findViewById(R.id.arrival_car_tv);
        arrival_goods_tv = (TextView) findViewById(R.id.arrival_goods_tv);

        yesterday_send_car_tv = (TextView) findViewById(R.id.yesterday_send_car_tv);
        yesterday_send_goods_tv = (TextView) findViewById(R.id.yesterday_send_goods_tv);
        yesterday_arrival_car_tv = (TextView) findViewById(R.id.yesterday_arrival_car_tv);
        yesterday_arrival_goods_tv = (TextView) findViewById(R.id.yesterday_arrival_goods_tv);
        loss_t_tv = (TextView) findViewById(R.id.loss_t_tv);

        // Initial fetch while every filter is still null, so only GOODS_USER_ID is sent.
        getData();
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        head_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;
            case R.id.head_right:
                Intent intent = new Intent(StatisticsActivity.this, ScreenActivity.class);
                // Request code 1; the returned filters arrive in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result refetches, whatever the request or result code. getStringExtra
        // returns null for an extra the screen did not add, so a filter from an earlier round is
        // cleared; switching from an order filter to a goods-type filter drops ORDER_NO. Leaving
        // the screen without submitting gives null data and keeps the current values.
        if (data != null) {
            S_DATE = data.getStringExtra("S_DATE");
            E_DATE = data.getStringExtra("E_DATE");
            PRODUCT_NAME = data.getStringExtra("PRODUCT_NAME");
            GOODS_CODE = data.getStringExtra("GOODS_CODE");
            ORDER_NO = data.getStringExtra("ORDER_NO");
            getData();
        }
    }

    private void getData() {
        // The progress dialog is hidden again in both callbacks.
        ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        String url = ConstantsUtils.STATISTICS_URL;
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(S_DATE)) {
            params.put("S_DATE", S_DATE);
        }
        if (!StringUtils.isEmpty(E_DATE)) {
            params.put("E_DATE", E_DATE);
        }
        // QZDATE "5" is added whenever at least one date is set; with only an end date the request
        // carries E_DATE and QZDATE but no S_DATE.
        if (!StringUtils.isEmpty(S_DATE) || !StringUtils.isEmpty(E_DATE)) {
            params.put("QZDATE", "5");
        }
        if (!StringUtils.isEmpty(PRODUCT_NAME)) {
            params.put("PRODUCT_NAME", PRODUCT_NAME);
        }
        if (!StringUtils.isEmpty(GOODS_CODE)) {
            params.put("GOODS_CODE", GOODS_CODE);
        }
        if (!StringUtils.isEmpty(ORDER_NO)) {
            params.put("ORDER_NO", ORDER_NO);
        }
        // Always sent, taken from the user info held by the application object.
        params.put("GOODS_USER_ID", application.getUserInfo().USER_ID);
        OkHttpClientManager.ResultCallback<StatisticsEntity> callback = new OkHttpClientManager.ResultCallback<StatisticsEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(StatisticsEntity response) {
                // Hidden before the return code is checked, so the dialog closes on both success
                // and server-side failure.
                ProgressUtil.hide();
                if (response.returnCode.equals("00")) {
                    // obj2 fills the send, arrival and loss views, and obj1 fills the views named
                    // yesterday. Each text is a resource label followed by the value.
                    send_car_tv.setText(getStr(R.string.statistics_car_count) + response.obj2.FHCARS);
                    send_goods_tv.setText(getStr(R.string.statistics_goods) + response.obj2.FHCOUNT);
                    arrival_car_tv.setText(getStr(R.string.statistics_car_count) + response.obj2.DHCARS);
                    arrival_goods_tv.setText(getStr(R.string.statistics_goods) + response.obj2.DHCOUNT);
                    yesterday_send_car_tv.setText(getStr(R.string.statistics_car_count) + response.obj1.FHCARS);
                    yesterday_send_goods_tv.setText(getStr(R.string.statistics_goods) + response.obj1.FHCOUNT);
                    yesterday_arrival_car_tv.setText(getStr(R.string.statistics_car_count) + response.obj1.DHCARS);
                    yesterday_arrival_goods_tv.setText(getStr(R.string.statistics_goods) + response.obj1.DHCOUNT);
                    loss_t_tv.setText(getStr(R.string.statistics_loss_t) + response.obj2.KKCOUNT);
                } else {
                    // On a code other than "00" the previously shown numbers stay on screen and
                    // the server message is toasted.
                    UIUtils.showToast(response.messageInfo);
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, callback);
    }
}
