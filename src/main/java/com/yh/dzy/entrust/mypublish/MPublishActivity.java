/*
 * Shows the logged-in user's published goods as a paged pull-to-refresh list filtered by a status
 * tab, and lets the user change each item's status. Tab changes, pull-down, onStart and onResume
 * call getData(true), which posts the filter, user id and page number to the server and hands the
 * reply to the adapter. Pull-up calls getData(false) for the next page. Row buttons call
 * updateStatus, which posts the new status and then either reloads or removes the row locally. The
 * fields pageIndex, totalPage and state are shared by all these paths.
 */
package com.yh.dzy.entrust.mypublish;

import android.content.Intent;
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
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.SearchGoodsEntity;
import com.yh.dzy.entrust.entity.SearchGoodsEntity.GoodsItem;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.entrust.login.LoginActivity;
import com.yh.dzy.entrust.order.ScreenOrderActivity;
import com.yh.dzy.entrust.resource.ResourceActivity;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.Enums_PROD_STATUS.STATUS;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.CloseDialog;
import com.yh.dzy.entrust.view.CloseDialog.OnCustomDialogListener;
import com.yh.dzy.entrust.view.MyDialog;
import com.yh.dzy.entrust.view.MyDialog.OnMyDialogListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for tab changes, pull-to-refresh and header clicks; the row adapter is
 * built in initLv.
 */
public class MPublishActivity extends BaseActivity implements
		OnCheckedChangeListener, OnRefreshListener2<ListView>,
		OnClickListener {
	private RadioGroup rg_choice;
	private RadioButton rb_order_daifahuo, rb_home;
	private PullToRefreshListView pulltorefreshList;
	private MyDialog mDialog;
	/**
	 * Next page to request: reset to 1 for a fresh load and set to the loaded page plus one after
	 * each successful reply.
	 */
	private int pageIndex = 1;
	private CommonAdapter<SearchGoodsEntity.GoodsItem> mAdapter;
	/**
	 * Page count from the last successful reply; pull-up compares it with pageIndex.
	 */
	private int totalPage;
	private List<SearchGoodsEntity.GoodsItem> publishGoodList;
	private CloseDialog dialog;
	private TextView head_title;
	private View head_back_ll;
	private TextView head_right;
	// 不传默认全部，待确认DQR,已发布YFB,已撤销YCX
	private String state = "";

	@Override
	protected void initGui() {

	}

	@Override
	public void initData() {
		// The list and adapter must exist before a radio button is checked below, because the
		// check fires onCheckedChanged, which calls getData and uses both.
		initLv();
		rg_choice = (RadioGroup) findViewById(R.id.rg_order_choice);
		rg_choice.setOnCheckedChangeListener(this);
		rb_order_daifahuo = (RadioButton) findViewById(R.id.rb_order_daifahuo);
		rb_home = (RadioButton) findViewById(R.id.rb_order_all_order);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.mypublish_my_publish);
		head_right = (TextView) findViewById(R.id.head_right);
		head_right.setText(R.string.mypublish_publish2);
		head_back_ll = findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_back_ll.setOnClickListener(this);
		String type = getIntent().getStringExtra("type");
		// The test is "DQR".endsWith(type), so "DQR" and any ending of it select the pending tab;
		// a missing type or anything else selects the all tab. Either way the check triggers the
		// first load.
		if (type != null && "DQR".endsWith(type)) {
			rb_order_daifahuo.setChecked(true);
		} else {
			rb_home.setChecked(true);
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_mypublish;
	}

	@Override
	protected void initAction() {
		head_right.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		getData(true);
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab sets the status filter, resets to page 1 and reloads with isClear true; an id
		// not listed leaves the filter and rows as they are.
		switch (checkedId) {
		// 全部订单
		case R.id.rb_order_all_order:
			state = "";
			pageIndex = 1;
			getData(true);
			break;
		// 待承运
		case R.id.rb_order_daifahuo:
			state = STATUS.DQR.toString();
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_order_yunshuzhong:
			state = STATUS.YFB.toString();
			pageIndex = 1;
			getData(true);
			break;
		// 撤销订单
		case R.id.rb_order_daipingjia:
			state = STATUS.YCX.toString();
			pageIndex = 1;
			getData(true);
			break;
		default:
			break;
		}
	}

	private void initLv() {
		pulltorefreshList = (PullToRefreshListView) findViewById(R.id.main_order_lv);
		// BOTH turns on pull-down (reload page 1) and pull-up (next page) for the same list.
		pulltorefreshList.setMode(Mode.BOTH);
		pulltorefreshList.setOnRefreshListener(this);
		mAdapter = new CommonAdapter<SearchGoodsEntity.GoodsItem>(mContext,
				null, R.layout.item_published) {

			@Override
			public void convert(ViewHolder helper,
					final SearchGoodsEntity.GoodsItem item, int position) {
				// Status label, replaced below by the grab text when LEAVE_COUNT is 0.
				helper.setText(R.id.main_order_type_tv, item.PROD_STATUS_CN);
				// 抢单中
				if (item.LEAVE_COUNT == 0) {
					helper.setText(R.id.main_order_type_tv,
							R.string.mypublish_grab);
				}
				helper.setText(
						R.id.main_order_number_tv,
						getStr(R.string.mypublish_res_num) + item.GOODS_CODE);
				// Reads as goods name, count followed by unit, then fee, the yuan text, a slash
				// and the unit again.
				helper.setText(R.id.main_order_goods_type_tv, item.GOODS_CN
						+ ":   " + item.GOODS_COUNT + item.GOODS_UNIT_CN
						+ "    " + item.TRAN_FEE + getStr(R.string.yuan) + "/"
						+ item.GOODS_UNIT_CN);
				helper.setText(
						R.id.main_order_time_tv,
						getStr(R.string.mypublish_publish_time) + item.START_TIME
								+ getStr(R.string.mypublish_publish_time_divider)
								+ item.END_TIME);
				helper.setText(R.id.main_order_address_send_content_tv,
						item.LOAD_ADDR);
				helper.setText(R.id.main_order_address_discharge_content_tv,
						item.UNLOAD_ADDR);
				// Tapping the order count opens ScreenOrderActivity for this product.
				helper.setText(R.id.main_order_count_tv,
						getStr(R.string.main_order_count) + item.DD_COUNT);
				helper.setOnClick(R.id.main_order_count_tv,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MPublishActivity.this,
										ScreenOrderActivity.class);
								intent.putExtra("PRODUCT_ID", item.PROD_ID);
								startActivity(intent);
							}
						});
				// The grab amount is cut to an int, so 2.7 shows as 2 and 0.5 counts as none. Both
				// branches set the badge, the background and the carrier click handler, so a
				// reused row does not keep the previous item's grab state.
				if ((int) item.GRAB_ORDER_AMOUNT != 0) {
					helper.setVisivility(R.id.carr_v, View.VISIBLE);
					helper.setText(R.id.carr_v,
							(int) item.GRAB_ORDER_AMOUNT + "");
					helper.setBackground(R.id.carr_rl, R.drawable.corners10_green_bg);
					helper.setOnClick(R.id.tv_carr, new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MPublishActivity.this,
									SelectTrusteeActivity.class);
							intent.putExtra("PRODUCT_ID", item.PROD_ID);
							intent.putExtra("Count", item.LEAVE_COUNT);
							intent.putExtra("UNIT", item.GOODS_UNIT_CN);
							intent.putExtra("ORDER_ID", item.ORDER_ID);
							startActivity(intent);
						}
					});
				} else {
					helper.setVisivility(R.id.carr_v, View.GONE);
					helper.setBackground(R.id.carr_rl, R.drawable.corners10_gray_bg);
					helper.setOnClick(R.id.tv_carr, null);
				}
				// Publish goes straight to updateStatus with YFB, with no confirmation dialog.
				helper.setOnClick(R.id.tv_publish, new MListenner(item,
						STATUS.YFB));
				// Delete is green, with a confirm dialog that sends SC, only when IS_ABLE_DELETE
				// is Y and the item is not YFB. When the flag is N or the item is YFB the button
				// is gray and only shows an explanation, and with no flag it is gray with no
				// handler.
				if (!StringUtils.isEmpty(item.IS_ABLE_DELETE)) {
					if (item.IS_ABLE_DELETE.equals("Y")
							&& !"YFB".equals(item.PROD_STATUS)) {
						helper.setBackground(R.id.tv_dele, R.drawable.corners10_green_bg);
						helper.setOnClick(R.id.tv_dele, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A new dialog is built only when none is showing, so repeated
								// taps do not stack dialogs; this one field is shared by all rows.
								if (dialog == null || !dialog.isShowing()) {
									dialog = new CloseDialog(
											mContext,
											R.string.mypublish_unpublish2,
											R.string.main_order_close_yes,
											R.string.registered_cancel,
											new OnCustomDialogListener() {
												@Override
												public void no(String msg) {
												}

												@Override
												public void yes(String msg) {
													updateStatus(item, STATUS.SC);
												}
											});
									dialog.show();
								}
							}
						});
					} else if (item.IS_ABLE_DELETE.equals("N")
							|| "YFB".equals(item.PROD_STATUS)) {
						helper.setBackground(R.id.tv_dele, R.drawable.corners10_gray_bg);
						helper.setOnClick(R.id.tv_dele, new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mDialog == null || !mDialog.isShowing()) {
									mDialog = new MyDialog(
											mContext,
											R.string.mypublish_unpublish3,
											R.string.confirm,
											new OnMyDialogListener() {
												@Override
												public void yes(String msg) {
												}
											});
									mDialog.show();
								}
							}
						});
					}
				} else {
					helper.setBackground(R.id.tv_dele, R.drawable.corners10_gray_bg);
					helper.setOnClick(R.id.tv_dele, null);
				}

				// Unpublish asks first and sends YCX on yes.
				helper.setOnClick(R.id.tv_unpublish,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog == null || !dialog.isShowing()) {
									dialog = new CloseDialog(
											mContext,
											R.string.main_order_close_order3,
											R.string.main_order_close_yes,
											R.string.main_order_close_no,
											new OnCustomDialogListener() {
												@Override
												public void yes(String mag) {
													updateStatus(item, STATUS.YCX);
												}

												@Override
												public void no(String mag) {
												}
											});
									dialog.show();
								}
							}
						});
				// Tapping the row opens the detail screen with the product and order ids and TYPE
				// xx.
				helper.setOnClick(R.id.root, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OrderDetailActivity.class);
						intent.putExtra("PROD_ID", item.PROD_ID);
						intent.putExtra("ORDER_ID", item.ORDER_ID);
						intent.putExtra("TYPE", "xx");
						startActivity(intent);
					}
				});
				// Button visibility by status: CG shows publish and delete; DQR adds carrier; YFB
				// shows carrier, delete and unpublish; YCX shows carrier, publish and delete. Any
				// other status keeps the visibilities the row had before.
				if ("CG".equals(item.PROD_STATUS)) {
					helper.setVisivility(R.id.tv_carr, View.GONE);
					helper.setVisivility(R.id.tv_publish, View.VISIBLE);
					helper.setVisivility(R.id.tv_dele, View.VISIBLE);
					helper.setVisivility(R.id.tv_unpublish, View.GONE);
				} else if ("DQR".equals(item.PROD_STATUS)) {
					helper.setVisivility(R.id.tv_carr, View.VISIBLE);
					helper.setVisivility(R.id.tv_publish, View.VISIBLE);
					helper.setVisivility(R.id.tv_dele, View.VISIBLE);
					helper.setVisivility(R.id.tv_unpublish, View.GONE);
				} else if ("YFB".equals(item.PROD_STATUS)) {
					helper.setVisivility(R.id.tv_carr, View.VISIBLE);
					helper.setVisivility(R.id.tv_publish, View.GONE);
					helper.setVisivility(R.id.tv_dele, View.VISIBLE);
					helper.setVisivility(R.id.tv_unpublish, View.VISIBLE);
				} else if ("YCX".equals(item.PROD_STATUS)) {
					helper.setVisivility(R.id.tv_carr, View.VISIBLE);
					helper.setVisivility(R.id.tv_publish, View.VISIBLE);
					helper.setVisivility(R.id.tv_dele, View.VISIBLE);
					helper.setVisivility(R.id.tv_unpublish, View.GONE);
				}
			}

		};
		pulltorefreshList.setAdapter(mAdapter);
	}

	@Override
	protected String getStr(int strResId) {
		return getResources().getString(strResId);
	}

	/**
	 * Click handler bound to one item and one target status; it calls updateStatus at once,
	 * without a dialog.
	 */
	class MListenner implements OnClickListener {

		private GoodsItem item;
		private STATUS status;

		public MListenner(SearchGoodsEntity.GoodsItem item, STATUS status) {
			this.item = item;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			updateStatus(item, status);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex already points past the last loaded page. With totalPage 3, pages 2 and 3
		// still load, but after page 3 pageIndex is 4 and loading stops. In that case the spinner
		// is closed after 1 second, together with a no-more-data toast.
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

	@Override
	protected void onStart() {
		super.onStart();
		pageIndex = 1;
		getData(true);
	}

	
	/** 获取我的发布维表数据 */
	private void getData(final boolean isClear) {
		// With no logged-in user, the progress and refresh indicators are closed again and the
		// user is sent to login instead of a request.
		UserDetailEntity userDetail = application.getUserInfo();
		ProgressUtil.show(this, getResources().getString(R.string.load_dialog));
		if (userDetail == null) {
			ProgressUtil.hide();
			pulltorefreshList.onRefreshComplete();
			startActivity(new Intent(MPublishActivity.this, LoginActivity.class));
		} else {
			if (isClear) {
				pageIndex = 1;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			// PROD_STATUS 状态
			// CREATOR 当前用户id
			// currentPage 当前页
			// showCount 显示多少条
			// AppRPublish.loadResPublish_hz
			params.put("PROD_STATUS", state);
			params.put("CREATOR", userDetail.USER_ID);
			params.put("currentPage", pageIndex + "");
			params.put("showCount", "10");
			OkHttpClientManager.postAsyn(ConstantsUtils.LOAD_RES_PUBLISH_HZ,
					params, new ResultCallback<SearchGoodsEntity>() {

						@Override
						public void onError(Request request, Exception e) {
							UIUtils.showToast(R.string.server_error);
							pulltorefreshList.onRefreshComplete();
							ProgressUtil.hide();
						}

						@Override
						public void onResponse(SearchGoodsEntity response) {
							ProgressUtil.hide();
							if (response.returnCode.equals("00")) {
								pulltorefreshList.onRefreshComplete();
								// The next page comes from the page this request asked for, not
								// from the current pageIndex, which may have been reset in the
								// meantime; a request for page 2 sets it to 3.
								pageIndex = Integer.parseInt(params.get("currentPage")) + 1;
								totalPage = response.totalPage;
								publishGoodList = response.list;
								// An empty page still goes to the adapter; the toast only explains
								// the empty result for the active tab.
								if (response.list.size() == 0) {
									// 待确认DQR已发布YFB已撤销YCX
									if (state.equals("")) {
										UIUtils.showToast(R.string.my_send_ywc_null);
									} else if (state.equals("DQR")) {
										UIUtils.showToast(R.string.my_send_dqr_null);
									} else if (state.equals("YFB")) {
										UIUtils.showToast(R.string.my_send_yfb_null);
										} else if (state.equals("YCX")) {
											UIUtils.showToast(R.string.my_send_ycx_null);
										}
								}
								// Hands the page to the adapter with isClear, which is true for a
								// reload and false for pull-up.
								mAdapter.append(publishGoodList, isClear);
								mAdapter.notifyDataSetChanged();
							} else {
								// Any returnCode other than 00 closes the refresh and shows the
								// server message; pageIndex and totalPage stay unchanged.
								pulltorefreshList.onRefreshComplete();
								UIUtils.showToast(response.messageInfo);
							}
						}
					});
		}
	}

	/**
	 * Posts the new status with the product id as IDSEQSTR. On success the all tab reloads page 1,
	 * while a filtered tab removes the row locally after YFB or YCX, and after SC only when
	 * viewing DQR or YCX.
	 */
	private void updateStatus(final GoodsItem item, final STATUS status) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PROD_STATUS", status.toString());
		params.put("IDSEQSTR", item.PROD_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.UPDATE_STATUS, params,
				new ResultCallback<SearchGoodsEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(SearchGoodsEntity response) {
						if (response.returnCode.equals("00")) {
							UIUtils.showToast(response.messageInfo);
							if (state == "") {
								pageIndex = 1;
								getData(true);
							} else if ("YFB".equals(status.toString())
									|| "YCX".equals(status.toString())) {
								// Today is formatted as yyyy-MM-dd and converted with
								// stringToLong, the same conversion applied to END_TIME. An item
								// ending before today stays in the list with a warning even though
								// the server accepted the change, and a parse failure is printed
								// and the row is removed as usual.
								try {
									String sDate = StringUtils.getFormatedDateTime(
													"yyyy-MM-dd",
													System.currentTimeMillis());
									long date = StringUtils.stringToLong(sDate);
									if (StringUtils.stringToLong(item.END_TIME) < date) {
										UIUtils.showToast(R.string.publish_resource_time3);
										return;
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// The cast needs getAll to return an ArrayList; the item is
								// removed from it and the list is redrawn without a new request.
								ArrayList<SearchGoodsEntity.GoodsItem> list = (ArrayList<SearchGoodsEntity.GoodsItem>) mAdapter
										.getAll();
								list.remove(item);
								mAdapter.notifyDataSetChanged();
							} else if ("SC".equals(status.toString())) {
								// Deleted rows are dropped locally only on the DQR and YCX tabs;
								// on the YFB tab the list is left as it is.
								if (state == STATUS.DQR.toString() || state == STATUS.YCX.toString()) {
									ArrayList<SearchGoodsEntity.GoodsItem> list = (ArrayList<SearchGoodsEntity.GoodsItem>) mAdapter
											.getAll();
									list.remove(item);
									mAdapter.notifyDataSetChanged();
								}
							}
						} else {
							UIUtils.showToast(response.messageInfo);

						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the header's right text opens ResourceActivity.
		switch(v.getId()){
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.head_right:
				Intent intent = new Intent(mContext, ResourceActivity.class);
				startActivity(intent);
			break;
		}
	}
}
