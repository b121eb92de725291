/*
 * Signs the user in with a phone number and password, then fetches and caches the user's profile
 * before closing. sendData runs checkData, which also fills the phone and password fields, then
 * caches the phone and posts the login with USER_TYPE "HZ". A "00" reply stores USER_ID and starts
 * getUserDetail, which reads that id back from the cache. A "00" profile reply is saved as JSON
 * under "user_info" and the activity finishes. A checkbox switches the password field between
 * hidden and visible text.
 */
package com.yh.dzy.entrust.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.LoginEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.login.registered.RegisteredActivity;
import com.yh.dzy.entrust.login.retrieve.Retrieve1Activity;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.GsonUtil;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;

/**
 *
 * @FileName: com.yh.dzy.entrust.login.LoginActivity.java
 * @Function: 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView login_retrieve_tv, login_registered_tv, login_login,login_version;
    private CheckBox login_display_password_cb;
    private EditText login_password_et, login_phone_et;
    /**
     * Mirrors the checkbox state: true means the password is shown.
     */
    private boolean STATUS;
    private Intent intent;
    private String phone, password;
    /**
     * Replaced with a new map for each request, first the login and then the profile fetch.
     */
    private HashMap<String, String> params;

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initGui() {
        login_retrieve_tv = (TextView) findViewById(R.id.login_retrieve_tv);
        login_registered_tv = (TextView) findViewById(R.id.login_registered_tv);
        login_login = (TextView) findViewById(R.id.login_login);
        login_display_password_cb = (CheckBox) findViewById(R.id.login_display_password_cb);
        login_password_et = (EditText) findViewById(R.id.login_password_et);
        login_phone_et = (EditText) findViewById(R.id.login_phone_et);
        login_version = (TextView) findViewById(R.id.login_version);

        login_version.setText("V"+application.getApp_version());
        // The phone field is still null here, so the field is prefilled only when a phone was
        // cached by an earlier login attempt.
        login_phone_et.setText(CacheUtils.getString(mContext, "phone", phone));
    }

    @Override
    protected void initAction() {
        login_retrieve_tv.setOnClickListener(this);
        login_registered_tv.setOnClickListener(this);
        login_display_password_cb.setOnCheckedChangeListener(this);
        login_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_retrieve_tv:
                intent = new Intent(LoginActivity.this, Retrieve1Activity.class);
                startActivity(intent);
                break;
            case R.id.login_registered_tv:
                intent = new Intent(LoginActivity.this, RegisteredActivity.class);
                startActivity(intent);
                break;
            case R.id.login_login:// 登陆
                sendData();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        STATUS = isChecked;
        if (STATUS) {
            // Changing the input type can move the cursor, so each branch puts the selection back
            // at the end of the text.
            login_password_et
                    .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable etable = login_password_et.getText();
            Selection.setSelection(etable, etable.length());
        } else {
            login_password_et
                    .setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable etable = login_password_et.getText();
            Selection.setSelection(etable, etable.length());
        }
    }

    public void sendData() {
        if (checkData()) {
            // The progress shown here is hidden in either callback of the login request.
            ProgressUtil.show((Activity) mContext,
                    getResources().getString(R.string.login_dialog));
            params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("password", password);
            params.put("USER_TYPE", "HZ");
            // The phone is cached before the server answers, so it is prefilled next time even if
            // this login fails.
            CacheUtils.putString(mContext, "phone", phone);

            OkHttpClientManager
                    .postAsyn(
                            ConstantsUtils.LOGIN_URL, params,
                            new OkHttpClientManager.ResultCallback<LoginEntity>() {
                                // 请求失败
                                @Override
                                public void onError(Request request, Exception e) {
                                    UIUtils.showToast(R.string.server_error);
                                    ProgressUtil.hide();
                                }

                                // 请求成功
                                @Override
                                public void onResponse(LoginEntity loginEntity) {
                                    ProgressUtil.hide();
                                    if (loginEntity.returnCode.equals("00")) {
                                        // USER_ID is cached before the profile request, because
                                        // getUserDetail reads it from the cache rather than
                                        // receiving it.
                                        CacheUtils.putString(LoginActivity.this, "USER_ID",
                                                loginEntity.USER_ID);
                                        getUserDetail();
                                    } else {
                                        UIUtils.showToast(loginEntity.messageInfo);
                                    }
                                }

                            });
        }
    }

    /** 检查输入项 */
    private boolean checkData() {
        // The phone is checked first: an empty phone shows its toast, and the password is not
        // checked. Because of the trim, input of only spaces becomes an empty string.
        boolean dataFlag = false;
        password = login_password_et.getText().toString().trim();
        phone = login_phone_et.getText().toString().trim();
        if (StringUtils.isEmpty(phone))
            UIUtils.showToast(R.string.phone_null);
        else if (StringUtils.isEmpty(password))
            UIUtils.showToast(R.string.password_null);
        else
            dataFlag = true;
        return dataFlag;
    }

    /** 获取用户信息 */
    private void getUserDetail() {
        params = new HashMap<String, String>();
        // The id comes from the cache written by the login callback just before this call.
        params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
        OkHttpClientManager
                .postAsyn(
                        ConstantsUtils.USER_DETAIL_URL, params,
                        new OkHttpClientManager.ResultCallback<UserDetailEntity>() {
                            // 请求失败
                            @Override
                            public void onError(Request request, Exception e) {
                                ProgressUtil.hide();
                                UIUtils.showToast(R.string.server_error);
                            }

                            // 请求成功
                            @Override
                            public void onResponse(UserDetailEntity userDetailEntity) {
                                ProgressUtil.hide();
                                if (userDetailEntity.returnCode.equals("00")) {
                                    // The whole response is stored as JSON under "user_info".
                                    // Finishing then returns to the screen that opened the login.
                                    CacheUtils.putString(mContext, "user_info", GsonUtil.gson.toJson(userDetailEntity));
                                    LoginActivity.this.finish();
                                } else {
                                    UIUtils.showToast(userDetailEntity.messageInfo);
                                }
                            }

                        });
    }
}
