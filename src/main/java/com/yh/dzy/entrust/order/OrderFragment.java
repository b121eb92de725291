/*
 * Shows the logged-in user's orders in a pull-to-refresh list, filtered by a radio group of status
 * tabs, with badges counting two order statuses. onStart loads page 1 and the counts. A tab change
 * sets Order_Type and reloads. Pulling down restarts at page 1, and pulling up requests the next
 * page while pageIndex is at most totalPage. Each row's buttons and click actions are chosen from
 * ORDER_STATUS and, for DFH orders, from REVOKE_APPLY_STATUS. The buttons post to the server
 * through OkHttpClientManager, and on success they patch the GoodOrder in the adapter's list and
 * call notifyDataSetChanged so the row rebinds in its new state.
 */
package com.yh.dzy.entrust.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.yh.dzy.entrust.base.BaseFragment;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.HomeCountEntity;
import com.yh.dzy.entrust.entity.SearchGoodsEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.home.myteam.TeamDetailActivity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.mypublish.OrderDetailActivity;
import com.yh.dzy.entrust.order.OrderEntity.GoodOrder;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.BadgeView;
import com.yh.dzy.entrust.view.CloseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own tab listener, registered in initData, and its own refresh listener,
 * registered in initLv.
 */
public class OrderFragment extends BaseFragment implements OnCheckedChangeListener, OnRefreshListener2<ListView> {

	// 重要控件
	private TextView head_title;
	private View view;
	private RadioButton rb_home;
	/**
	 * Built lazily by getCount on the first nonzero count and reused afterwards, so it stays null
	 * until then.
	 */
	private BadgeView ysz_badge;
	private BadgeView dqr_badge;
	/**
	 * Tapping this view checks its tab. It is also the badge's anchor, and its background is
	 * toggled to mark the selected tab.
	 */
	private View ysz_count_v;
	private View dqr_count_v;

	// 数据
	private int pageIndex = 1;
	/**
	 * Sent as ORDER_STATUS on every list request. The empty string selects all orders, and each
	 * tab sets its own code before reloading.
	 */
	private String Order_Type = "";
	/**
	 * Holds only the most recent page received, not the whole list shown.
	 */
	private List<GoodOrder> publishGoodList;
	private CommonAdapter<GoodOrder> mAdapter;
	/**
	 * One dialog at a time: each click handler builds a new one only when this is null or not
	 * showing, so a double tap cannot stack two dialogs.
	 */
	private CloseDialog dialog;
	private PullToRefreshListView pulltorefreshList;
	private RadioGroup rg_choice;
	private RadioButton rb_order_ysz;
	private RadioButton rb_order_dqr;
	/**
	 * Copied from the last successful list response and read by onPullUpToRefresh.
	 */
	private int totalPage;
	/**
	 * Written by updateCloseOrder before each request; the callback reads a final local copy
	 * instead.
	 */
	private String status_cn;

	@Override
	public View initView() {
		// Kept in a field because initData and initLv look up every child through it, so initView
		// must run first.
		view = UIUtils.inflate(R.layout.fragment_order);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		ysz_count_v = view.findViewById(R.id.ysz_count_v);
		dqr_count_v = view.findViewById(R.id.yunshuzhong_count_v);
		rb_order_ysz = (RadioButton) view.findViewById(R.id.rb_order_yunshuzhong);
		rb_order_dqr = (RadioButton) view.findViewById(R.id.rb_order_daiqueren);
		// Checking the radio button fires onCheckedChanged, which changes the filter and reloads
		// exactly as tapping the tab would.
		ysz_count_v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_order_ysz.setChecked(true);
			}
		});
		dqr_count_v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_order_dqr.setChecked(true);
			}
		});
		// The list and adapter must exist before any tab change can call getData.
		initLv();
		rg_choice = (RadioGroup) view.findViewById(R.id.rg_order_choice);
		rb_home = (RadioButton) view.findViewById(R.id.rb_order_all_order);
		// The tab is checked before the listener is attached, so this does not trigger a load; the
		// first load comes from onStart.
		rb_home.setChecked(true);
		rg_choice.setOnCheckedChangeListener(this);

		head_title = (TextView) view.findViewById(R.id.header_title);
		head_title.setText(R.string.main_order_title);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment starts again, for example after returning from a detail or
		// evaluation screen, so changes made there show up. getData checks the login itself;
		// getCount is guarded here.
		getData(true);
		if (application.getUserInfo() != null) {
			getCount();
		}
	}

	// 获取数量
	private void getCount() {
		HashMap<String, String> params = new HashMap<String, String>();
		// USER_ID comes from the cache and falls back to an empty string if nothing is stored.
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn(ConstantsUtils.HOME_COUNT_URL, params,
				new OkHttpClientManager.ResultCallback<HomeCountEntity>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(HomeCountEntity response) {
						if (response.returnCode.equals("00")) {
							// 运输中
							if (response.YFH_ORDER_AMOUNT != 0) {
								// The first nonzero count creates and styles the badge on the
								// count view. Later counts only change the text and show it again.
								if (ysz_badge == null) {
									ysz_badge = new BadgeView(mContext, ysz_count_v);
									ysz_badge.setText(response.YFH_ORDER_AMOUNT + "");
									ysz_badge.setBadgePosition(1);
									ysz_badge.setTextColor(Color.WHITE);
									ysz_badge.setBadgeBackgroundColor(getResources().getColor(R.color.orange));
									ysz_badge.setTextSize(10);
									ysz_badge.setBadgeMargin(0, 20);
									ysz_badge.show();
								} else {
									ysz_badge.setText(response.YFH_ORDER_AMOUNT + "");
									ysz_badge.show();
								}
							} else {
								// A zero count hides an existing badge instead of showing 0; if no
								// badge was ever made, nothing happens.
								if (ysz_badge != null) {
									ysz_badge.hide();
								}
							}
						}
						// 待确认
						if (response.DQR_ORDER_AMOUNT != 0) {
							// Same lazy create-or-update pattern as the first badge, anchored on
							// dqr_count_v.
							if (dqr_badge == null) {
								dqr_badge = new BadgeView(mContext, dqr_count_v);
								dqr_badge.setText(response.DQR_ORDER_AMOUNT + "");
								dqr_badge.setBadgePosition(1);
								dqr_badge.setTextColor(Color.WHITE);
								dqr_badge.setBadgeBackgroundColor(getResources().getColor(R.color.orange));
								dqr_badge.setTextSize(10);
								dqr_badge.setBadgeMargin(0, 20);
								dqr_badge.show();
							} else {
								dqr_badge.setText(response.DQR_ORDER_AMOUNT + "");
								dqr_badge.show();
							}
						} else {
							if (dqr_badge != null) {
								dqr_badge.hide();
							}
						}
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each case must set Order_Type before getData(true), because getData reads the field to
		// build the request. getData(true) also restarts at page 1. The white background marks the
		// count view that belongs to the selected tab.
		switch (checkedId) {
		case R.id.rb_order_all_order:
			Order_Type = "";
			getData(true);
			ysz_count_v.setBackgroundResource(R.color.gray_bg2);
			dqr_count_v.setBackgroundResource(R.color.gray_bg2);
			break;
		case R.id.rb_order_yunshuzhong:
			Order_Type = "YFH";
			getData(true);
			ysz_count_v.setBackgroundResource(R.color.white);
			dqr_count_v.setBackgroundResource(R.color.gray_bg2);
			break;
		// The tab with this id filters on WC.
		case R.id.rb_order_daipingjia:
			Order_Type = "WC";
			getData(true);
			ysz_count_v.setBackgroundResource(R.color.gray_bg2);
			dqr_count_v.setBackgroundResource(R.color.gray_bg2);
			break;
		case R.id.rb_order_daiqueren:
			Order_Type = "DHZQR";
			getData(true);
			ysz_count_v.setBackgroundResource(R.color.gray_bg2);
			dqr_count_v.setBackgroundResource(R.color.white);
			break;
		default:
			break;
		}

	}

	private void initLv() {
		pulltorefreshList = (PullToRefreshListView) view.findViewById(R.id.main_order_lv);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		pulltorefreshList.setMode(Mode.BOTH);
		pulltorefreshList.setOnRefreshListener(this);
		// The adapter starts with no data; rows arrive through append in getData.
		mAdapter = new CommonAdapter<GoodOrder>(mContext, null, R.layout.item_order) {
			@Override
			public void convert(final com.yh.dzy.entrust.adapter.ViewHolder helper, final GoodOrder item, final int position) {
				// Tapping anywhere on the row opens the order detail with this row's product and
				// order ids.
				helper.setOnClick(R.id.root, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OrderDetailActivity.class);
						intent.putExtra("PROD_ID", item.PRODUCT_ID);
						intent.putExtra("ORDER_ID", item.ORDER_ID);
						startActivity(intent);
					}
				});
				helper.setText(R.id.main_order_type_tv,
						getStr(R.string.main_order_type) + item.ORDER_STATUS_CN);
				helper.setText(R.id.main_order_number_tv,
						getStr(R.string.main_order_number) + item.ORDER_NO);
				helper.setText(R.id.main_order_source_tv,
						getStr(R.string.main_order_source) + item.ORDER_SOURCE_CN);
				// Example: name Coal, count 30, unit name t, price 100 and unit t give "Coal:
				// 30t    100", then the yuan string, then "/t".
				helper.setText(R.id.main_order_goods_type_tv,
						item.PRODUCT_NAME + ":" + "   "+item.PRODUCT_COUNT + item.PRODUCT_PRICE_UNIT_CN + "  " + "  " + item.PRODUCT_PRICE +getStr(R.string.yuan)+ "/" + item.PRODUCT_PRICE_UNIT);
				helper.setText(R.id.main_order_time_tv,
						getStr(R.string.mypublish_publish_time) + item.START_TIME + getStr(R.string.mypublish_publish_time_divider) + item.ARRIVED_TIME);
				helper.setText(R.id.main_order_address_send_content_tv, item.START_PLACE);
				helper.setText(R.id.main_order_address_discharge_content_tv, item.ARRIVED_PLACE);
				// This area opens the carrier's team detail for TRAN_USER_ID.
				helper.setOnClick(R.id.main_order_daifahuo_ll, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TeamDetailActivity.class);// 车队详情
						intent.putExtra("User_ID", item.TRAN_USER_ID);
						intent.putExtra("MyFriend", "xx");
						startActivity(intent);
					}
				});
				// SJ shows the carrier's own name with one icon, CZ shows the company name with
				// another, and any other non-empty value sets neither.
				if (!StringUtils.isEmpty(item.USER_TYPE)) {
					// 承运人类型：SJ：司机；CZ：车主
					if (item.USER_TYPE.equals("SJ")) {
						helper.setText(R.id.main_order_en_name, item.TRAN_USER_NAME);
						helper.setTextDrawableRight(R.id.main_order_en_name, R.drawable.user_status_01);
					} else if (item.USER_TYPE.equals("CZ")) {
						helper.setTextDrawableRight(R.id.main_order_en_name, R.drawable.compay_status_01);
						helper.setText(R.id.main_order_en_name, item.ENT_NAME);
					}
				}
				// 待发货
				if ("DFH".equals(item.ORDER_STATUS)) {
					// 转发
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					// 运输任务管家
					helper.setVisivility(R.id.main_order_transport_manager_tv, View.GONE);
					// 查看详情
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					// 关闭订单
					helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
					// With no revoke application yet, the button offers to close the order.
					// Confirming calls closeOrder with this row's position.
					if (StringUtils.isEmpty(item.REVOKE_APPLY_STATUS)) {
						helper.setText(R.id.main_order_close_tv, R.string.main_order_close2);
						helper.setOnClick(R.id.main_order_close_tv, new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A new dialog is built on every permitted click, so its callbacks
								// always capture the current row's item and position.
								if (dialog == null || !dialog.isShowing()) {
									dialog = new CloseDialog(mContext, R.string.main_order_close_order, R.string.main_order_close_yes, R.string.main_order_close_no, new CloseDialog.OnCustomDialogListener() {

										@Override
										public void yes(String type) {
											// The position lets closeOrder fetch the same
											// GoodOrder from the adapter's list, so it can update
											// that order once the server answers.
											closeOrder(item.ORDER_ID, position);
										}

										@Override
										public void no(String type) {
										}
									});
									dialog.show();
								}
							}
						});
					} else {
						// 关闭申请：看是否为自己发起
						// 自己发起：关闭申请中，点击无反应
						// 对方发起：可同意或不同意关闭
						if ("DQR".equals(item.REVOKE_APPLY_STATUS)) {
							// The applicant id is compared with the cached USER_ID. If you applied
							// yourself, the button shows a pending text and its listener is
							// cleared so taps do nothing. If the other side applied, taps open an
							// agree or disagree dialog.
							if (item.REVOKE_APPLY_USER_ID.equals(CacheUtils.getString(mContext, "USER_ID", ""))) {
								helper.setText(R.id.main_order_close_tv, R.string.main_order_close3);
								helper.setOnClick(R.id.main_order_close_tv, null);
							} else {
								helper.setText(R.id.main_order_close_tv, R.string.main_order_close5);
								helper.setOnClick(R.id.main_order_close_tv, new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (dialog == null || !dialog.isShowing()) {
											dialog = new CloseDialog(mContext, R.string.main_order_close_order2, R.string.main_order_close_yes2, R.string.main_order_close_no2,
													new CloseDialog.OnCustomDialogListener() {

														@Override
														public void yes(String type) {
															// Both answers go to updateCloseOrder. The type
															// string decides the request there: "yes" sends TY
															// and "no" sends BTY.
															updateCloseOrder(item.ORDER_ID, item.REVOKE_APPLY_ID, type, position);
														}

														@Override
														public void no(String type) {
															updateCloseOrder(item.ORDER_ID, item.REVOKE_APPLY_ID, type, position);
														}
													});
											dialog.show();
										}
									}
								});
							}
						} else if ("BTY".equals(item.REVOKE_APPLY_STATUS)) {
							// For BTY the button only shows a text, and its click listener is
							// cleared.
							helper.setText(R.id.main_order_close_tv, R.string.main_order_close4);
							helper.setOnClick(R.id.main_order_close_tv, null);
						}
					}

				} else if ("JYGB".equals(item.ORDER_STATUS)) {
					// 已取消
					// 转发
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					// 运输任务管家
					helper.setVisivility(R.id.main_order_transport_manager_tv, View.GONE);
					// 查看详情
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					// 关闭订单
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
				} else if ("YFH".equals(item.ORDER_STATUS)) {
					// 运输中
					// 转发
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					// 运输任务管家
					helper.setVisivility(R.id.main_order_transport_manager_tv, View.GONE);
					// 查看详情
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					// 关闭订单
					helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
					// In YFH the close button is reused to open the transport detail screen.
					helper.setText(R.id.main_order_close_tv, getStr(R.string.main_order_trun_issue));
					helper.setOnClick(R.id.main_order_close_tv, new OnClickListener() {
						@Override
						public void onClick(View v) {
							startOrderTransport(item);
						}
					});
				} else if ("DHZQR".equals(item.ORDER_STATUS)) {
					// 转发
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					// 运输任务管家
					helper.setVisivility(R.id.main_order_transport_manager_tv, View.GONE);
					// 查看详情
					helper.setVisivility(R.id.main_order_detail_tv, View.VISIBLE);
					// 关闭订单
					helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
					// In DHZQR the detail button opens the transport screen, and the close button
					// becomes a confirm button that leads to updateStatus with status 2.
					helper.setText(R.id.main_order_detail_tv, getStr(R.string.main_order_trun_issue));
					helper.setOnClick(R.id.main_order_detail_tv, new OnClickListener() {
						@Override
						public void onClick(View v) {
							startOrderTransport(item);
						}
					});
					// 确认
					helper.setText(R.id.main_order_close_tv, getStr(R.string.main_order_confirm));
					helper.setOnClick(R.id.main_order_close_tv, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog == null || !dialog.isShowing()) {
								dialog = new CloseDialog(mContext, R.string.main_order_confirm2, R.string.main_order_close_yes, R.string.main_order_close_no, new CloseDialog.OnCustomDialogListener() {

									@Override
									public void yes(String type) {
										// The button itself is passed on because updateStatus
										// casts it to TextView.
										updateStatus(item, 2, helper.getView(R.id.main_order_close_tv));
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
					// 已完成
					// 转发
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					// 运输任务管家
					helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE);
					// 查看详情
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					// 关闭订单
					helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
					// In WC the transport-manager button opens the transport screen, and the close
					// button leads to evaluation.
					helper.setText(R.id.main_order_transport_manager_tv, getStr(R.string.main_order_trun_issue));
					helper.setOnClick(R.id.main_order_transport_manager_tv, new OnClickListener() {
						@Override
						public void onClick(View v) {
							startOrderTransport(item);
						}
					});
					// An empty order_evaluate_id means the order has no evaluation yet, so the
					// button opens OrderSendEvaluateActivity. Otherwise it opens
					// OrderEvaluateActivity.
					if (StringUtils.isEmpty(item.order_evaluate_id)) {
						helper.setText(R.id.main_order_close_tv, getStr(R.string.main_order_rec));
						recomend_now(helper, R.id.main_order_close_tv, item);
					} else {
						helper.setText(R.id.main_order_close_tv, getStr(R.string.main_order_checkrec));
						recomend(helper, R.id.main_order_close_tv, item);
					}

				} else if ("DPJ".equals(item.ORDER_STATUS)) {
					// 待评价
					// 转发
					helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
					// 运输任务管家
					helper.setVisivility(R.id.main_order_transport_manager_tv, View.GONE);
					// 查看详情
					helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
					// 关闭订单
					helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
					// DPJ always takes the OrderEvaluateActivity path, whatever order_evaluate_id
					// holds.
					helper.setText(R.id.main_order_close_tv, getStr(R.string.main_order_rec));
					recomend(helper, R.id.main_order_close_tv, item);
				}
			}
		};
		pulltorefreshList.setAdapter(mAdapter);
	}

	/**
	 * Passes the whole GoodOrder under the key "Order"; putSerializable requires GoodOrder to be
	 * Serializable.
	 */
	private void recomend(com.yh.dzy.entrust.adapter.ViewHolder helper, int close_tv, final GoodOrder item) {
		helper.setOnClick(close_tv, new OnClickListener() {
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

	/**
	 * Same as recomend, but opens the screen for sending a new evaluation.
	 */
	private void recomend_now(com.yh.dzy.entrust.adapter.ViewHolder helper, int close_tv, final GoodOrder item) {
		helper.setOnClick(close_tv, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderSendEvaluateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Order", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/* 下拉 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// getData(true) resets pageIndex again; setting it here first keeps the two paths
		// consistent.
		pageIndex = 1;
		getData(true);
	}

	/* 上拉 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After each successful load pageIndex already points at the next page. Example: with
		// totalPage 3, page 1 leaves pageIndex at 2 and 2 ≤ 3 loads page 2; after page 3 it is 4,
		// so the toast shows instead.
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			// With no page left, the refresh indicator is finished one second later rather than
			// inside this callback, and then the no-more-data toast appears.
			pulltorefreshList.postDelayed(new Runnable() {
				@Override
				public void run() {
					pulltorefreshList.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}

	}

	/**
	 * Status 1 posts a close and status 2 posts an arrival confirmation. Any value other than 1 to
	 * 4 returns before any request is sent.
	 */
	private void updateStatus(final GoodOrder item, final int status, View view) {
		UserDetailEntity userDetail = application.getUserInfo();
		// The view must be a TextView, since the cast happens before the request.
		final TextView tv = (TextView) view;
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		switch (status) {
		case 1:// 关闭订单
			url = ConstantsUtils.CLOSE_ORDER;
			params.put("ORDER_ID", item.ORDER_ID);
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
			params.put("REASON", CacheUtils.getString(mContext, "USER_ID", ""));
			break;
		case 2:// 确认到货
			url = ConstantsUtils.CONFIRM_ARRIVAL;
			params.put("IDSEQSTR", item.ORDER_ID);
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
			// Needs a logged-in user, because userDetail is dereferenced here.
			params.put("OP_USER_CN", userDetail.APPLICANT_NAME);
			break;
		case 3:
		case 4:
			break;
		default:
			return;
		}
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<SearchGoodsEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(SearchGoodsEntity response) {
				// On success the method reloads page 1 and refreshes the badges, then makes the
				// local edits below.
				if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
					getData(true);
					getCount();
					switch (status) {
					case 1:
						// For status 1 only the button text is changed, and the method returns
						// before the list edit and notifyDataSetChanged.
						if ("".equals(item.REVOKE_APPLY_STATUS)) {
							tv.setText("关闭申请中");
						} else if ("DQR".equals(item.REVOKE_APPLY_STATUS)) {
						} else if ("BTY".equals(item.REVOKE_APPLY_STATUS)) {

						}
						return;
					}
				} else {
					UIUtils.showToast(response.messageInfo);
					return;
				}
				// With no tab filter nothing is removed. Under a filter, the confirmed or closed
				// order is dropped from the adapter's list at once, because its status no longer
				// matches the tab.
				if (Order_Type == "") {
					switch (status) {
					case 1:
						break;
					case 2:
						break;
					}
				} else {
					switch (status) {
					case 1:
						// The cast requires getAll to return an ArrayList; remove matches the item
						// with equals.
						ArrayList<GoodOrder> all = (ArrayList<GoodOrder>) mAdapter.getAll();
						all.remove(item);
						break;
					case 2:
						all = (ArrayList<GoodOrder>) mAdapter.getAll();
						all.remove(item);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}

		});
	}

	protected String getStr(int id) {
		// Resolves a string resource through the fragment's resources, so the fragment must be
		// attached when rows bind.
		return getResources().getString(id);
	}

	/* 获取数据 */
	private void getData(final boolean isClear) {
		// Does nothing without a logged-in user.
		UserDetailEntity userDetail = application.getUserInfo();
		if (userDetail != null) {
			// A fresh load restarts at page 1. A next-page load keeps pageIndex, which already
			// names the next page.
			if (isClear) {
				pageIndex = 1;
			}
			ProgressUtil.show(getActivity(), getResources().getString(R.string.load_dialog));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ORDER_STATUS", Order_Type);
			if (!StringUtils.isEmpty(CacheUtils.getString(mContext, "USER_ID", ""))) {
				params.put("GOODS_USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
				params.put("currentPage", pageIndex + "");
				// Pages are ten orders long, and currentPage is sent as a decimal string.
				params.put("showCount", "10");
				OkHttpClientManager.postAsyn(ConstantsUtils.LOAD_ORDERS_HZ, params, new OkHttpClientManager.ResultCallback<OrderEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						pulltorefreshList.onRefreshComplete();
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(OrderEntity response) {
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							pulltorefreshList.onRefreshComplete();
							// pageIndex advances only on success, so a failed or rejected load
							// requests the same page next time.
							pageIndex++;
							totalPage = response.totalPage;
							publishGoodList = response.list;
							// The empty-result toast is shown only while the fragment is visible,
							// and only for the four filters the tabs set.
							if (response.list.size() == 0) {
								if (isVisible()) {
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
							}
							// The same isClear flag that reset pageIndex goes to the adapter with
							// the new page.
							mAdapter.append(publishGoodList, isClear);
							mAdapter.notifyDataSetChanged();
						} else {
							pulltorefreshList.onRefreshComplete();
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
			}
		}
	}

	private void closeOrder(String ORDER_ID, final int position) {
		// The cast requires mContext to be an Activity.
		ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", ORDER_ID);
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("REASON", "xx");
		// The order is looked up by position now, so the callback updates this same object.
		final GoodOrder order = mAdapter.getAll().get(position);
		OkHttpClientManager.postAsyn(ConstantsUtils.CLOSE_ORDER, params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(BaseEntity response) {
				ProgressUtil.hide();
				if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
					// On success the order is marked as your own pending application (DQR with
					// your USER_ID). On rebind the row then shows the inert pending text from the
					// DQR branch.
					order.REVOKE_APPLY_USER_ID = CacheUtils.getString(mContext, "USER_ID", "");
					order.REVOKE_APPLY_STATUS = "DQR";
					mAdapter.notifyDataSetChanged();
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

	private void updateCloseOrder(String ORDER_ID, String IDSEQSTR, String type, final int position) {
		ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", ORDER_ID);
		// Requires a logged-in user, because APPLICANT_NAME is read from getUserInfo.
		params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);
		String status = null;
		status_cn = null;
		if (type.equals("yes")) {
			// 同意
			status = "TY";
			status_cn = "同意";
		} else if (type.equals("no")) {
			status = "BTY";
			status_cn = "不同意";
		}
		// REVOKE_APPLY_STATUS申请状态
		params.put("REVOKE_APPLY_STATUS", status);
		params.put("REVOKE_APPLY_STATUS_CN", status_cn);
		params.put("IDSEQSTR", IDSEQSTR);
		// The callback reads this final copy, so a later call that overwrites the field cannot
		// change what this response compares.
		final String status_cn = this.status_cn;
		final GoodOrder order = mAdapter.getAll().get(position);
		OkHttpClientManager.postAsyn(ConstantsUtils.UPDATE_CLOLSE_ORDER, params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(BaseEntity response) {
				ProgressUtil.hide();
				if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
					// Agreeing moves the order to JYGB, which hides all four buttons on rebind.
					// Disagreeing sets BTY, so the row shows the refused text.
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
	 * The order travels to OrderTransportDetail as a Serializable under "Order", the same key the
	 * evaluation screens use.
	 */
	private void startOrderTransport(GoodOrder order) {
		Intent intent = new Intent(mContext, OrderTransportDetail.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Order", order);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * A click listener that sends a fixed order and status to updateStatus and passes the clicked
	 * view as the button to update.
	 */
	class MListenner implements OnClickListener {
		private GoodOrder item;
		private int status;

		public MListenner(GoodOrder item, int status) {
			super();
			this.item = item;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			updateStatus(item, status, v);
		}

	}
}
