/*
 * Screen that collects filter criteria for the statistics view and returns them to the caller as
 * intent extras. The user picks one of three fixed category labels from a TypeDialog. That choice
 * decides which input panel is visible and which single extra is sent. The goods-type list is
 * fetched from the dictionary endpoint while the GUI is built. Start and end dates come from one
 * shared year-month-day picker. Submit copies the values into the launching intent and finishes
 * with result code 1.
 */
package com.yh.dzy.entrust.me.statistics;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.GoodsType;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.utils.timeutil.TimePickerView;
import com.yh.dzy.entrust.view.TypeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ScreenActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_title;
    private LinearLayout head_back_ll;
    private TextView submit_tv;
    private TextView screen_type_goods_tv, driver_start_time_tv, driver_end_time_tv, screen_type_tv;
    private LinearLayout screen_goods_type_ll, screen_goods_need_ll, screen_order_ll;
    private EditText screen_goods_need_et, screen_order_et;
    /**
     * Last category label picked from the category dialog; it stays null until one is picked, and
     * then submit sends only the two dates.
     */
    private String TYPE;

    /**
     * Goods-type dialog, created only after a dictionary response with code "00", so it stays null
     * if the request fails or the server returns another code.
     */
    private TypeDialog dialog;
    /**
     * Names from the dictionary response, kept in response order; the goods-type dialog built in
     * getType shows this list.
     */
    private ArrayList<String> typeLs;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_screen;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.statistics_screen);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        typeLs = new ArrayList<>();

        screen_type_goods_tv = (TextView) findViewById(R.id.screen_goods_type_tv);
        driver_start_time_tv = (TextView) findViewById(R.id.driver_start_time_tv);
        driver_end_time_tv = (TextView) findViewById(R.id.driver_end_time_tv);
        screen_type_tv = (TextView) findViewById(R.id.screen_type_tv);

        screen_goods_type_ll = (LinearLayout) findViewById(R.id.screen_goods_type_ll);
        screen_goods_need_ll = (LinearLayout) findViewById(R.id.screen_goods_need_ll);
        screen_order_ll = (LinearLayout) findViewById(R.id.screen_order_ll);

        screen_goods_need_et = (EditText) findViewById(R.id.screen_goods_need_et);
        screen_order_et = (EditText) findViewById(R.id.screen_order_et);

        // Starts the asynchronous goods-type fetch at GUI setup so the list is normally ready
        // before the user taps the goods-type field.
        getType();
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        screen_type_goods_tv.setOnClickListener(this);
        screen_type_tv.setOnClickListener(this);
        driver_start_time_tv.setOnClickListener(this);
        driver_end_time_tv.setOnClickListener(this);
        submit_tv.setOnClickListener(this);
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
            case R.id.screen_goods_type_tv:
                // The dialog only exists once the goods types have been loaded
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.screen_type_tv:
                // The options and a new dialog are built on every tap. The chosen label is stored
                // in TYPE and shown, and exactly one of the three input panels is made visible.
                ArrayList<String> type = new ArrayList<>();
                type.add("煤种");
                type.add("货源需求");
                type.add("订单");
                new TypeDialog(mContext, new TypeDialog.OnCustomDialogListener() {
                    @Override
                    public void back(String name) {
                        TYPE = name;
                        screen_type_tv.setText(name);
                        if (name.equals("煤种")) {
                            screen_goods_type_ll.setVisibility(View.VISIBLE);
                            screen_goods_need_ll.setVisibility(View.GONE);
                            screen_order_ll.setVisibility(View.GONE);
                        } else if (name.equals("货源需求")) {
                            screen_goods_type_ll.setVisibility(View.GONE);
                            screen_goods_need_ll.setVisibility(View.VISIBLE);
                            screen_order_ll.setVisibility(View.GONE);
                        } else if (name.equals("订单")) {
                            screen_goods_type_ll.setVisibility(View.GONE);
                            screen_goods_need_ll.setVisibility(View.GONE);
                            screen_order_ll.setVisibility(View.VISIBLE);
                        }
                    }
                }, type).show();
                break;
            case R.id.driver_start_time_tv:
                // One TimePickerView serves both date fields and is created lazily on first use.
                // Its listener is replaced before every show so a picked date lands in the field
                // that was tapped.
                if (pvTime == null) {
                    initTime();
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            driver_start_time_tv.setText(getTime(date));
                        }
                    });
                    pvTime.show();
                } else {
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            driver_start_time_tv.setText(getTime(date));
                        }
                    });
                    pvTime.show();
                }
                break;
            // Same shared picker as the start date, rebound here to write into the end-date field.
            case R.id.driver_end_time_tv:
                if (pvTime == null) {
                    initTime();
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            driver_end_time_tv.setText(getTime(date));
                        }
                    });
                    pvTime.show();
                } else {
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            driver_end_time_tv.setText(getTime(date));
                        }
                    });
                    pvTime.show();
                }
                break;
            case R.id.submit_tv:
                // Extras go onto the intent this screen was started with. Only the extra that
                // matches the current TYPE is added; for example, with the order label selected
                // only ORDER_NO is set, even if the goods-type text was filled earlier.
                Intent intent = getIntent();
                if (!StringUtils.isEmpty(TYPE)) {
                    if (TYPE.equals("煤种")) {
                        intent.putExtra("PRODUCT_NAME", screen_type_goods_tv.getText().toString().trim());
                    } else if (TYPE.equals("货源需求")) {
                        intent.putExtra("GOODS_CODE", screen_goods_need_et.getText().toString().trim());
                    } else if (TYPE.equals("订单")) {
                        intent.putExtra("ORDER_NO", screen_order_et.getText().toString().trim());
                    }
                }
                // Dates are always sent, as empty strings when never picked; StatisticsActivity
                // skips empty values when it builds its request.
                intent.putExtra("S_DATE", driver_start_time_tv.getText().toString().trim());
                intent.putExtra("E_DATE", driver_end_time_tv.getText().toString().trim());
                // Result code 1 with the filled intent. Leaving through the back header calls
                // finish without a result, so the caller gets null data.
                setResult(1, intent);
                finish();
                break;
        }
    }

    /**
     * POSTs the dictionary request with P_BM set to RES_CARGO. On return code "00" it appends
     * every NAME to typeLs and builds the goods-type dialog, which writes the chosen name into the
     * goods-type field; otherwise it toasts the server message. A network error only toasts and
     * leaves dialog null, so taps on the goods-type field then do nothing.
     */
    private void getType() {
        String url = ConstantsUtils.GET_DICTION_ARIES;
        Map<String, String> params = new HashMap<String, String>();
        params.put("P_BM", "RES_CARGO");
        OkHttpClientManager.ResultCallback<GoodsType> callback = new OkHttpClientManager.ResultCallback<GoodsType>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(GoodsType response) {
                if (response.returnCode.equals("00")) {
                    for (int i = 0; i < response.list.size(); i++) {
                        typeLs.add(response.list.get(i).NAME);
                    }
                    dialog = new TypeDialog(mContext, new TypeDialog.OnCustomDialogListener() {
                        @Override
                        public void back(String name) {
                            screen_type_goods_tv.setText(name);
                        }
                    }, typeLs);
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, callback);
    }

    private TimePickerView pvTime;

    /**
     * Creates the shared year-month-day picker, preset to the current date, non-cyclic and
     * dismissable by cancel.
     */
    private void initTime() {
        pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
    }

    /**
     * Formats as zero-padded year-month-day, so month 3 and day 7 become "-03-07" at the end; a
     * new formatter is built on each call.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
