/*
 * Second step of password recovery: reads the phone number passed by the previous screen, checks
 * the two new password fields locally, and posts phone and password to the update endpoint. A
 * successful reply closes the screen.
 */
package com.yh.dzy.entrust.login.retrieve;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;

/**
 * 重新设置密码
 */
public class Retrieve2Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout head_back_ll;
    private TextView head_title;
    private EditText retrieve_new_password_et;
    private EditText retrieve_new_password_et2;
    private TextView retrieve_submit_tv;

    /**
     * Read from the "phone" extra in initGui; it is null if the launching intent did not set that
     * extra.
     */
    private String phone;// 从上一界面传过来的电话号码

    private HashMap<String, String> params;

    @Override
    protected int getContentLayout() {
	return R.layout.activity_retrieve2;
    }

    @Override
    protected void initGui() {
	phone = getIntent().getStringExtra("phone");

	head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
	head_back_ll.setVisibility(View.VISIBLE);

	retrieve_new_password_et = (EditText) findViewById(R.id.retrieve_new_password_et);// 密码
	retrieve_new_password_et2 = (EditText) findViewById(R.id.retrieve_new_password_et2);// 确认密码
	retrieve_submit_tv = (TextView) findViewById(R.id.retrieve_submit_tv);// 确定

	head_title = (TextView) findViewById(R.id.header_title);// 标题
	head_title.setText(UIUtils.getResources().getString(
		R.string.login_retrieve2));
    }

    @Override
    protected void initAction() {
	head_back_ll.setOnClickListener(this);
	head_title.setOnClickListener(this);
	retrieve_submit_tv.setOnClickListener(this);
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
	case R.id.retrieve_submit_tv:
	    sendData();
	    break;
	default:
	    break;
	}

    }

    /**
     * 参数校验并发送网络请求
     */
    private void sendData() {
	String password = retrieve_new_password_et.getText().toString().trim();
	String password_affirm = retrieve_new_password_et2.getText().toString()
		.trim();
	// Length is measured after trimming, so "  1234567  " has 7 characters and is rejected.
	if (password.length() < 8) {
	    UIUtils.showToast(getResources().getString(R.string.password_error2));
	} else if (!StringUtils.isEquals(password, password_affirm)) {
	    UIUtils.showToast(R.string.password_error);
	} else {
	    params = new HashMap<String, String>();
	    params.put("phone", phone);
	    params.put("password", password);
	    OkHttpClientManager
		    .postAsyn(
			    ConstantsUtils.UPDATE_PASSWORD_URL,
			    params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

				@Override
				public void onError(Request request, Exception e) {
				    UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(BaseEntity response) {
				    // Both outcomes show the server's messageInfo; only returnCode "00" also
				    // closes the screen.
				    if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
					finish();
				    } else {
					UIUtils.showToast(response.messageInfo);
				    }
				}
			    });
	}

    }
}
