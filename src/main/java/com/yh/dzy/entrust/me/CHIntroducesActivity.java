/*
 * Shows a fixed page that introduces the points system. It sets the header title and shows a back
 * button that closes the page.
 */
package com.yh.dzy.entrust.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;

/**
 * 积分介绍
 */
public class CHIntroducesActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_ch_introduces;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.ch_detail_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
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
		}
	}
}
