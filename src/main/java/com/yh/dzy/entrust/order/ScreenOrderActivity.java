/*
 * Shows the logged-in user's orders in a paged pull-to-refresh list, filtered by a status code
 * picked in a radio group, and lets each row open detail, transport and evaluation screens or run
 * close and confirm-arrival requests. getData posts the filter, page number and cached user id to
 * the order endpoint and hands the rows to the adapter; pageIndex and totalPage, shared by the
 * refresh callbacks, decide whether another page is fetched. convert rebuilds each row's buttons
 * from ORDER_STATUS and REVOKE_APPLY_STATUS. closeOrder, updateCloseOrder and updateStatus post
 * changes, then either patch the cached row or reload, so the next bind shows the new state.
 */
package com.yh.dzy.entrust.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.SearchGoodsEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.home.myteam.TeamDetailActivity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.entrust.mypublish.OrderDetailActivity;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.BadgeView;
import com.yh.dzy.entrust.view.CloseDialog;
import com.yh.dzy.entrust.view.CloseDialog.OnCustomDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单:
 * 
 * 
 */
public class ScreenOrderActivity extends BaseActivity implements
		OnCheckedChangeListener, OnRefreshListener2<ListView>, OnClickListener
		{
	private RadioGroup rg_choice;
	private CommonAdapter<OrderEntity.GoodOrder> mAdapter;
	private RadioButton rb_home;
	private RadioButton rb_order_dqr;
	private RadioButton rb_order_ysz;
	private TextView head_title ;
	private LinearLayout head_back_ll ;

	/**
	 * Rows of the most recent successful page, kept only to pass them to the adapter.
	 */
	private List<OrderEntity.GoodOrder> publishGoodList;

	/**
	 * Status filter sent as ORDER_STATUS; the empty string means all orders. It also picks which
	 * empty-list toast getData shows.
	 */
	private String Order_Type = "";
	/**
	 * Next page to request, counting from 1. It is reset to 1 on clearing loads and incremented
	 * after each successful response, so after page 1 arrives it holds 2.
	 */
	private int pageIndex = 1;
	/**
	 * Page count from the last successful response, compared with pageIndex on pull-up; it stays 0
	 * until a load succeeds.
	 */
	private int totalPage;

	private PullToRefreshListView pulltorefreshList;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_screen_order;
	}

	@Override
	protected void initGui() {
		rb_order_ysz = (RadioButton) findViewById(R.id.rb_order_yunshuzhong);
		rb_order_dqr = (RadioButton) findViewById(R.id.rb_order_daiqueren);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		// Made visible because this area is the screen's back control, handled in onClick.
		head_back_ll.setVisibility(View.VISIBLE);
		initLv();
		rg_choice = (RadioGroup) findViewById(R.id.rg_order_choice);
		rb_home = (RadioButton) findViewById(R.id.rb_order_all_order);
		// Marks "all orders" as the starting filter, matching the empty Order_Type; onStart
		// performs the load itself.
		rb_home.setChecked(true);
		
		head_title = (TextView) findViewById(R.id.header_title) ;
		head_title.setText(R.string.main_order_title);

    }

	@Override
	protected void initAction() {
		rg_choice.setOnCheckedChangeListener(this);
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	public void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();

		// Reloads from page 1 every time the screen becomes visible, so statuses changed on the
		// detail, transport or evaluation screens show on return.
		getData(true);

	}

	// 筛选按钮发点击事件
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each filter button maps to a status code and reloads from page 1 with isClear true. An
		// unknown id leaves the filter unchanged and loads nothing.
		switch (checkedId) {
		case R.id.rb_order_all_order:
			Order_Type = "";
			getData(true);
			break;
		case R.id.rb_order_yunshuzhong:
			Order_Type = "YFH";
			getData(true);
			break;
		case R.id.rb_order_daipingjia:
			Order_Type = "WC";
			getData(true);
			break;
		case R.id.rb_order_daiqueren:
			Order_Type = "DHZQR";
			getData(true);
			break;
		default:
			break;
		}
	}

	// listview 设置
	private void initLv() {
		pulltorefreshList = (PullToRefreshListView) findViewById(R.id.main_order_lv);
		// BOTH enables the pull-down (first page) and pull-up (next page) callbacks below.
		pulltorefreshList.setMode(Mode.BOTH);// 设置刷新模式，
		// PullToRefreshBase.Mode.PULL_FROM_START下拉
		// PullToRefreshBase.Mode.PULL_FROM_END上拉 PullToRefreshBase.Mode.BOTH上下都可以
		pulltorefreshList.setOnRefreshListener(this);
		// The adapter starts with no data; rows arrive through append in getData. convert sets
		// every text, visibility and listener again on each bind, and the null listeners passed
		// later clear one left by a previously bound row.
		mAdapter = new CommonAdapter<OrderEntity.GoodOrder>(mContext, null,
				R.layout.item_order) {
			@Override
			public void convert(ViewHolder helper,
					final OrderEntity.GoodOrder item, final int position) {
				// Tapping anywhere on the row opens the order detail with the product and order
				// ids.
				helper.setOnClick(R.id.root, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,OrderDetailActivity.class);
						intent.putExtra("PROD_ID", item.PRODUCT_ID);
						intent.putExtra("ORDER_ID", item.ORDER_ID);
						startActivity(intent);
					}
				});
				helper.setText(R.id.main_order_type_tv, getStr(R.string.main_order_type) + item.ORDER_STATUS_CN);
				helper.setText(R.id.main_order_number_tv, getStr(R.string.main_order_number) + item.ORDER_NO);
				helper.setText(R.id.main_order_source_tv, getStr(R.string.main_order_source) + item.ORDER_SOURCE_CN);
				// Builds e.g. "name:   count unit    price" followed by the currency string, "/"
				// and the price unit, all from the row's product fields.
				helper.setText(R.id.main_order_goods_type_tv, item.PRODUCT_NAME + ":   " + item.PRODUCT_COUNT
						+ item.PRODUCT_PRICE_UNIT_CN + "    " + item.PRODUCT_PRICE+getStr(R.string.yuan)+"/"+item.PRODUCT_PRICE_UNIT);
				helper.setText(R.id.main_order_time_tv, getStr(R.string.mypublish_publish_time)
						+ item.START_TIME + getStr(R.string.mypublish_publish_time_divider) + item.ARRIVED_TIME);
				helper.setText(R.id.main_order_address_send_content_tv,item.START_PLACE);
				helper.setText(R.id.main_order_address_discharge_content_tv, item.ARRIVED_PLACE);

				// Opens the team detail screen for the row's TRAN_USER_ID.
				helper.setOnClick(R.id.main_order_daifahuo_ll,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										TeamDetailActivity.class);
								intent.putExtra("User_ID", item.TRAN_USER_ID);
								intent.putExtra("MyFriend", "xx");
								startActivity(intent);
							}
						});
				// USER_TYPE SJ shows TRAN_USER_NAME with the user icon; CZ shows ENT_NAME with the
				// company icon. Any other or empty value leaves the name view untouched here.
				if (!StringUtils.isEmpty(item.USER_TYPE)) {
					if (item.USER_TYPE.equals("SJ")) {
						helper.setText(R.id.main_order_en_name, item.TRAN_USER_NAME);
						helper.setTextDrawableRight(R.id.main_order_en_name,
								R.drawable.user_status_01);
					} else if (item.USER_TYPE.equals("CZ")) {
						helper.setTextDrawableRight(R.id.main_order_en_name,
								R.drawable.compay_status_01);
						helper.setText(R.id.main_order_en_name, item.ENT_NAME);
					}
				}
				// Each status branch sets all four action views' visibility explicitly; a status
				// not listed below leaves them as they were last bound.
				if ("DFH".equals(item.ORDER_STATUS)) {
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					helper.setVisivility(R.id.main_order_transport_manager_tv,View.GONE);
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close_tv,View.VISIBLE);
					// With no REVOKE_APPLY_STATUS no close request exists yet, so the button
					// offers to start one through closeOrder.
					if (StringUtils.isEmpty(item.REVOKE_APPLY_STATUS)) {
						helper.setText(R.id.main_order_close_tv,R.string.main_order_close2);
						helper.setOnClick(R.id.main_order_close_tv,new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The dialog field is shared by all rows; a new dialog is
									// built only when none is showing, so repeated taps do not
									// stack dialogs.
									if (dialog == null || !dialog.isShowing()) {
										dialog = new CloseDialog(mContext,R.string.main_order_close_order,
														R.string.main_order_close_yes,R.string.main_order_close_no,
														new OnCustomDialogListener() {
															@Override
															public void yes(String type) {
																//发起关闭申请提交
																closeOrder(
																		item.ORDER_ID,
																		position);
															}
															@Override
															public void no(String type) {
															}
														});
										dialog.show();
									}
								}
							});
					} else if ("DQR".equals(item.REVOKE_APPLY_STATUS)) {
						// DQR means a close request is pending. If the current user made it, the
						// button shows a waiting label with no action; otherwise the other party
						// gets an approve or reject dialog.
						if (item.REVOKE_APPLY_USER_ID
								.equals(CacheUtils
										.getString(mContext, "USER_ID", ""))) {
							helper.setText(R.id.main_order_close_tv,R.string.main_order_close3);
							helper.setOnClick(R.id.main_order_close_tv,null);
						} else {
							helper.setText(R.id.main_order_close_tv,R.string.main_order_close5);
							helper.setOnClick(R.id.main_order_close_tv,new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (dialog == null || !dialog.isShowing()) {
												dialog = new CloseDialog(mContext,
														R.string.main_order_close_order2,
														R.string.main_order_close_yes2,
														R.string.main_order_close_no2,
														new OnCustomDialogListener() {
															@Override
															public void yes(String type) {
																// Both answers go to updateCloseOrder, which maps a
																// type of "yes" to TY and "no" to BTY.
																updateCloseOrder(
																		item.ORDER_ID,
																		item.REVOKE_APPLY_ID,
																		type,position);
															}
															@Override
															public void no(String type) {
																updateCloseOrder(
																		item.ORDER_ID,
																		item.REVOKE_APPLY_ID,
																		type,position);
															}
														});
												dialog.show();
											}
										}
									});
						}
					} else if ("BTY".equals(item.REVOKE_APPLY_STATUS)) {
						// A rejected close request shows its label with no action.
						helper.setText(R.id.main_order_close_tv,
								R.string.main_order_close4);
						helper.setOnClick(R.id.main_order_close_tv, null);
					}
				} else if ("JYGB".equals(item.ORDER_STATUS)) {
					// For JYGB all four action views are hidden.
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					helper.setVisivility(R.id.main_order_transport_manager_tv,
							View.GONE);
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
				} else if ("YFH".equals(item.ORDER_STATUS)) {
					// For YFH the close view becomes a link to the transport detail.
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					helper.setVisivility(R.id.main_order_transport_manager_tv,
							View.GONE);
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close_tv,
							View.VISIBLE);
					helper.setText(R.id.main_order_close_tv,getStr(R.string.main_order_trun_issue));
					helper.setOnClick(R.id.main_order_close_tv, new OnClickListener() {
								@Override
								public void onClick(View v) {
									startOrderTransport(item);
								}
							});
				} else if ("DHZQR".equals(item.ORDER_STATUS)) {
					// For DHZQR the detail view opens the transport detail, and the close view
					// asks to confirm arrival through updateStatus with status 2.
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					helper.setVisivility(R.id.main_order_transport_manager_tv,
							View.GONE);
					helper.setVisivility(R.id.main_order_detail_tv,
							View.VISIBLE);
					helper.setVisivility(R.id.main_order_close_tv,
							View.VISIBLE);
					helper.setText(R.id.main_order_detail_tv,getStr(R.string.main_order_trun_issue));
					helper.setOnClick(R.id.main_order_detail_tv, new OnClickListener() {
								@Override
								public void onClick(View v) {
									startOrderTransport(item);
								}
							});
					helper.setText(R.id.main_order_close_tv,getStr(R.string.main_order_confirm));
					helper.setOnClick(R.id.main_order_close_tv, new OnClickListener() {
								@Override
								public void onClick(View v) {

									if (dialog == null || !dialog.isShowing()) {
										dialog = new CloseDialog(mContext,
														R.string.main_order_confirm2,
														R.string.main_order_close_yes,
														R.string.main_order_close_no,
														new OnCustomDialogListener() {
															@Override
															public void yes(String type) {
																// Passes the close view so updateStatus can work on
																// the same TextView.
																updateStatus(item, 2,helper.getView(R.id.main_order_close_tv));
															}
															@Override
															public void no(String type) {

															}
														});
										dialog.show();
									}

								}
							});
				} else if ("WC".equals(item.ORDER_STATUS)) {
					// For WC the transport link is shown, and the evaluation button goes to
					// recomend_now when the row has no order_evaluate_id yet, otherwise to
					// recomend.
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					helper.setVisivility(R.id.main_order_transport_manager_tv,
							View.VISIBLE);
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close_tv,View.VISIBLE);
					helper.setText(R.id.main_order_transport_manager_tv,
							getStr(R.string.main_order_trun_issue));
					helper.setOnClick(R.id.main_order_transport_manager_tv,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									startOrderTransport(item);
								}
							});

					if (StringUtils.isEmpty(item.order_evaluate_id)) {
						helper.setText(R.id.main_order_close_tv,
								getStr(R.string.main_order_rec));
						recomend_now(helper, R.id.main_order_close_tv, item);
					} else {
						helper.setText(R.id.main_order_close_tv,
								getStr(R.string.main_order_checkrec));
						recomend(helper, R.id.main_order_close_tv, item);
					}
				} else if ("DPJ".equals(item.ORDER_STATUS)) {
					// For DPJ only the evaluation button is shown, opening OrderEvaluateActivity
					// through recomend.
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					helper.setVisivility(R.id.main_order_transport_manager_tv,View.GONE);
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close_tv,View.VISIBLE);
					helper.setText(R.id.main_order_close_tv,getStr(R.string.main_order_rec));
					recomend(helper, R.id.main_order_close_tv, item);
				}
			}
		};
		pulltorefreshList.setAdapter(mAdapter);
	}

	// 评价货源
	private void recomend(ViewHolder helper, int id,
			final OrderEntity.GoodOrder item) {
		// Passes the whole row as the serializable "Order" extra to OrderEvaluateActivity.
		helper.setOnClick(id, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderEvaluateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Order", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 评价出售商货源
	private void recomend_now(ViewHolder helper, int id,
			final OrderEntity.GoodOrder item) {
		// Same as recomend, but targets OrderSendEvaluateActivity.
		helper.setOnClick(id, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,OrderSendEvaluateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Order", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts paging and replaces the rows.
		pageIndex = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after page 1 loads with totalPage 3, pageIndex is 2 and a pull-up fetches page
		// 2; after page 3, pageIndex is 4 and nothing is fetched. The Runnable ends the indicator
		// and shows the no-more-data toast after 1000 ms.
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			pulltorefreshList.postDelayed(new Runnable() {
				@Override
				public void run() {
					pulltorefreshList.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}
	}

	// 调用接口
	private void updateStatus(final OrderEntity.GoodOrder item,int status, View view) {
		// The user details are read only for status 2, whose OP_USER_CN needs the applicant name.
		UserDetailEntity userDetail = application.getUserInfo();
		final TextView tv = (TextView) view;
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		// Status 1 posts to CLOSE_ORDER and status 2 to CONFIRM_ARRIVAL with the order id as
		// IDSEQSTR. Any value outside 1 to 4 returns without a request.
		switch (status) {
		case 1:
			url = ConstantsUtils.CLOSE_ORDER;
			params.put("ORDER_ID", item.ORDER_ID);
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
			params.put("REASON", CacheUtils.getString(mContext, "USER_ID", ""));
			break;
		case 2:
			url = ConstantsUtils.CONFIRM_ARRIVAL;
			params.put("IDSEQSTR", item.ORDER_ID); 
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
			params.put("OP_USER_CN", userDetail.APPLICANT_NAME);
			break;
		case 3:

			break;
		case 4:

			break;
		default:
			return;
		}
		OkHttpClientManager.postAsyn(url, params,new ResultCallback<SearchGoodsEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(SearchGoodsEntity response) {
						// On "00" the first page is reloaded. That reload is asynchronous, so the
						// edits below act on the current rows until its response replaces them.
						if (response.returnCode.equals("00")) {
							UIUtils.showToast(response.messageInfo);
							
							//刷新数据
							getData(true);
							
                            switch (status) {
                            case 1:
                                // For status 1 with an empty REVOKE_APPLY_STATUS the passed view
                                // is relabelled, and the method returns before any adapter edit.
                                if ("".equals(item.REVOKE_APPLY_STATUS)) {
                                    tv.setText("关闭申请中");
                                } else if ("DQR".equals(item.REVOKE_APPLY_STATUS)) {
                              
                                } else if ("BTY".equals(item.REVOKE_APPLY_STATUS)) {
                             
                                }
                                return;
                            case 2:
                               
                                break;
                            case 3:

                                break;
                            case 4:

                                break;
                            default:
                                break;
                            }
                        } else {
                            UIUtils.showToast(response.messageInfo);
                            return;
                        }
						// Under a specific filter the updated row no longer matches it, so the row
						// is taken out of the adapter's list; under the all-orders filter it
						// stays.
						if (Order_Type == "") {// 全部
							switch (status) {
							case 1:

								break;
							case 2:

								break;

							default:
								break;
							}
						} else {
							switch (status) {
							case 1:
								ArrayList<OrderEntity.GoodOrder> all1 = (ArrayList<OrderEntity.GoodOrder>) mAdapter
										.getAll();
								all1.remove(item);
								break;
							case 2:
								ArrayList<OrderEntity.GoodOrder> all = (ArrayList<OrderEntity.GoodOrder>) mAdapter
										.getAll();
								all.remove(item);
								break;
							default:
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Resolves a string resource id to its text for the row labels.
	 */
	protected String getStr(int id) {
		return getResources().getString(id);
	}

	// 获取数据

	private void getData(final boolean isClear) {
		// Without cached user info nothing is requested and the progress dialog is never shown.
		UserDetailEntity userDetail = application.getUserInfo();
		if (userDetail == null)
			return;

		// A clearing load starts at page 1; otherwise the pageIndex already advanced by the
		// previous response is used.
		if (isClear) {
			pageIndex = 1;
		}

		ProgressUtil.show(ScreenOrderActivity.this, getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("ORDER_STATUS", Order_Type);
		// 获取当前登录id
		if (!StringUtils.isEmpty(CacheUtils.getString(mContext, "USER_ID", "")))
		{
			// Orders are queried for the cached USER_ID. With none cached, the else branch hides
			// the progress and ends the pull indicator before returning, so neither stays on
			// screen.
			params.put("GOODS_USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		}
		else {
			ProgressUtil.hide();
			pulltorefreshList.onRefreshComplete();
			return;
		}
		
		
		// Pages hold 10 rows. PRODUCT_ID comes from the launching intent and is null when that
		// intent has none.
		params.put("currentPage", pageIndex + "");
		params.put("showCount", "10");
		params.put("PRODUCT_ID", getIntent().getStringExtra("PRODUCT_ID"));
		
    	String url = ConstantsUtils.LOAD_ORDERS_HZ;

				
 		OkHttpClientManager.postAsyn(url, params,new ResultCallback<OrderEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						pulltorefreshList.onRefreshComplete();
						ProgressUtil.hide();// 隐藏进度条
					}

					@Override
					public void onResponse(OrderEntity response) {
						ProgressUtil.hide();// 隐藏进度条
						// On success the page counter advances and totalPage is refreshed before
						// the rows are handed to the adapter.
						if (response.returnCode.equals("00")) {
							pulltorefreshList.onRefreshComplete();
							pageIndex++;
							totalPage = response.totalPage;
							publishGoodList = response.list;
							// An empty page triggers a toast matching the current filter code.
							if (response.list.size() == 0) {// 数据为空时提示
                                if (Order_Type.equals("")) {
                                    UIUtils.showToast(R.string.order_all_null);
                                } else if (Order_Type.equals("YFH")) {
                                    UIUtils.showToast(R.string.order_ysz_null);
                                } else if (Order_Type.equals("DHZQR")) {
                                    UIUtils.showToast(R.string.order_dqr_null);
                                } else if (Order_Type.equals("WC")) {
                                    UIUtils.showToast(R.string.order_ywc_null);
                                }
							}
							// isClear tells the adapter whether this was a first-page load or a
							// next-page load.
							mAdapter.append(publishGoodList, isClear);
							mAdapter.notifyDataSetChanged();
						} else {
							pulltorefreshList.onRefreshComplete();
							UIUtils.showToast(response.messageInfo);
						}
					}
				});

	}

	// 关闭订单
	private void closeOrder(String ORDER_ID, final int position) {
		// Posts a close request for the order with the current user as requester and the fixed
		// REASON "xx".
		ProgressUtil.show((Activity) mContext,getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", ORDER_ID);
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("REASON", "xx");
		// The row object is captured before the request so the callback updates the row that was
		// tapped.
		final OrderEntity.GoodOrder order = mAdapter.getAll().get(position);
		OkHttpClientManager.postAsyn(ConstantsUtils.CLOSE_ORDER,params, new ResultCallback<BaseEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();// 隐藏进度条
			}

			@Override
			public void onResponse(BaseEntity response) {
				ProgressUtil.hide();// 隐藏进度条
				if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);		
					// Marks the row as pending with this user as requester, so the next bind takes
					// the waiting-label path of the DQR branch.
					order.REVOKE_APPLY_USER_ID = CacheUtils.getString(mContext, "USER_ID","");
					order.REVOKE_APPLY_STATUS = "DQR";
					mAdapter.notifyDataSetChanged();
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

	// 确定关闭订单，调用接口
	private void updateCloseOrder(String ORDER_ID, String IDSEQSTR,
			String type, final int position) {
		ProgressUtil.show((Activity) mContext,
				getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", ORDER_ID);
		params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);
		// A type of "yes" maps to TY and "no" to BTY; any other value sends both status fields as
		// null.
		String status = null;
		status_cn = null;
		if (type.equals("yes")) {
			status = "TY";
			status_cn = "同意";
		} else if (type.equals("no")) {
			status = "BTY";
			status_cn = "不同意";
		}
		params.put("REVOKE_APPLY_STATUS", status);
		params.put("REVOKE_APPLY_STATUS_CN", status_cn);
		params.put("IDSEQSTR", IDSEQSTR);
		// The local copy fixes this call's label for the callback, because the field is
		// overwritten on every call.
		final String status_cn = this.status_cn;
		final OrderEntity.GoodOrder order = mAdapter.getAll().get(position);
		OkHttpClientManager.postAsyn(ConstantsUtils.UPDATE_CLOLSE_ORDER,params, new ResultCallback<BaseEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();// 隐藏进度条
					}

					@Override
					public void onResponse(BaseEntity response) {
						ProgressUtil.hide();// 隐藏进度条
						if (response.returnCode.equals("00")) {
							UIUtils.showToast(response.messageInfo);
							// TY turns the row into JYGB, so the next bind hides its actions; BTY
							// sets REVOKE_APPLY_STATUS so it shows the rejected label.
							if (status_cn.equals("同意")) {
								order.ORDER_STATUS = "JYGB";
								order.ORDER_STATUS_CN = getStr(R.string.main_order_close6);
								
							} else if (status_cn.equals("不同意")) {
								order.REVOKE_APPLY_STATUS = "BTY";
							}
							mAdapter.notifyDataSetChanged();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/**
	 * Label of the last close decision, set in updateCloseOrder.
	 */
	private String status_cn;
	/**
	 * Single dialog shared across rows, checked before a new one is shown.
	 */
	private CloseDialog dialog;
	private BadgeView badge1;
	private BadgeView badge;

	/**
	 * Binds a row and a status code to a click and forwards the clicked view to updateStatus,
	 * which casts it to TextView, so it must be attached to a TextView.
	 */
	class MListenner implements OnClickListener {

		private OrderEntity.GoodOrder item;
		private int status;

		public MListenner(OrderEntity.GoodOrder item, int status) {
			this.item = item;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			updateStatus(item, status, v);
		}
	}

	/**
	 * Opens the transport detail with the row as the serializable "Order" extra; used by the YFH,
	 * DHZQR and WC branches.
	 */
	private void startOrderTransport(OrderEntity.GoodOrder order) {
		Intent intent = new Intent(mContext, OrderTransportDetail.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Order", order);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		// Only the header back area is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;

		default:
			break;
		}
	}

}
