/*
 * Shows the current user's goods items in status "DQR" as a paged pull-to-refresh list, and lets
 * the user change an item's status or open its detail and trustee-selection screens. getData posts
 * the status, user id, page number and a page size of 10 to the list endpoint. On success it
 * advances pageIndex, stores totalPage and hands the page to the adapter. onResume and pull-down
 * reload from page 1, while pull-up loads the next page only while totalPage is at least
 * pageIndex. Row buttons wrap updateStatus, which posts the new status and then drops the row from
 * the adapter's list for YFB, YCX or SC.
 */
package com.yh.dzy.entrust.confirm;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.SearchGoodsEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.mypublish.OrderDetailActivity;
import com.yh.dzy.entrust.mypublish.SelectTrusteeActivity;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.Enums_PROD_STATUS;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NeedConfirmActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView pulltorefreshList;// 物资Listview
	/**
	 * Built in initLv. getData appends pages to it, and updateStatus removes rows from the list
	 * its getAll returns.
	 */
	private CommonAdapter<SearchGoodsEntity.GoodsItem> mAdapter;
	/**
	 * Holds only the last page received, not every row shown.
	 */
	private List<SearchGoodsEntity.GoodsItem> publishGoodList;

	/**
	 * Next page to request, starting at 1. It is reset on clearing loads and incremented after
	 * each successful response, so after page 1 arrives it is 2.
	 */
	private int pageIndex = 1;
	/**
	 * Page count from the last successful response. It stays 0 until one arrives, so a pull-up
	 * before then shows the no-more-data toast, since 0 >= 1 is false.
	 */
	private int totalPage;
	/**
	 * Sent as PROD_STATUS in every list request; no code in this class assigns it again.
	 */
	private String state = "DQR";// 待确认
	private TextView head_title;
	private View head_back_ll;

	/**
	 * Builds the list before the header; the back control only finishes this activity.
	 */
	@Override
	public void initData() {
		initLv();
		head_title=(TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.chose_carra);

		head_back_ll = findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_back_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NeedConfirmActivity.this.finish();
			}
		});
	}

	/**
	 * Reloads from page 1 each time the screen returns, which picks up status changes made on the
	 * screens opened from a row. The request is asynchronous, so super.onResume runs before it
	 * completes.
	 */
	@Override
	protected void onResume() {
		getData(true);
		super.onResume();
	}

	private void initLv() {
		pulltorefreshList = (PullToRefreshListView) findViewById(R.id.main_order_lv);
		// 设置上拉下拉刷新
		pulltorefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		// This activity receives both the pull-down and the pull-up callbacks.
		pulltorefreshList.setOnRefreshListener(this);

		// Starts with a null list; rows arrive through append in getData.
		mAdapter = new CommonAdapter<SearchGoodsEntity.GoodsItem>(mContext, null, R.layout.item_published) {

			@Override
			public void convert(final ViewHolder helper, final SearchGoodsEntity.GoodsItem item, int position) {
				helper.setText(R.id.main_order_type_tv, getStr(R.string.mypublish_state) + item.PROD_STATUS_CN);
				helper.setText(R.id.main_order_number_tv, getStr(R.string.mypublish_res_num) + item.GOODS_CODE);
				// Example: GOODS_CN "Coal", count 30, unit "t" and fee 50 give "Coal:   30t
				// 50", then the yuan text, then "/t".
				helper.setText(R.id.main_order_goods_type_tv, item.GOODS_CN + ":   " + item.GOODS_COUNT + item.GOODS_UNIT_CN + "    "
						+ item.TRAN_FEE + getStr(R.string.yuan) + "/" + item.GOODS_UNIT_CN);
				helper.setText(R.id.main_order_time_tv, getStr(R.string.mypublish_publish_time) + item.START_TIME
						+ getStr(R.string.mypublish_publish_time_divider) + item.END_TIME);
				helper.setText(R.id.main_order_address_send_content_tv, item.LOAD_ADDR);
				helper.setText(R.id.main_order_address_discharge_content_tv, item.UNLOAD_ADDR);

				// The publish, delete and withdraw buttons each send one fixed target status for
				// this row's item through updateStatus.
				helper.setOnClick(R.id.tv_publish, new MListenner(item, Enums_PROD_STATUS.STATUS.YFB));
				helper.setOnClick(R.id.tv_dele, new MListenner(item, Enums_PROD_STATUS.STATUS.SC));
				helper.setOnClick(R.id.tv_unpublish, new MListenner(item, Enums_PROD_STATUS.STATUS.YCX));
				// Passes the product id, remaining count, unit name and order id to trustee
				// selection.
				helper.setOnClick(R.id.tv_carr, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NeedConfirmActivity.this, SelectTrusteeActivity.class);
						intent.putExtra("PRODUCT_ID", item.PROD_ID);
						intent.putExtra("Count", item.LEAVE_COUNT);
						intent.putExtra("UNIT", item.GOODS_UNIT_CN);
						intent.putExtra("ORDER_ID", item.ORDER_ID);
						startActivity(intent);
					}
				});

				// A tap anywhere on the row opens the order detail for this product and order.
				helper.setOnClick(R.id.root, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OrderDetailActivity.class);
						intent.putExtra("PROD_ID", item.PROD_ID);
						intent.putExtra("ORDER_ID", item.ORDER_ID);
						startActivity(intent);
					}
				});

				// Button visibility follows the item's status. CG hides carrier and withdraw, DQR
				// and YCX hide only withdraw, and YFB hides only publish. Any other status changes
				// no visibility here.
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
	protected String getStr(int resId) {
		return this.getResources().getString(resId);
	}

	@Override
	protected void initGui() {
	}

	@Override
	protected void initAction() {
	}

	/**
	 * The layout must contain main_order_lv, header_title and head_back_ll, because initData and
	 * initLv look them up.
	 */
	@Override
	protected int getContentLayout() {
		return R.layout.activity_myconfirm;
	}

	/**
	 * Restarts at page 1 and passes true as the adapter's clear flag.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getData(true);
	}

	/**
	 * pageIndex already points at the next page. Example: with totalPage 3 after pages 1 and 2,
	 * pageIndex is 3, so one more load runs; then pageIndex is 4 and the toast shows.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			// With nothing left to load, the refresh indicator closes after a one-second delay and
			// the no-more-data toast appears.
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
	 * Binds a row's item to a target status so that a click calls updateStatus with both.
	 */
	class MListenner implements View.OnClickListener {
		private SearchGoodsEntity.GoodsItem item;
		private Enums_PROD_STATUS.STATUS status;

		public MListenner(SearchGoodsEntity.GoodsItem item, Enums_PROD_STATUS.STATUS status) {
			this.item = item;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			updateStatus(item, status);
		}
	}

	/**
	 * isClear true restarts at page 1, and the adapter receives the same flag. Every callback path
	 * closes the refresh indicator and the progress dialog.
	 */
	private void getData(final boolean isClear) {
		UserDetailEntity userDetail = application.getUserInfo();
		ProgressUtil.show(this, getResources().getString(R.string.load_dialog));
		
		if (isClear) {
			pageIndex = 1;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PROD_STATUS", state);
		params.put("CREATOR", userDetail.USER_ID);
		params.put("currentPage", pageIndex + "");
		// Requests 10 rows per page.
		params.put("showCount", "10");

		OkHttpClientManager.postAsyn(ConstantsUtils.LOAD_RES_PUBLISH_HZ, params, new OkHttpClientManager.ResultCallback<SearchGoodsEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				pulltorefreshList.onRefreshComplete();
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(SearchGoodsEntity response) {
				ProgressUtil.hide();
				// "00" marks success. Any other code shows the server's messageInfo and leaves
				// pageIndex and the list unchanged.
				if (response.returnCode.equals("00")) {

					pulltorefreshList.onRefreshComplete();

					// Incremented only on success, so a failed load retries the same page.
					pageIndex++;
					totalPage = response.totalPage;
					publishGoodList = response.list;
					// Passes true for a first-page load and false when adding later pages.
					mAdapter.append(publishGoodList, isClear);
					mAdapter.notifyDataSetChanged();
				} else {
					pulltorefreshList.onRefreshComplete();
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

	/**
	 * Posts the new status for the item's product id. On success it shows the server message and
	 * updates the list; otherwise it shows the message and stops.
	 */
	private void updateStatus(final SearchGoodsEntity.GoodsItem item, final Enums_PROD_STATUS.STATUS status) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The enum's string form is the status code sent, and the check below compares the same
		// text with YFB, YCX and SC.
		params.put("PROD_STATUS", status.toString());
		params.put("IDSEQSTR", item.PROD_ID);

		OkHttpClientManager.postAsyn(ConstantsUtils.UPDATE_STATUS, params, new OkHttpClientManager.ResultCallback<SearchGoodsEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(SearchGoodsEntity response) {
				if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
				} else {
					UIUtils.showToast(response.messageInfo);
					return;
				}

				if (state == "") {
					getData(true);
				} else if ("YFB".equals(status.toString()) || "YCX".equals(status.toString()) || "SC".equals(status.toString())) {
					ArrayList<SearchGoodsEntity.GoodsItem> all = (ArrayList<SearchGoodsEntity.GoodsItem>) mAdapter.getAll();
					all.remove(item);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
