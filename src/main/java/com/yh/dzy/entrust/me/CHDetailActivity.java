/*
 * Shows the current user's points and a list of point changes, with a link to the points
 * introduction page and a back button in the header. initGui sets up the list adapter and views,
 * and initAction wires the listeners and checks the first tab. getData posts the cached user ID
 * and fills the adapter from the reply. It runs from initData and whenever the first tab is
 * checked. Checking the second tab empties the list.
 */
package com.yh.dzy.entrust.me;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.CHDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;

/**
 * 积分明细
 */
public class CHDetailActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout head_back_ll;
	private TextView head_title;
	private TextView ch_detail_introduces;
	private TextView ch_count_tv;
	private RadioGroup ch_rg;
	private RadioButton ch_rb1;
	private ListView lv;
	/**
	 * Starts with no data. getData fills it and the second tab empties it.
	 */
	private CommonAdapter<CHDetailEntity.CHDetail> mAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_ch_detail;
	}

	@Override
	protected void initGui() {
		initLv();
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.ch_detail_detail);
		ch_detail_introduces = (TextView) findViewById(R.id.ch_detail_introduces);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		ch_count_tv = (TextView) findViewById(R.id.ch_count_tv);
		ch_rg = (RadioGroup) findViewById(R.id.ch_rg);
		ch_rb1 = (RadioButton) findViewById(R.id.ch_rb1);

		// The point value is turned into a string and shown in the header count.
		if (!StringUtils.isEmpty(application.getUserInfo().USER_POINT + "")) {
			ch_count_tv.setText(application.getUserInfo().USER_POINT + "");
		}
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		ch_detail_introduces.setOnClickListener(this);
		ch_rg.setOnCheckedChangeListener(this);
		// When this changes the check state, onCheckedChanged runs and sends a request.
		ch_rb1.setChecked(true);
	}

	private void initLv() {
		lv = (ListView) findViewById(R.id.ch_detail_lv);
		mAdapter = new CommonAdapter<CHDetailEntity.CHDetail>(mContext, null, R.layout.item_ch_detail) {
			@Override
			public void convert(
					ViewHolder helper, CHDetailEntity.CHDetail item, int position) {
				helper.setText(R.id.ch_detail_name_tv, item.SCENE_NAME);
				// Each score gets a "+" prefix, so a change of 10 shows as "+10".
				helper.setText(R.id.ch_detail_count_tv, "+" + item.CHANGE_SCORE);
				// Only the date part is kept, so the time of day is not shown.
				helper.setText(R.id.ch_detail_time_tv,
						StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CHANGE_TIME));
				// Rows alternate backgrounds: position 0 is white, 1 is gray, 2 is white again.
				if (position % 2 == 0) {
					helper.setBackground(R.id.item_ch_detail_ll, R.color.white);
				} else {
					helper.setBackground(R.id.item_ch_detail_ll, R.color.gray_bg);
				}
			}
		};
		lv.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		getData();
	}

	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// If no user ID is cached, an empty string is sent.
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn(ConstantsUtils.CH_DETAIL_ULR, params, new OkHttpClientManager.ResultCallback<CHDetailEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				// On a network or parse failure only a generic toast appears and the list keeps
				// what it had.
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(CHDetailEntity response) {
				// Only returnCode "00" counts as success; any other code shows the server's
				// message and leaves the list unchanged. A reply that comes after the switch to
				// the second tab is not shown.
				if (!ch_rb1.isChecked())
					return;
				if (response.returnCode.equals("00")) {
					mAdapter.append(response.list, true);
					mAdapter.notifyDataSetChanged();
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ch_detail_introduces:
				Intent intent = new Intent(mContext, CHIntroducesActivity.class);
				startActivity(intent);
				break;
			case R.id.head_back_ll:
				finish();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.ch_rb1:
				// Every return to the first tab sends a new request.
				getData();
				break;
			case R.id.ch_rb2:
				// Skips the work when there is no list or it is already empty. Otherwise it clears
				// the adapter's own list in place and redraws.
				if (mAdapter != null && mAdapter.getAll() != null && mAdapter.getAll().size() != 0) {
					mAdapter.getAll().clear();
					mAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
}
