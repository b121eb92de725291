/*
 * Shows the about screen: initGui sets the header title, reveals the back button and fills the
 * version label, and initAction wires that button so onClick finishes the activity.
 */
package com.yh.dzy.entrust.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView head_title;
	private LinearLayout head_back_ll;
	private TextView about_version;

	@Override
	protected int getContentLayout() {

		return R.layout.activity_about;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.about_title);

		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		about_version = (TextView) findViewById(R.id.about_version);
		// The label is the about_edition string followed directly by the application's version
		// text, with no separator added here.
		about_version.setText(getStr(R.string.about_edition) + application.getApp_version());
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
		default:
			break;
		}
	}

}
