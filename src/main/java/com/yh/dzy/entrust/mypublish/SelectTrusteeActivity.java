/*
 * Shows the grab orders placed on one published product, filtered by the status picked in a radio
 * group, and lets the user mark pending ones and then confirm or ignore them through the server.
 * getData loads the list for the current filter. The adapter's convert draws each row and toggles
 * its mark. revokeOrder posts status changes and then updates or reloads the list. Marks live in
 * selectLs and each row's STATUS flag, while count, selectCount and surplusCount keep running
 * totals against the quantity passed in the intent; the row handlers, the submit button and the
 * network callbacks all share these fields.
 */
package com.yh.dzy.entrust.mypublish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.home.myteam.TeamDetailActivity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.entrust.mypublish.GrabGoodsEntity.GrabGoods;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.CloseDialog;
import com.yh.dzy.entrust.view.CloseDialog.OnCustomDialogListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the intent extras PRODUCT_ID, Count, UNIT and ORDER_ID.
 */
public class SelectTrusteeActivity extends BaseActivity implements
		OnClickListener,OnCheckedChangeListener {
	private LinearLayout head_back_ll;
	private TextView head_title, grab_order_count1, grab_order_count2,
			grab_order_count3, grab_order_submit;
	private ListView me_grab_lv;

	private CommonAdapter<GrabGoods> mAdapter;
	private List<GrabGoods> ls;
	private RadioGroup rg_choice;
	/**
	 * Status code that getData sends as the list filter; onCheckedChanged sets it, and it starts
	 * on "YQD", the only state whose rows get the choose and ignore buttons.
	 */
	private String GRAB_SINGLE_STATUS="YQD";
	private RadioButton rb_grab_all;
	private CloseDialog dialog;
	/**
	 * Maps a grab order id to its selected flag. It is kept across reloads and tab switches so
	 * getData can restore marks, and its true entries form the id list sent on submit.
	 */
	private HashMap<String, Boolean> selectLs;
	/**
	 * count is the number of marked rows, raised and lowered by the row toggle and by ignoring a
	 * marked row.
	 */
	private int count,totalPage;
	/**
	 * selectCount sums TRAN_WEIGHT of the marked rows and surplusCount is totalCount minus that
	 * sum, so it goes negative when more is chosen than was offered; for example a total of 30
	 * with rows of 20 and 15 marked gives 35 and -5.
	 */
	private double selectCount,surplusCount,totalCount;
	private String UNIT,ORDER_ID;
	private LinearLayout grab_order_below_ll;

	private String PRODUCT_ID ;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_select_trustee;
	}

	@Override
	protected void initGui() {
		// Created before any load so the restore loop in getData and the row toggles can use it.
		selectLs = new HashMap<String, Boolean>();
		PRODUCT_ID = getIntent().getStringExtra("PRODUCT_ID");
		me_grab_lv = (ListView) findViewById(R.id.me_grab_lv);

		rg_choice = (RadioGroup) findViewById(R.id.rg_grab_choice);

		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.mypublish_publish_choose_carrier2);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		
		rb_grab_all = (RadioButton) findViewById(R.id.rb_grab_all);
		// Starts the radio group on the tab that matches the initial "YQD" filter; the first load
		// itself is made by initData.
		rb_grab_all.setChecked(true);
		
		grab_order_below_ll = (LinearLayout) findViewById(R.id.grab_order_below_ll);
		grab_order_count1 = (TextView) findViewById(R.id.grab_order_count1);
		grab_order_count2 = (TextView) findViewById(R.id.grab_order_count2);
		grab_order_count3 = (TextView) findViewById(R.id.grab_order_count3);
		grab_order_submit = (TextView) findViewById(R.id.grab_order_submit);
		initLv();
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		rg_choice.setOnCheckedChangeListener(this);
		grab_order_submit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The offered quantity serves both as the fixed total and as the starting remainder; it is
		// 0 if the extra is missing.
		totalCount=getIntent().getDoubleExtra("Count", 0);
		surplusCount=totalCount;
		
		UNIT=getIntent().getStringExtra("UNIT");
		ORDER_ID=getIntent().getStringExtra("ORDER_ID");
		// Each label is a double joined with UNIT, so a total of 30 shows as 30.0 followed by the
		// unit; the chosen amount starts at 0.
		grab_order_count1.setText(totalCount+UNIT);
		grab_order_count2.setText(0+UNIT);
		grab_order_count3.setText(totalCount+UNIT);
		getData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.grab_order_submit:
			// Every row in the last loaded list is marked and the chosen amount exceeds the offer,
			// so the user confirms with one message. ls stays null until the first load answers.
			if(ls != null && count == ls.size() && surplusCount<0){
				// Stops a second dialog from stacking on one that is already open.
				if (dialog != null && dialog.isShowing())
					return;
				dialog = new CloseDialog(mContext, R.string.select_trustee2,
						R.string.main_order_close_yes,
						R.string.main_order_close_no,
						new OnCustomDialogListener() {
							@Override
							public void yes(String type) {
								// An empty id makes revokeOrder gather the ids from selectLs
								// instead.
								revokeOrder("", "QDCG",0);
							}

							@Override
							public void no(String type) {
							}
						});
				dialog.show();
			}else{
				// Over the offer with only some rows marked needs the same confirmation with
				// another message; otherwise the choice is sent at once. Example: total 30 with
				// rows of 20 and 15 marked gives surplusCount -5 and a dialog.
				if(surplusCount<0 ){
					if (dialog != null && dialog.isShowing())
						return;
					dialog = new CloseDialog(mContext, R.string.select_trustee1,
							R.string.main_order_close_yes,
							R.string.main_order_close_no,
							new OnCustomDialogListener() {
								@Override
								public void yes(String type) {
									revokeOrder("", "QDCG",0);
								}

								@Override
								public void no(String type) {
								}
							});
					dialog.show();
				}else{
					revokeOrder("", "QDCG",0);
				}
			}
			
			
			break;
		default:
			break;
		}
	}

	private void initLv() {
		mAdapter = new CommonAdapter<GrabGoods>(mContext, null,
				R.layout.item_grab_order) {
			@Override
			public void convert(final ViewHolder helper, final GrabGoods item,
					final int position) {
				// The badge is set again below when GRAB_SINGLE_TYPE is not empty; a missing type
				// sets none here.
				if ("SJ".equals(item.GRAB_SINGLE_TYPE)) {
					helper.setTextDrawableRight(R.id.goods_company_name_tv,
							R.drawable.user_status_01);
				} else if ("CZ".equals(item.GRAB_SINGLE_TYPE)) {
					helper.setTextDrawableRight(R.id.goods_company_name_tv,
							R.drawable.compay_status_01);
				}
				// Status decides the action area: "QDSB" and "QDCG" rows show a dated result text,
				// and only "YQD" rows get the choose and ignore buttons. The status is read with
				// equals on the field, so it must not be null.
				if (item.GRAB_SINGLE_STATUS
						.equals("QDSB")) {
					helper.setVisivility(R.id.main_order_choose_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close2_tv,
							View.VISIBLE);
					helper.setText(
							R.id.main_order_close2_tv,
							getResources().getString(
									R.string.choose_carr_ignoreyet)
									+ "  "
									+ StringUtils.getFormatedDateTime(
											"yyyy-MM-dd", item.CONFIRM_TIME));
				} else if (item.GRAB_SINGLE_STATUS
						.equals("QDCG")) {
					helper.setVisivility(R.id.main_order_choose_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close2_tv,
							View.VISIBLE);
					helper.setText(
							R.id.main_order_close2_tv,
							getResources().getString(
									R.string.choose_carr_chooseyet)
									+ "  "
									+ StringUtils.getFormatedDateTime(
											"yyyy-MM-dd", item.CONFIRM_TIME));
				} else if (item.GRAB_SINGLE_STATUS
						.equals("YQD")) {
					helper.setVisivility(R.id.main_order_choose_tv,
							View.VISIBLE);
					helper.setVisivility(R.id.main_order_close_tv,
							View.VISIBLE);
					helper.setVisivility(R.id.main_order_close2_tv, View.GONE);
					final TextView tv = helper
							.getView(R.id.main_order_choose_tv);
					// Button text, colour and tick follow item.STATUS, which getData restored from
					// selectLs.
					tv.setText(item.STATUS ? R.string.address_cancle
							: R.string.choose_carr_choose);
					tv.setBackgroundResource(item.STATUS ? R.drawable.corners10_green_bg
							: R.drawable.corners10_orange_bg);
					helper.setVisivility(R.id.grab_order_select_iv,
							item.STATUS ? View.VISIBLE : View.GONE);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The toggle updates the row flag, selectLs and the totals together.
							// For example, with surplusCount 30, marking a row of 12 gives
							// selectCount 12 and surplusCount 18, and unmarking puts both back.
							// These labels use the row's own unit, not UNIT.
							item.STATUS = !item.STATUS;
							selectLs.put(item.GRAB_SINGLE_ID, item.STATUS);
							if (item.STATUS) {
								count = count + 1;
								helper.setText(R.id.main_order_choose_tv,
										R.string.address_cancle);
								helper.setVisivility(R.id.grab_order_select_iv, View.VISIBLE);
								selectCount = selectCount + item.TRAN_WEIGHT;
								surplusCount = surplusCount - item.TRAN_WEIGHT;
								grab_order_count2.setText(selectCount + item.TRAN_WEIGHT_UNIT_CN);
								grab_order_count3.setText(surplusCount + item.TRAN_WEIGHT_UNIT_CN);
							} else {
								count = count - 1;
								helper.setText(R.id.main_order_choose_tv,
										R.string.choose_carr_choose);
								helper.setVisivility(R.id.grab_order_select_iv, View.GONE);
								selectCount = selectCount - item.TRAN_WEIGHT;
								surplusCount = surplusCount + item.TRAN_WEIGHT;
								grab_order_count2.setText(selectCount + item.TRAN_WEIGHT_UNIT_CN);
								grab_order_count3.setText(surplusCount + item.TRAN_WEIGHT_UNIT_CN);
							}
							// Redraws so that convert repaints the rows from the new STATUS.
							mAdapter.notifyDataSetChanged();
						}
					});
				}
				helper.setText(R.id.order_number_tv,
						getString(R.string.choose_carr_res_id)
								+ item.GOODS_CODE);
				if (!StringUtils.isEmpty(item.GRAB_SINGLE_TYPE)) {
					if (item.GRAB_SINGLE_TYPE.equals("SJ")) {
						helper.setText(R.id.goods_company_name_tv,
								item.TRAN_USER_NAME);
						helper.setTextDrawableRight(R.id.goods_company_name_tv,
								R.drawable.user_status_01);
					} else if (item.GRAB_SINGLE_TYPE
							.equals("CZ")) {
						helper.setTextDrawableRight(R.id.goods_company_name_tv,
								R.drawable.compay_status_01);
						helper.setText(R.id.goods_company_name_tv,
								item.TRAN_ENT_NAME);
					}
				}
				helper.setText(R.id.goods_address_send_content_tv,
						item.LOAD_ADDR);
				helper.setText(R.id.goods_address_discharge_content_tv,
						item.UNLOAD_ADDR);
				helper.setText(
						R.id.goods_type_tv,
						item.GOODS_NAME + "："
								+ item.TRAN_WEIGHT
								+ item.TRAN_WEIGHT_UNIT_CN + "       "
								+ item.TRAN_FEE + getStr(R.string.yuan) + "/"
								+ item.TRAN_WEIGHT_UNIT_CN);
				helper.setText(
						R.id.goods_time_tv,
						getString(R.string.mypublish_publish_time)
								+ StringUtils.getFormatedDateTime("yyyy-MM-dd",
										item.START_TIME)
								+ getString(R.string.mypublish_publish_time_divider)
								+ StringUtils.getFormatedDateTime("yyyy-MM-dd",
										item.END_TIME));
				// Ignore asks for confirmation, then posts this row's id with "QDSB"; position is
				// passed so the success callback can drop the row.
				helper.setOnClick(R.id.main_order_close_tv,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null && dialog.isShowing())
									return;
								dialog = new CloseDialog(mContext,
										R.string.my_team_ignore2,
										R.string.main_order_close_yes,
										R.string.main_order_close_no,
										new OnCustomDialogListener() {
											@Override
											public void yes(String type) {
												revokeOrder(
														item.GRAB_SINGLE_ID,
														"QDSB",position);

											}

											@Override
											public void no(String type) {
											}
										});
								dialog.show();
							}
						});
				// Tapping anywhere on a row opens the order detail for this product and order,
				// with the same extras for every row.
				helper.setOnClick(R.id.grab_order_root, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								OrderDetailActivity.class);
						intent.putExtra("TYPE", "Grab");
						intent.putExtra("PROD_ID", PRODUCT_ID);
						intent.putExtra("ORDER_ID", ORDER_ID);
						startActivity(intent);
					}
				});
				// Opens the team detail of the row's carrier by TRAN_USER_ID.
				helper.setOnClick(R.id.main_order_daifahuo_ll,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										TeamDetailActivity.class);
								intent.putExtra("User_ID", item.TRAN_USER_ID);
								intent.putExtra("MyFriend", "MyFriend");
								startActivity(intent);
							}
						});
			}
		};
		me_grab_lv.setAdapter(mAdapter);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs changes the filter and reloads. selectLs and the totals are kept, so
		// marks reappear on returning to "YQD". The totals bar shows only on that tab.
		switch (checkedId) {
		case R.id.rb_grab_all:
			GRAB_SINGLE_STATUS = "YQD";
			grab_order_below_ll.setVisibility(View.VISIBLE);
			getData(true);
			break;
		case R.id.rb_grab_success:
			GRAB_SINGLE_STATUS = "QDCG";
			getData(true);
			grab_order_below_ll.setVisibility(View.GONE);
			break;
		case R.id.rb_grab_error:
			GRAB_SINGLE_STATUS = "QDSB";
			grab_order_below_ll.setVisibility(View.GONE);
			getData(true);
			break;
		default:
			break;

		}

	}

	/**
	 * IDSEQSTR carries one id for "QDSB"; for "QDCG" it is ignored and all marked ids are sent.
	 * position is read only after a successful "QDSB".
	 */
	private void revokeOrder(String IDSEQSTR, final String GRAB_SINGLE_STATUS,final int position) {
		if (StringUtils.isEmpty(IDSEQSTR) && selectLs == null)
			return;
		ProgressUtil.show(this, getStr(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		if (GRAB_SINGLE_STATUS.equals("QDCG")) {
			StringBuffer sb = new StringBuffer();
			// Joins the ids whose flag is true with commas in HashMap order; for example {A=true,
			// B=false, C=true} gives "A,C" once the trailing comma is removed.
			Iterator<Map.Entry<String, Boolean>> iter = selectLs.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Boolean> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				if ((Boolean) val)
					sb.append(key + ",");
			}
			// Nothing is marked, so it closes the progress opened above and returns without
			// sending a request.
			if (sb.length() <= 0) {
				ProgressUtil.hide();
				UIUtils.showToast(R.string.select_user);
				return;
			}
			sb.deleteCharAt(sb.length() - 1);
			params.put("IDSEQSTR", sb.toString().trim());
		} else
			params.put("IDSEQSTR", IDSEQSTR);
		params.put("PROD_ID", PRODUCT_ID);
		params.put("GRAB_SINGLE_STATUS", GRAB_SINGLE_STATUS);
		OkHttpClientManager.postAsyn(ConstantsUtils.UPDATE_GRAB_STATUS_HZ, params,
				new ResultCallback<GrabGoodsEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						ProgressUtil.hide();
						UIUtils.showToast(R.string.server_error);
						// Reloads so the list matches the server after a failed change.
						getData(true);
					}

					@Override
					public void onResponse(GrabGoodsEntity response) {
						ProgressUtil.hide();
						// Only "00" counts as success; any other code just shows the server
						// message.
						if (response.returnCode.equals("00")) {
							if(GRAB_SINGLE_STATUS.equals("QDCG")){
								getData(true);
								// 已选的都已成单，重新从零开始选
								count = 0;
								selectCount = 0;
							}
							// After a choice the selection map is cleared; ignoring a row keeps
							// the other rows' marks.
							if(selectLs!=null && GRAB_SINGLE_STATUS.equals("QDCG"))
							selectLs.clear();
							// The selected total is shown as 0 here. For "QDSB" the next lines
							// overwrite this text with selectCount.
							grab_order_count2.setText(0+UNIT);
							UIUtils.showToast(response.messageInfo);
							if(GRAB_SINGLE_STATUS.equals("QDSB")){
								// Drops the ignored row from the adapter's list at the position it
								// was drawn with. If the row was marked, its weight first comes
								// off the totals: a marked row of 10 with selectCount 25 and
								// surplusCount 5 leaves 15 and 15. These labels use UNIT.
								GrabGoods good =mAdapter.getAll().get(position);
								selectLs.remove(good.GRAB_SINGLE_ID);
								if(good.STATUS){
									count = count - 1;
									selectCount = selectCount - good.TRAN_WEIGHT;
									surplusCount = surplusCount + good.TRAN_WEIGHT;
									grab_order_count2.setText(selectCount + UNIT);
									grab_order_count3.setText(surplusCount + UNIT);
									mAdapter.getAll().remove(position);
									mAdapter.notifyDataSetChanged();
								}else{
									mAdapter.getAll().remove(position);
									mAdapter.notifyDataSetChanged();
									grab_order_count2.setText(selectCount + UNIT);
									grab_order_count3.setText(surplusCount + UNIT);
									
								}
							}
						} else
							UIUtils.showToast(response.messageInfo);
					}
				});
	}

	private void getData(boolean isClear) {
		if (isClear) {
			// Progress is shown only for a clearing load; every call in this class passes true.
			ProgressUtil.show((Activity) mContext,
					getResources().getString(R.string.load_dialog));
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the current filter, so the rows returned depend on the selected tab.
		params.put("GRAB_SINGLE_STATUS", GRAB_SINGLE_STATUS);
		params.put("PRODUCT_ID", PRODUCT_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.LOAD_RES_PUBLISH_BYPARAMS_HZ,
				params, new ResultCallback<GrabGoodsEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(GrabGoodsEntity response) {
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							totalPage = response.totalPage;
							// ls is used in onClick for count == ls.size(); until the first
							// response arrives it is null and onClick skips that comparison.
							ls = response.list;
							// 重新取回的行按 selectLs 显示已选
							for (GrabGoods good : ls)
								good.STATUS = Boolean.TRUE.equals(selectLs.get(good.GRAB_SINGLE_ID));
							// isClear is passed on to the adapter's append together with the new
							// rows.
							mAdapter.append(ls, isClear);
							mAdapter.notifyDataSetChanged();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}
}
