/*
 * Shows the allocation detail for one carrier on an order. A header summary comes from the
 * TransportItem passed in the intent extras, and the record list comes from the server. initData
 * fills the header (amounts, name, plate, avatar, type icon) and then calls getData, which posts
 * the order and user IDs. On a "00" reply, initAdapter binds the returned records into the list
 * view. Each row gets its own picture grid, and tapping a picture opens ViewPagerActivity at that
 * image. The views found in initGui are used by initData, so initGui must have run first.
 */
package com.yh.dzy.entrust.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.TransportEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.CircleImageView;
import com.yh.dzy.entrust.view.ViewPagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明
 *         订单运力明细界面
 */
public class TransportDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView head_title;

    private LinearLayout head_back_ll;

    /**
     * Null until the first successful response, then replaced by response.list, which is what
     * initAdapter binds.
     */
    private List<TransportEntity.TransportItem> list;

    private ListView transport_lv;

    private CommonAdapter<TransportEntity.TransportItem> mAdapter;

    /**
     * The carrier record from the intent; its USER_ID is also sent by getData, so it must be set
     * before the request starts.
     */
    private TransportEntity.TransportItem item;

    private TextView order_transport_assignment_tv;      //运输量

    private TextView order_transport_assignment_send_tv; //发运量

    private TextView order_transport_assignment_arrive_tv; //到达量

    private TextView order_transport_passage_tv; //运输中

    private TextView transport_name_tv; //用户名称

    private CircleImageView dispatch_personnel_logo; //用户头像

    private TextView dispatch_personnel_car_code_tv; //车牌号

    private ImageView transport_usertype_iv; //用户类型图标

    /**
     * Read from the intent in initData and always put into the request, even when the extra is
     * absent and the value is null.
     */
    private String P_ORDER_ID;

    private String ORDER_ID;

    @Override
    protected int getContentLayout() {
        // This layout must contain every ID looked up in initGui and also transport_lv, which
        // initAdapter looks up later.
        return R.layout.activity_transport_detail;
    }

    @Override
    protected void initGui() {
        // Each cast must match the view type declared in the layout, or it throws
        // ClassCastException.
        head_title = (TextView) findViewById(R.id.header_title);

        head_title.setText(R.string.assignment_title);

        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);

        // The back row is the only view given a click listener (in initAction).
        head_back_ll.setVisibility(View.VISIBLE);

        transport_name_tv = (TextView) findViewById(R.id.transport_name_tv);

        dispatch_personnel_car_code_tv = (TextView) findViewById(R.id.dispatch_personnel_car_code_tv);

        order_transport_assignment_tv = (TextView) findViewById(R.id.order_transport_assignment_tv);

        order_transport_assignment_send_tv = (TextView) findViewById(R.id.order_transport_assignment_send_tv);

        order_transport_assignment_arrive_tv = (TextView) findViewById(R.id.order_transport_assignment_arrive_tv);

        order_transport_passage_tv = (TextView) findViewById(R.id.order_transport_passage_tv);

        dispatch_personnel_logo = (CircleImageView) findViewById(R.id.dispatch_personnel_logo);

        transport_usertype_iv = (ImageView) findViewById(R.id.transport_usertype_iv);
    }

    @Override
    protected void initAction() {

        head_back_ll.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // getExtras() returns null when the intent carries no extras, and every following line
        // dereferences item, so a TransportItem extra is required.
        item = (TransportEntity.TransportItem) getIntent().getExtras().getSerializable("TransportItem");

        P_ORDER_ID = getIntent().getStringExtra("P_ORDER_ID");

        // Each amount line is a label resource followed by the value; a null reference field would
        // be appended as the text "null".
        order_transport_assignment_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_assignment)).append(item.each_traffic_amount).toString());

        order_transport_assignment_send_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_send)).append(item.each_send_amount).toString());

        order_transport_assignment_arrive_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_arrive)).append(item.each_arrived_amount).toString());

        order_transport_passage_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_passage)).append(item.each_arriving_amount).toString());

        // "SJ" shows APPLICANT_NAME and "CZ" shows ENT_NAME; any other or empty type leaves the
        // name view as laid out.
        if (!StringUtils.isEmpty(item.USER_TYPE)) {

            if (item.USER_TYPE.equals("SJ")) {

                transport_name_tv.setText(item.APPLICANT_NAME);

            } else if (item.USER_TYPE.equals("CZ")) {

                transport_name_tv.setText(item.ENT_NAME);
            }
        }


        // Constant-first equals lets a null USER_TYPE fall into the company branch, so every type
        // except "SJ", including "CZ", hides the plate.
        if ("SJ".equals(item.USER_TYPE)) { //个人

            if (!StringUtils.isEmpty(item.PLATE_TYPE)) {

                if (item.PLATE_TYPE.equals("GN")) { //国内

                    // Domestic plate order: province, then UPPER_CAPITAL, then PLATE_NO; for
                    // example, "X", "Y" and "123" give the label + "XY123".
                    dispatch_personnel_car_code_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_car_code)).append(item.PLATE_PROVINCE_CN).append(item.UPPER_CAPITAL).append(item.PLATE_NO).toString());

                } else if (item.PLATE_TYPE.equals("MG")) { //蒙冠

                    // For "MG" the order is reversed: the number comes first and the province
                    // after it, giving the label + "123X".
                    dispatch_personnel_car_code_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_car_code)).append(item.PLATE_NO).append(item.PLATE_PROVINCE_CN).toString());
                }
            }


            // Shown even when PLATE_TYPE is empty or unknown; in that case the view keeps its
            // layout text.
            dispatch_personnel_car_code_tv.setVisibility(View.VISIBLE);

            transport_usertype_iv.setImageResource(R.drawable.user_status_01);

        } else { //企业

            dispatch_personnel_car_code_tv.setVisibility(View.GONE);

            transport_usertype_iv.setImageResource(R.drawable.compay_status_01);
        }


        // Without a URL the avatar view keeps its layout image.
        if (!StringUtils.isEmpty(item.HEAD_URL)) {

            ImageUtils.loadImage(item.HEAD_URL, dispatch_personnel_logo);
        }

        // Must come last, because the request reads item.USER_ID and P_ORDER_ID, which are set
        // above.
        getData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.head_back_ll: //返回键

                finish();
                break;

            default:
                break;
        }
    }


    private void getData() {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("P_ORDER_ID", P_ORDER_ID);

        // ORDER_ID is sent only when the extra is non-empty, unlike P_ORDER_ID, which is always
        // sent.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("ORDER_ID"))) {

            params.put("ORDER_ID", getIntent().getStringExtra("ORDER_ID"));
        }

        params.put("USER_ID", item.USER_ID);

        params.put("TRAN_DATE_TYPE", "PC");

        // On error only a generic toast is shown, and the list and adapter keep whatever they held
        // before.
        OkHttpClientManager.postAsyn(ConstantsUtils.TURN_TO_SEND_DETAIL_URL, params, new OkHttpClientManager.ResultCallback<TransportEntity>() {

            @Override
            public void onError(Request request, Exception e) {

                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(TransportEntity response) {

                // Only "00" counts as success; returnCode must be non-null here. Any other code
                // shows the server's messageInfo.
                if (response.returnCode.equals("00")) {

                    // Each successful reply replaces the list, and initAdapter then builds a fresh
                    // adapter over it.
                    list = response.list;

                    initAdapter();


                } else {

                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }


    private void initAdapter() {

        // The list view is looked up here rather than in initGui, so it is found only once data
        // has arrived.
        transport_lv = (ListView) findViewById(R.id.transport_lv);

        // Inside convert, the item parameter shadows the activity's item field and refers to the
        // row's own record.
        mAdapter = new CommonAdapter<TransportEntity.TransportItem>(mContext, list, R.layout.item_transport) {
            @Override
            public void convert(ViewHolder helper, TransportEntity.TransportItem item, int position) {

                // CREATE_TIME is shown as a date only, in "yyyy-MM-dd" form.
                helper.setText(R.id.transport_entering_time_tv, new StringBuilder(getResources().getString(R.string.assignment_entering_time)).append(StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME)).toString());

                // "FH" uses the send labels and "DH" the arrival labels; both take their time from
                // SEND_DATE. Other types leave both texts unset by this method.
                if (!StringUtils.isEmpty(item.TRAN_TYPE)) {

                    if (item.TRAN_TYPE.equals("FH")) { //发货

                        helper.setText(R.id.transport_count_time_tv, new StringBuilder(getResources().getString(R.string.assignment_send_time)).append(item.SEND_DATE).toString());

                        helper.setText(R.id.transport_count_tv, new StringBuilder(getResources().getString(R.string.assignment_send)).append(item.COUNT).toString());

                    } else if (item.TRAN_TYPE.equals("DH")) { //到货

                        helper.setText(R.id.transport_count_time_tv, new StringBuilder(getResources().getString(R.string.assignment_arrival_time)).append(item.SEND_DATE).toString());

                        helper.setText(R.id.transport_count_tv, new StringBuilder(getResources().getString(R.string.assignment_arrival)).append(item.COUNT).toString());
                    }
                }

                // The attachment line shows the picture count, for example 3 pictures give the
                // label + "3"; a null PICS skips this text.
                if (item.PICS != null) {

                    helper.setText(R.id.transport_enclosure_tv, new StringBuilder(getResources().getString(R.string.assignment_enclosure)).append(item.PICS.size()).toString());
                }

                // A new grid adapter is built on every bind, even when PICS is null.
                helper.setAdapter(R.id.img_gv, initGVAdapter(item.PICS));

            }
        };

        transport_lv.setAdapter(mAdapter);
    }


    /**
     * ls is final so the click listener can rebuild the full URL list from it when tapped.
     */
    private CommonAdapter initGVAdapter(final List<TransportEntity.TransportItem.PICS> ls) {

        CommonAdapter<TransportEntity.TransportItem.PICS> mAdapter = new CommonAdapter<TransportEntity.TransportItem.PICS>(mContext, ls, R.layout.item_img_gv) {

            @Override
            public void convert(ViewHolder helper, TransportEntity.TransportItem.PICS item, final int position) {

                // Labels are 1-based: position 0 shows "图片1".
                helper.setText(R.id.img_tv, "图片" + (position + 1));

                helper.setOnClick(R.id.img_root, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // All pictures of the row are collected, not just the tapped one, so the
                        // pager can page through them; position picks the starting image.
                        ArrayList<String> imageList = new ArrayList<String>();

                        int size = ls.size();

                        for (int i = 0; i < size; i++) {

                            // PATH and NAME are joined directly, with no separator added, so PATH
                            // must already end where NAME begins.
                            imageList.add(ls.get(i).PATH + ls.get(i).NAME);
                        }

                        Bundle bundle = new Bundle();

                        bundle.putStringArrayList("imageList", imageList);

                        bundle.putInt("position", position);

                        Intent intent = new Intent();

                        intent.putExtras(bundle);

                        intent.setClass(mContext, ViewPagerActivity.class);

                        // Launched through UIUtils instead of this activity's own startActivity.
                        UIUtils.startActivity(intent);
                    }
                });

            }
        };

        return mAdapter;


    }
}
