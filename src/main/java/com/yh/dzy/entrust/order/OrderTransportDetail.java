/*
 * Shows the logistics detail of one order passed in through the intent. initData reads the order,
 * sets the status label and section visibility from its status code, then starts getData.
 * getData's callback fills the totals and stores the carrier list in transportLs, then chains
 * getListData, which merges that list with the order's assigned bills and builds the dispatch
 * personnel list. For completed (WC) and pending-confirmation (DHZQR) orders, getData also chains
 * getData2, which fills the completion section and the photo grid. All three requests are
 * asynchronous, and they write to the shared fields and views only from their callbacks.
 */
package com.yh.dzy.entrust.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.TransportEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.MyGridView;
import com.yh.dzy.entrust.view.MyListView;
import com.yh.dzy.entrust.view.ViewPagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待发货详情，物流信息
 */
public class OrderTransportDetail extends BaseActivity implements View.OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;
	private Bundle bundle;
	private ScrollView transport_sv;
	private TextView order_transport_passage_total;// 在途笔数
	private TextView order_transport_count;// 派车笔数
	private TextView order_detail_order_type_tv, order_my_transport_total_tv, order_my_transport_arrive_total_tv,order_transport_input_time_tv,order_transport_input_time_s;
	private LinearLayout complete_information_ll,enclosure_detail_ll;//物流信息：有或者无
	private TextView transport_see_passage_tv;
	/**
	 * Photo grid that getData2 fills from the PICS of the first returned item.
	 */
	private MyGridView img_gv;
	// 物流信息
	private TextView order_transport_total_tv;// 总车数
	private TextView order_transport_send_total_tv;// 发货重量
	private TextView order_detail_goods_type;// 到货重量
	private TextView order_detail_send_type;// 在途重量
	private MyListView order_transport_dispatch_personnel_lv;
	private CommonAdapter<TransportEntity.TransportItem> mHotAdapter;
	/**
	 * Latest transport response; getData sets it, and a successful chained getData2 replaces it.
	 */
	private TransportEntity transportEntity;
	/**
	 * Carrier list from getData. getListData's callback merges against it and reads its size.
	 */
	private List<TransportEntity.TransportItem> transportLs;
	private double totalCount;
	/**
	 * Order read from the intent in initData; every request, click handler and row binding reads
	 * it.
	 */
	private OrderEntity.GoodOrder order;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_daifahuo_transport;
	}

	@Override
	protected void initGui() {
		bundle = new Bundle();
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.main_order_transport_manager);

		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		transport_sv = (ScrollView) findViewById(R.id.transport_sv);
		
		order_transport_passage_total = (TextView) findViewById(R.id.order_transport_passage_total);// 在途笔数
		order_transport_count = (TextView) findViewById(R.id.order_transport_count);// 派车笔数
		order_detail_order_type_tv = (TextView)findViewById(R.id.order_detail_order_type_tv);//订单状态
		
		order_transport_total_tv = (TextView)findViewById(R.id.order_transport_total_tv);// 总车数
		order_transport_send_total_tv = (TextView)findViewById(R.id.order_transport_send_total_tv);//发货
		order_detail_goods_type = (TextView)findViewById(R.id.order_detail_goods_type);//到货
		order_detail_send_type = (TextView)findViewById(R.id.order_detail_send_type);//在途
		
		// Starts the page scrolled to the top.
		transport_sv.smoothScrollTo(0,0);
		//物流信息
		complete_information_ll = (LinearLayout)findViewById(R.id.complete_information_ll);
		enclosure_detail_ll = (LinearLayout)findViewById(R.id.enclosure_detail_ll);
		order_my_transport_total_tv = (TextView)findViewById(R.id.order_my_transport_total_tv);//我的运单总运量
		order_my_transport_arrive_total_tv = (TextView)findViewById(R.id.order_my_transport_arrive_total_tv);//我的运单到货总量
		order_transport_input_time_tv = (TextView)findViewById(R.id.order_transport_input_time_tv);//专线完成时间
		order_transport_input_time_s = (TextView)findViewById(R.id.order_transport_input_time_s);//专线完成时间s
		transport_see_passage_tv = (TextView)findViewById(R.id.transport_see_passage_tv);//查看在途
		img_gv = (MyGridView)findViewById(R.id.img_gv);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The launching intent must carry extras holding a serialized GoodOrder under the key
		// "Order", since every later step reads this field.
		order = (OrderEntity.GoodOrder) getIntent().getExtras().getSerializable("Order");
		order_detail_order_type_tv.setText(order.ORDER_STATUS_CN);
		// DFH and YFH hide both sections and fall through to getData("x"). YFH is the only status
		// that shows the in-transit link and registers its click. Any unrecognised status also
		// reaches getData("x"), which never chains getData2.
		if(order.ORDER_STATUS.equals("DFH")){//待发货
			complete_information_ll.setVisibility(View.GONE);
			enclosure_detail_ll.setVisibility(View.GONE);
		}else if(order.ORDER_STATUS.equals("YFH")){//已发货
			complete_information_ll.setVisibility(View.GONE);
			enclosure_detail_ll.setVisibility(View.GONE);
			transport_see_passage_tv.setVisibility(View.VISIBLE);
			transport_see_passage_tv.setOnClickListener(this);
		}else if(order.ORDER_STATUS.equals("WC")){//完成
			complete_information_ll.setVisibility(View.GONE);
			enclosure_detail_ll.setVisibility(View.VISIBLE);
			// Shows the date only. If getData2 succeeds, it later replaces this text with the full
			// date and time.
			order_transport_input_time_tv.setText(new StringBuilder(getString(R.string.order_transport_input_time)).append("：").append(StringUtils.getFormatedDateTime("yyyy-MM-dd",order.CREATE_TIME)).toString());
			order_transport_input_time_s.setText(StringUtils.getFormatedDateTime("HH:mm",order.CREATE_TIME));
			order_detail_order_type_tv.setText(getStr(R.string.main_order_complete_transit));
			getData("WC");
			return;
		}else if(order.ORDER_STATUS.equals("DHZQR")){//待确认
			getData("DHZQR");
			return;
		}
		getData("x");
	}
	
	/**
	 * 数据显示
	 */
	private void getData2(String type) {
		// Requests completion data by ORDER_ID with date type ZS; only getData's success callback
		// calls it, for WC or DHZQR. On a "00" reply it takes the totals and photos from the first
		// list item only. An empty list leaves the totals and the grid unset but still shows the
		// completion section.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", order.ORDER_ID);
		params.put("TRAN_DATE_TYPE", "ZS");
		String url = ConstantsUtils.ORDER_TRANSPORT_DETAIL2;
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<TransportEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}
			@Override
			public void onResponse(TransportEntity response) {
				if (response.returnCode.equals("00")) {
					transportEntity = response;
					if (!response.list.isEmpty()) {
						order_my_transport_total_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_send_total)).append(response.list.get(0).WC_SEND_COUNT));
						order_my_transport_arrive_total_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_arrive_total)).append(response.list.get(0).WC_ARRIVE_COUNT));
					}
					complete_information_ll.setVisibility(View.GONE);
					enclosure_detail_ll.setVisibility(View.VISIBLE);
					order_transport_input_time_tv.setText(new StringBuilder(getString(R.string.order_transport_input_time)).append("：").append(StringUtils.getFormatedDateTime("yyyy-MM-dd HH:mm:ss", order.CREATE_TIME)).toString());
					order_transport_input_time_s.setText(StringUtils.getFormatedDateTime("HH:mm",order.CREATE_TIME));
					// The status label follows the type passed in, so DHZQR gets the second
					// completion string rather than the first.
					if(type.equals("WC")){
						order_detail_order_type_tv.setText(getStr(R.string.main_order_complete_transit));
					}else if(type.equals("DHZQR")){
						order_detail_order_type_tv.setText(getStr(R.string.main_order_complete_transit2));
					}
					if (!response.list.isEmpty())
						img_gv.setAdapter(initGVAdapter(transportEntity.list.get(0).PICS));
				}else{
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}
	/**
	 * Builds the photo grid adapter. Cells are labelled 1-based, so with three pictures the second
	 * cell reads "图片2" while its position is 1. A tap collects PATH+NAME for every picture and
	 * passes that list with the tapped position to ViewPagerActivity.
	 */
	private CommonAdapter initGVAdapter(final List<TransportEntity.TransportItem.PICS> ls) {
		CommonAdapter<TransportEntity.TransportItem.PICS> mAdapter = new CommonAdapter<TransportEntity.TransportItem.PICS>(mContext, ls,R.layout.item_img_gv) {
			@Override
			public void convert(ViewHolder helper, TransportEntity.TransportItem.PICS item, final int position) {
				helper.setText(R.id.img_tv, "图片" + (position+1));
				helper.setOnClick(R.id.img_root,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> imageList = new ArrayList<String>();
						int size = ls.size();
						for (int i = 0; i < size; i++) {
							imageList.add(ls.get(i).PATH+ls.get(i).NAME);
						}
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("imageList", imageList);
						bundle.putInt("position", position);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(mContext, ViewPagerActivity.class);
						UIUtils.startActivity(intent);
					}
				});
			}
		};
		return mAdapter;
	}
	/**
	 * Requests dispatch totals for the parent order (P_ORDER_ID) and the cached USER_ID, with date
	 * type PC. On a "00" reply it fills the four totals, stores the list and chains getListData;
	 * WC and DHZQR also chain getData2. Any other return code shows the server message and chains
	 * nothing.
	 */
	private void getData(final String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("P_ORDER_ID", order.P_ORDER_ID);
		params.put("USER_ID", CacheUtils.getString(mContext,"USER_ID",""));
		params.put("TRAN_DATE_TYPE", "PC");
		String url = ConstantsUtils.ORDER_TRANSPORT_DETAIL;
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<TransportEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}
			@Override
			public void onResponse(TransportEntity response) {
				if (response.returnCode.equals("00")) {
					transportEntity = response;
					order_transport_total_tv.setText(new StringBuilder(getResources().getString(R.string.main_me_orders_count2)).append(response.total_traffic_amount));
					totalCount = response.total_traffic_amount;
					order_transport_send_total_tv.setText(new StringBuilder(getResources().getString(R.string.order_transport_send_total)).append(response.total_send_amount));
					order_detail_goods_type.setText(new StringBuilder(getResources().getString(R.string.order_transport_arrive_total)).append(response.total_arrived_amount));
					order_detail_send_type.setText(new StringBuilder(getResources().getString(R.string.order_transport_passage_total)).append(response.total_arriving_amount));
					// Assigned before getListData is called, because that request's callback reads
					// this list.
					transportLs = response.list;
					order_transport_passage_total.setText(new StringBuilder(getStr(R.string.order_transport_passage_total)).append(response.total_arriving_amount));
					getListData();
					if(type.equals("DHZQR") || type.equals("WC")){
						getData2(type);
					}
				}else{
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}
	/**
	 * Handles the header back row and the in-transit link. The link passes the order's own
	 * ORDER_ID, not P_ORDER_ID, to SeePassageActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transport_see_passage_tv:
			Intent intent = new Intent(mContext, SeePassageActivity.class);
			intent.putExtra("ORDER_ID", order.ORDER_ID);
			startActivity(intent);
			break;
		case R.id.head_back_ll:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 物流运输：派车人员
	 */
	private void initLv(List<TransportEntity.TransportItem> transportLs) {
		// Each call builds a new adapter over the merged rows from getListData and binds it to the
		// dispatch list.
		order_transport_dispatch_personnel_lv = (MyListView)findViewById(R.id.order_transport_dispatch_personnel_lv);
		mHotAdapter = new CommonAdapter<TransportEntity.TransportItem>(mContext,transportLs , R.layout.order_transport_dispatch_personnel) {
			@Override
			public void convert(ViewHolder helper, final TransportEntity.TransportItem item, int position) {
				helper.setText(R.id.order_transport_assignment_send_tv, new StringBuilder(getResources().getString(R.string.order_transport_send)).append(item.each_send_amount).toString());//发货
				helper.setText(R.id.order_transport_assignment_arrive_tv,new StringBuilder(getResources().getString(R.string.order_transport_arrive)).append(item.each_arrived_amount).toString());//到货
				helper.setText(R.id.order_transport_passage_tv,new StringBuilder(getResources().getString(R.string.order_transport_passage)).append(item.each_arriving_amount).toString());//在途
				// GN plates read province, UPPER_CAPITAL, then number; MG plates read number, then
				// province. An empty or other PLATE_TYPE sets no plate text here, though the view
				// is still made visible below.
				if(!StringUtils.isEmpty(item.PLATE_TYPE)){
					if(item.PLATE_TYPE.equals("GN")){
						helper.setText(R.id.dispatch_personnel_car_code_tv, new StringBuilder(getResources().getString(R.string.order_transport_car_code)).append(item.PLATE_PROVINCE_CN).append(item.UPPER_CAPITAL).append(item.PLATE_NO).toString());
					}else if(item.PLATE_TYPE.equals("MG")){
						helper.setText(R.id.dispatch_personnel_car_code_tv, new StringBuilder(getResources().getString(R.string.order_transport_car_code)).append(item.PLATE_NO).append(item.PLATE_PROVINCE_CN).toString());
					}
				}
				helper.setImageResource(R.id.user_type, R.drawable.user_status_01);
				helper.setVisivility(R.id.dispatch_personnel_car_code_tv, View.VISIBLE);
				helper.setText(R.id.dispatch_personnel_username_tv,item.APPLICANT_NAME);
				if(!StringUtils.isEmpty(item.HEAD_URL)){
					helper.setServerImg(R.id.dispatch_personnel_logo,item.HEAD_URL);
				}
				helper.setOnClick(R.id.transport_detail_tv,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only rows with an empty STATUS open TransportDetailActivity.
								// Placeholder rows built in getListData carry STATUS "xxx", so
								// they show the error toast instead.
								if (StringUtils.isEmpty(item.STATUS)) {
									Intent intent = new Intent(mContext,TransportDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("TransportItem", item);
									intent.putExtra("P_ORDER_ID",order.P_ORDER_ID);
									intent.putExtra("ORDER_ID", item.ORDER_ID);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									UIUtils.showToast(R.string.order_transport_detail_error);
								}
							}
						});
			}
		};
		order_transport_dispatch_personnel_lv.setAdapter(mHotAdapter);
	}
	
	/**
	 * 数据显示
	 */
	private void getListData() {
		// Fetches page 1 of this ORDER_ID's bills with status YJS, up to 1000, and merges them
		// with transportLs into the rows for initLv. Both the error and response callbacks hide
		// the progress indicator.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", order.ORDER_ID);
		params.put("currentPage","1");
		params.put("TRAN_BILL_STATUS","YJS");
		params.put("showCount","1000");
		String url = ConstantsUtils.TURN_TO_SEND_URL;
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<com.yh.dzy.entrust.entity.OrderEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}
			@Override
			public void onResponse(com.yh.dzy.entrust.entity.OrderEntity response) {
				ProgressUtil.hide();
				if (response.returnCode.equals("00")) {
					List<com.yh.dzy.entrust.entity.OrderEntity.OrderItem> orderList = response.list;
					int zp_size = orderList.size();
					int ys_size = transportLs.size();
					List<TransportEntity.TransportItem> transportLs2 = new ArrayList<TransportEntity.TransportItem>();
					// With an empty server list, every bill becomes a placeholder row with zero
					// sent and arrived amounts.
					if(ys_size == 0){
						for (int i = 0; i < zp_size; i++) {
							TransportEntity.TransportItem transportItem = new TransportEntity().new TransportItem();
							transportItem.PLATE_TYPE = orderList.get(i).PLATE_TYPE;
							transportItem.PLATE_PROVINCE_CN = orderList.get(i).PLATE_PROVINCE_CN;	
							transportItem.UPPER_CAPITAL = orderList.get(i).UPPER_CAPITAL;	
							transportItem.PLATE_NO = orderList.get(i).PLATE_NO;	
							transportItem.APPLICANT_NAME = orderList.get(i).TRAN_USER_NAME;	
							transportItem.each_traffic_amount = orderList.get(i).PRODUCT_COUNT;	
							transportItem.HEAD_URL = orderList.get(i).HEAD_URL;	
							transportItem.STATUS = "xxx";	
							transportItem.each_send_amount = 0.0;	
							transportItem.each_arrived_amount = 0.0;	
							transportLs2.add(transportItem);
						}
					}else{
						// status counts the server items newly added for the current bill and
						// resets after each bill. A server item matches only when both its USER_ID
						// and ORDER_ID equal the bill's, and unmatched server items are dropped.
						// Example: bills A and B, with items t1 and t2 both matching A, give rows
						// t1, t2 and then a placeholder for B. A bill whose matches were all added
						// for an earlier bill adds nothing new, so it also gets a placeholder.
						int status = 0;
						for (int i = 0; i < zp_size; i++) {
							for (int y = 0; y < ys_size; y++) {
								if (orderList.get(i).TRAN_USER_ID.equals(transportLs.get(y).USER_ID) && orderList.get(i).ORDER_ID.equals(transportLs.get(y).ORDER_ID)) {
									if (!transportLs2.contains(transportLs.get(y))) {//如果该序对象不存在
										transportLs2.add(transportLs.get(y));
										status ++;
									}
								}
							} 
							if (status == 0) {//所有不是派车列表里面的数据都在这里添加
								TransportEntity.TransportItem transportItem = new TransportEntity().new TransportItem();
								transportItem.PLATE_TYPE = orderList.get(i).PLATE_TYPE;
								transportItem.PLATE_PROVINCE_CN = orderList.get(i).PLATE_PROVINCE_CN;	
								transportItem.UPPER_CAPITAL = orderList.get(i).UPPER_CAPITAL;	
								transportItem.PLATE_NO = orderList.get(i).PLATE_NO;	
								transportItem.APPLICANT_NAME = orderList.get(i).TRAN_USER_NAME;	
								transportItem.each_traffic_amount = orderList.get(i).PRODUCT_COUNT;	
								transportItem.HEAD_URL = orderList.get(i).HEAD_URL;	
								transportItem.STATUS = "xxx";	
								transportItem.each_send_amount = 0.0;	
								transportItem.each_arrived_amount = 0.0;	
								// Unlike the empty-list branch, these placeholders also copy
								// AUTH_TYPE into USER_TYPE.
								transportItem.USER_TYPE = orderList.get(i).AUTH_TYPE;	
								transportLs2.add(transportItem);
							}
							status = 0;
						}
					}
					// The dispatch count is the merged row count, with placeholders included.
					order_transport_count.setText(new StringBuilder(getStr(R.string.order_transport_count2)).append(transportLs2.size()));
					initLv(transportLs2);
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}
	
}
