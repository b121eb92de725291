/*
 * Shows the details of one published goods resource and, unless a TYPE extra is passed, the status
 * timeline of an order. initGui reads PROD_ID, ORDER_ID and TYPE from the launching intent and
 * binds the views. It then posts requests through OkHttpClientManager: getTime with ORDER_ID, only
 * when TYPE is empty, and getData with PROD_ID. Each callback treats returnCode "00" as success,
 * stores the result in a field (timeList or good) and calls paddingTime or paddingData to fill the
 * views. Any other return code shows the server's messageInfo, and a request error shows a generic
 * server-error toast. The modify button reads good, so it relies on getData having filled that
 * field.
 */
package com.yh.dzy.entrust.mypublish;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.OrderGoodsEntity;
import com.yh.dzy.entrust.entity.OrderTimeEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.resource.ModifyResourceActivity;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Screen behind R.layout.activity_grab_order_detail. Back-header clicks go through onClick, while
 * the modify button has its own listener.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The first ten views form five date/hour pairs, one per timeline step filled by paddingTime.
     * The rest are goods rows filled by paddingData, which appends values to the label text each
     * view already has from the layout.
     */
    private TextView head_title,//标题
    order_detail_formedtime_l,//日期
    order_detail_formedtime_s,//小时
    order_detail_shipment_date_l,//日期
    order_detail_shipment_date_s,//小时
    order_detail_transport_complete_l,//日期
    order_detail_transport_complete_s,//小时
    order_detail_owner_confirmed_l,//日期
    order_detail_owner_confirmed_s,//小时
    order_detail_evaluate_time_l,//日期
    order_detail_evaluate_time_s,//小时
    order_detail_source_information_number,//货源编号
    order_detail_goods_type,//货物品种
    order_detail_goods_number,//运输量
    order_detail_messager,//货主
    order_detail_phonenumber,//联系方式
    order_detail_loadingspot,//装货地点
    order_detail_notes_loading,//装货备注
    order_detail_unloadingspot,//卸货地点
    order_detail_notes_unloading,//卸货备注
    order_detail_order_state_shipment_date_start,//运输期限开始日期
    order_detail_order_state_shipment_date_over,//运输期限结束日期
    order_detail_tran_fee,//运费
    order_detail_day_min_send,//最小发货量
    order_detail_day_penalize,//违约金
    order_detail_load_pee,//装料顺延费
    order_detail_unloading_cost,//卸料顺延费
    order_detail_pholoss_normalnenumber,//过磅亏吨
    order_detail_loss_normal_no_punishment,//亏吨不罚
    order_detail_bargaining_yesorno,//议价
    order_detail_invoice_yesorno,//发票
    order_detail_supplement,//说明
    order_detail_jurisdiction;//发布管辖权
    private TextView order_code_tv, order_source_tv;
    private LinearLayout head_back_ll;
    /**
     * Status entries from the order-time request, set only when that request succeeds; paddingTime
     * reads it right after.
     */
    private List<OrderTimeEntity.TimeEntity> timeList;
    /**
     * Intent extras: PROD_ID keys the goods request, ORDER_ID keys the time request, and a
     * non-empty TYPE suppresses the timeline.
     */
    private String PROD_ID,ORDER_ID,TYPE;
    /**
     * Goods record from the detail request; it stays null until getData's callback succeeds.
     */
    private OrderGoodsEntity.GoodsItem good;
    /**
     * Made visible by paddingData only for PROD_STATUS "CG" or "YCX"; for any other status its
     * visibility is whatever the layout gives it.
     */
    private Button update; //修订资源按钮
    /**
     * The attachment root is hidden when there are no pictures, and the time layout is hidden when
     * TYPE is set.
     */
    private LinearLayout order_detail_enclosure_detail_root,order_detail_time_ll;//附件总布局、时间布局
    private ImageView order_detail_iv;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_grab_order_detail;
    }

    @Override
    protected void initGui() {
        // The extras must be read before the requests below, because getTime and getData put
        // ORDER_ID and PROD_ID into their parameters.
        PROD_ID = getIntent().getStringExtra("PROD_ID");
        ORDER_ID=getIntent().getStringExtra("ORDER_ID");
        TYPE = getIntent().getStringExtra("TYPE");
        // With a TYPE extra, the timeline is hidden and no time request is made, so ORDER_ID goes
        // unused. getTime runs before the time views further down are bound, so paddingTime
        // expects its callback to arrive after initGui has bound them.
        if(!StringUtils.isEmpty(TYPE)){
            order_detail_time_ll = (LinearLayout) findViewById(R.id.order_detail_time_ll);
            order_detail_time_ll.setVisibility(View.GONE);
        }else{
        	getTime();
        }

        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.order_detail_title);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        order_detail_formedtime_l = (TextView) findViewById(R.id.order_detail_formedtime_l);//日期
        order_detail_formedtime_s = (TextView) findViewById(R.id.order_detail_formedtime_s);//小时
        order_detail_shipment_date_l = (TextView) findViewById(R.id.order_detail_shipment_date_l);//日期
        order_detail_shipment_date_s = (TextView) findViewById(R.id.order_detail_shipment_date_s);//小时
        order_detail_transport_complete_l = (TextView) findViewById(R.id.order_detail_transport_complete_l);//日期
        order_detail_transport_complete_s = (TextView) findViewById(R.id.order_detail_transport_complete_s);//小时
        order_detail_owner_confirmed_l = (TextView) findViewById(R.id.order_detail_owner_confirmed_l);//日期
        order_detail_owner_confirmed_s = (TextView) findViewById(R.id.order_detail_owner_confirmed_s);//小时
        order_detail_evaluate_time_l = (TextView) findViewById(R.id.order_detail_evaluate_time_l);//日期
        order_detail_evaluate_time_s = (TextView) findViewById(R.id.order_detail_evaluate_time_s);//小时
        order_detail_source_information_number = (TextView) findViewById(R.id.order_detail_source_information_number);//货源编号
        order_detail_goods_type = (TextView) findViewById(R.id.order_detail_goods_type);//货物品种
        order_detail_goods_number = (TextView) findViewById(R.id.order_detail_goods_number);//运输量
        order_detail_messager = (TextView) findViewById(R.id.order_detail_messager);//货主
        order_detail_phonenumber = (TextView) findViewById(R.id.order_detail_phonenumber);//联系方式
        order_detail_loadingspot = (TextView) findViewById(R.id.order_detail_loadingspot);//装货地点
        order_detail_notes_loading = (TextView) findViewById(R.id.order_detail_notes_loading);//装货备注
        order_detail_unloadingspot = (TextView) findViewById(R.id.order_detail_unloadingspot);//卸货地点
        order_detail_notes_unloading = (TextView) findViewById(R.id.order_detail_notes_unloading);//卸货备注
        order_detail_order_state_shipment_date_start = (TextView) findViewById(R.id.order_detail_order_state_shipment_date_start);//运输期限开始日期
        order_detail_order_state_shipment_date_over = (TextView) findViewById(R.id.order_detail_order_state_shipment_date_over);//运输期限结束日期
        order_detail_tran_fee = (TextView) findViewById(R.id.order_detail_tran_fee);//运费
        order_detail_day_min_send = (TextView) findViewById(R.id.order_detail_day_min_send);//最小发货量
        order_detail_day_penalize = (TextView) findViewById(R.id.order_detail_day_penalize);//违约金
        order_detail_load_pee = (TextView) findViewById(R.id.order_detail_load_pee);//装料顺延费
        order_detail_unloading_cost = (TextView) findViewById(R.id.order_detail_unloading_cost);//卸料顺延费
        order_detail_pholoss_normalnenumber = (TextView) findViewById(R.id.order_detail_pholoss_normalnenumber);//过磅亏吨
        order_detail_loss_normal_no_punishment = (TextView) findViewById(R.id.order_detail_loss_normal_no_punishment);//亏吨不罚
        order_detail_bargaining_yesorno = (TextView) findViewById(R.id.order_detail_bargaining_yesorno);//议价
        order_detail_invoice_yesorno = (TextView) findViewById(R.id.order_detail_invoice_yesorno);//发票
        order_detail_supplement = (TextView) findViewById(R.id.order_detail_supplement);//说明
        order_detail_jurisdiction = (TextView) findViewById(R.id.order_detail_jurisdiction);//发布管辖权

        update = (Button)findViewById(R.id.update);//修改资源按钮
        // Opens ModifyResourceActivity with the PROD_ID taken from the loaded record good, not
        // from the intent extra.
        update.setOnClickListener(new View.OnClickListener() {//修改前次发布的资源
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderDetailActivity.this, ModifyResourceActivity.class);//跳转到修改货源activity类
                intent.putExtra("PROD_ID",good.PROD_ID);//传入商品ID
                startActivity(intent);//启动跳转
            }
        });

        order_detail_enclosure_detail_root = (LinearLayout) findViewById(R.id.order_detail_enclosure_detail_root);//附件总布局
        order_detail_iv = (ImageView) findViewById(R.id.order_detail_iv);//附件图片
        
        // Called last, so every view paddingData touches, including update and the attachment
        // views, is already bound when its callback runs.
        getData();
    }

    /**
     * Posts ORDER_ID to the order-time URL. On success it keeps the returned list and hands it to
     * paddingTime. The timeline views are only written from this callback.
     */
    private void getTime(){
        HashMap<String,String> params=new HashMap<>();
        params.put("ORDER_ID",ORDER_ID);//传入此订单的ID号.
        OkHttpClientManager.postAsyn(ConstantsUtils.GET_ORDER_TIME_URL,params,new OkHttpClientManager.ResultCallback<OrderTimeEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(OrderTimeEntity response) {
                // Only "00" counts as success. Any other code shows the server's message and
                // leaves the timeline views with their layout text.
                if(response.returnCode.equals("00")){
                    timeList=response.list;
                    paddingTime();
                }else{
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    @Override
    protected void initAction() {
        // Only the back header is routed to this activity's onClick; the modify button uses its
        // own anonymous listener.
        head_back_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Only the back header is handled, and it closes the screen. Other ids fall through the switch
     * and nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;
        }
    }

    /**
     * Posts PROD_ID to the goods-detail URL. On success it stores response.obj in good before
     * calling paddingData, which reads that field.
     */
    private void getData(){
        HashMap<String,String> params=new HashMap<>();
        params.put("PROD_ID",PROD_ID);
        OkHttpClientManager.postAsyn(ConstantsUtils.GRAB_ORDER_DETAIL_URL, params, new OkHttpClientManager.ResultCallback<OrderGoodsEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(OrderGoodsEntity response) {
                if(response.returnCode.equals("00")){
                    good=response.obj;
                    paddingData();
                }else{
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    /**
     * Each row is written as the view's current text plus the value, so the layout supplies the
     * label prefix. Running this a second time on the same views would append every value again.
     */
    private void paddingData(){
        order_detail_source_information_number.setText(order_detail_source_information_number.getText()+good.GOODS_CODE);//货源编号
        order_detail_goods_type.setText(order_detail_goods_type.getText()+good.GOODS_CN);//货物品种.
        // The leading "" makes the concatenation start as a String, whatever the count's type. The
        // row ends up as label + count + unit name, for example label + GOODS_COUNT +
        // GOODS_UNIT_CN.
        order_detail_goods_number.setText(""+order_detail_goods_number.getText()+good.GOODS_COUNT+good.GOODS_UNIT_CN);//运输量
        // Owner name and phone are skipped when empty or equal to the literal text "null", so the
        // row then keeps only its label.
        if (!StringUtils.isEmpty(good.NAME) && !good.NAME.equals("null")) {
            order_detail_messager.setText(order_detail_messager.getText() + good.NAME);//货主
        }
        if (!StringUtils.isEmpty(good.PHONE) && !good.PHONE.equals("null")) {
            order_detail_phonenumber.setText(order_detail_phonenumber.getText() + good.PHONE);//联系方式
        }
        order_detail_loadingspot.setText(order_detail_loadingspot.getText() + good.LOAD_ADDR);//装货地点
        // Loading and unloading remarks are appended only when not empty. Unlike the name and
        // phone checks, there is no "null"-text check here.
        if (!StringUtils.isEmpty(good.LOAD_REMARK)) {
            order_detail_notes_loading.setText(order_detail_notes_loading.getText() + good.LOAD_REMARK);//装货备注
        }
        order_detail_unloadingspot.setText(order_detail_unloadingspot.getText() + good.UNLOAD_ADDR);//卸货地点
        if (!StringUtils.isEmpty(good.UNLOAD_REMARK)) {
            order_detail_notes_unloading.setText(order_detail_notes_unloading.getText() + good.UNLOAD_REMARK);//卸货备注
        }
        order_detail_order_state_shipment_date_start.setText(order_detail_order_state_shipment_date_start.getText()+ good.START_TIME);//运输期限开始日期
        order_detail_order_state_shipment_date_over.setText(order_detail_order_state_shipment_date_over.getText() + good.END_TIME);//运输期限结束日期
        // Fee rows share one shape: label, then the amount, the yuan string, a slash and the unit
        // name, so the fee reads per unit of goods.
        order_detail_tran_fee.setText(""+order_detail_tran_fee.getText()+good.TRAN_FEE+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);//运费
        // A value of exactly zero hides the whole row instead of printing a zero. The same rule
        // applies to DAY_PENALIZE, LOAD_FEE, UNLOAD_FEE and OVER_CLAIMS below.
        if(good.DAY_MIN_SEND == 0.0f){
            order_detail_day_min_send.setVisibility(View.GONE);
        }else{
            order_detail_day_min_send.setText(""+order_detail_day_min_send.getText()+good.DAY_MIN_SEND+good.GOODS_UNIT_CN);//最小发货量
        }

        if(good.DAY_PENALIZE == 0.0f){
            order_detail_day_penalize.setVisibility(View.GONE);
        }else{
            order_detail_day_penalize.setText(""+order_detail_day_penalize.getText()+good.DAY_PENALIZE+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);//违约金
        }

        if(good.LOAD_FEE == 0.0f){
            order_detail_load_pee.setVisibility(View.GONE);
        }else{
            order_detail_load_pee.setText(""+order_detail_load_pee.getText()+good.LOAD_FEE+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);//装料顺延费
        }
        if(good.UNLOAD_FEE == 0.0f){
            order_detail_unloading_cost.setVisibility(View.GONE);
        }else{
            order_detail_unloading_cost.setText(""+order_detail_unloading_cost.getText()+good.UNLOAD_FEE+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);//卸料顺延费
        }

        // An empty loss type hides the row. "DZ" prints the loss followed by the unit name and a
        // slash, then the car string. "BL" prints the loss followed by the unit string. Any other
        // non-empty type leaves the row visible with only its label.
        if(!StringUtils.isEmpty(good.NORMAL_LOSS_TYPE)){
            if(good.NORMAL_LOSS_TYPE.equals("DZ")){  //吨/车
                order_detail_pholoss_normalnenumber.setText(""+order_detail_pholoss_normalnenumber.getText()+good.NORMAL_LOSS+good.GOODS_UNIT_CN+"/"+getStr(R.string.car));//过磅亏吨
            }else if(good.NORMAL_LOSS_TYPE.equals("BL")){
                order_detail_pholoss_normalnenumber.setText(""+order_detail_pholoss_normalnenumber.getText()+good.NORMAL_LOSS+getStr(R.string.unit));//过磅亏吨
            }
        }else{
            order_detail_pholoss_normalnenumber.setVisibility(View.GONE);
        }

        if(good.OVER_CLAIMS==0.0f){
            order_detail_loss_normal_no_punishment.setVisibility(View.GONE);
        }else{
            order_detail_loss_normal_no_punishment.setText(""+order_detail_loss_normal_no_punishment.getText()+good.OVER_CLAIMS+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);//亏吨不罚
        }
        //管辖权
        if(good.SHOW_SCOPE.equals("CARRIER")){
            // SHOW_SCOPE maps four values (CARRIER, DRIVER, ALL, ATTENTION) to the jurisdiction
            // label followed by one of four scope strings. Any other value leaves the row's layout
            // text unchanged.
            order_detail_jurisdiction.setText(getStr(R.string.order_detail_jurisdiction)+getStr(R.string.order_jurisdiction3));
        }else if(good.SHOW_SCOPE.equals("DRIVER")){
            order_detail_jurisdiction.setText(getStr(R.string.order_detail_jurisdiction)+getStr(R.string.order_jurisdiction4));
        }else if(good.SHOW_SCOPE.equals("ALL")){
            order_detail_jurisdiction.setText(getStr(R.string.order_detail_jurisdiction)+getStr(R.string.order_jurisdiction));
        }else if(good.SHOW_SCOPE.equals("ATTENTION")){
            order_detail_jurisdiction.setText(getStr(R.string.order_detail_jurisdiction)+getStr(R.string.order_jurisdiction2));
        }
        //议价
        if("N".equals(good.IS_BARGAIN)){
            // Calling "N".equals guards against a null flag. Only an exact "N" shows no, and null
            // or any other value shows yes. The invoice flag below follows the same rule.
            order_detail_bargaining_yesorno.setText(getString(R.string.publish_resource_no));//不接受议价
        }else{
            order_detail_bargaining_yesorno.setText(getString(R.string.publish_resource_yes));//接受议价
        }
        //发票
        if("N".equals(good.IS_BILL)) {
            order_detail_invoice_yesorno.setText(getString(R.string.publish_resource_no));//不支持发票
        }else {
            order_detail_invoice_yesorno.setText(getString(R.string.publish_resource_yes));//支持发票
        }

        //判断修改按钮是否显示
        if(good.PROD_STATUS.equals("CG")) {
            // Both editable statuses reveal the modify button. There is no else branch, so for
            // other statuses this method never hides it.
            update.setVisibility(View.VISIBLE); //显示修改按钮
        }else if(good.PROD_STATUS.equals("YCX")) {
            update.setVisibility(View.VISIBLE); //显示修改按钮
        }
        //说明
        order_detail_supplement.setText(good.REMARK);//说明

        // A null or empty picture list hides the whole attachment block. Otherwise only the first
        // picture is loaded, with its address built by joining PATH and NAME.
        if(good.PICS == null || good.PICS.size() == 0){
            order_detail_enclosure_detail_root.setVisibility(View.GONE);//隐藏整个附件布局
        }else{
            ImageUtils.loadImage(good.PICS.get(0).PATH + good.PICS.get(0).NAME, order_detail_iv);//取得列表中第一个图片加载显示
            order_detail_enclosure_detail_root.setVisibility(View.VISIBLE);//显示整个附件布局
        }
    }

    /**
     * Walks every status entry and matches its Chinese status label against five fixed values. On
     * a match it fills that step's date view with a label string plus the OP_TIME formatted as
     * yyyy/MM/dd, and its hour view with HH:mm. Entries with other labels are ignored. If a label
     * appears twice, the later entry overwrites the earlier one. Steps missing from the list keep
     * their layout text.
     */
    private void paddingTime(){
        int size = timeList.size();
        for(int i=0;i<size;i++){
            if(timeList.get(i).ORDER_STATUS_CN.equals("待发货")){
                order_detail_formedtime_l.setText(getResources().getString(R.string.order_detail_formedtime)+ StringUtils.getFormatedDateTime("yyyy/MM/dd", timeList.get(i).OP_TIME));
                order_detail_formedtime_s.setText(StringUtils.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME));
            }else if(timeList.get(i).ORDER_STATUS_CN.equals("已发货")){
                order_detail_shipment_date_l.setText(getResources().getString(R.string.order_detail_shipment_date) + StringUtils.getFormatedDateTime("yyyy/MM/dd", timeList.get(i).OP_TIME));
                order_detail_shipment_date_s.setText(StringUtils.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME));
            }else if(timeList.get(i).ORDER_STATUS_CN.equals("待货主确认")){
                order_detail_transport_complete_l.setText(getResources().getString(R.string.order_detail_transport_complete) + StringUtils.getFormatedDateTime("yyyy/MM/dd", timeList.get(i).OP_TIME));
                order_detail_transport_complete_s.setText(StringUtils.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME));
            }else if(timeList.get(i).ORDER_STATUS_CN.equals("完成")){
                order_detail_owner_confirmed_l.setText(getResources().getString(R.string.order_detail_owner_confirmed) + StringUtils.getFormatedDateTime("yyyy/MM/dd", timeList.get(i).OP_TIME));
                order_detail_owner_confirmed_s.setText(StringUtils.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME));
            }else if(timeList.get(i).ORDER_STATUS_CN.equals("评价")){
                order_detail_evaluate_time_l.setText(getResources().getString(R.string.order_detail_evaluate_time) + StringUtils.getFormatedDateTime("yyyy/MM/dd", timeList.get(i).OP_TIME));
                order_detail_evaluate_time_s.setText(StringUtils.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME));
            }
        }
    }
}
