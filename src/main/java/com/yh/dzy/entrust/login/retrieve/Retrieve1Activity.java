/*
 * Drives the first step of password recovery: check that a phone number belongs to a registered
 * account, request an SMS code for it, then verify the entered code. A tap on the get-code text
 * runs checkPhone, whose server reply may call getSMS. A successful send starts a one-second Timer
 * that counts down the shared count field through the handler and re-enables the text at zero. A
 * tap on the retrieve button runs checkSMS, and a verified code opens Retrieve2Activity with the
 * phone number.
 */
package com.yh.dzy.entrust.login.retrieve;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.IsRegisteredEntity;
import com.yh.dzy.entrust.entity.SMSEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码,获取验证码界面
 */
@SuppressLint("HandlerLeak")
public class Retrieve1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the first-run delay and the repeat period in startTimer, so the first tick lands one
     * second after scheduling and then once per second.
     */
    private static int delay = 1000; // 1s
    private static final int UPDATE_TEXTVIEW = 99;
    private static int period = 1000; // 1s
    // 计数(倒计时60s)
    private static int count = 60;
    private LinearLayout head_back_ll;
    private TextView head_title;
    private EditText retrieve_phone_et;
    private EditText retrieve_sms_et;
    private TextView retrieve_getsms_tv;
    private TextView retrieve_retrieve_tv;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private String phone;

    private HashMap<String, String> params;
    private String SMS;

    private String oldPhone; // 获取验证码的电话号码

    /**
     * TimerTask runs on the Timer's own thread, so each tick posts UPDATE_TEXTVIEW here and the
     * label is changed on the thread this handler was created on.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case UPDATE_TEXTVIEW:
		updateTextView();
		break;
	    default:
		break;
	    }

	}

    };

    @Override
    protected int getContentLayout() {
	return R.layout.activity_retrieve1;
    }

    @Override
    protected void initGui() {
	head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
	head_back_ll.setVisibility(View.VISIBLE);

	retrieve_retrieve_tv = (TextView) findViewById(R.id.retrieve_retrieve_tv);// 找回密码

	head_title = (TextView) findViewById(R.id.header_title);// 标题
	head_title.setText(UIUtils.getResources().getString(
		R.string.login_retrieve2));

	retrieve_phone_et = (EditText) findViewById(R.id.retrieve_phone_et);// 输入的手机号码
	retrieve_sms_et = (EditText) findViewById(R.id.retrieve_sms_et);// 验证码
	retrieve_getsms_tv = (TextView) findViewById(R.id.retrieve_getsms_tv);// 获取验证码文字
    }

    @Override
    protected void initAction() {
	head_back_ll.setOnClickListener(this);
	head_title.setOnClickListener(this);
	retrieve_retrieve_tv.setOnClickListener(this);

	retrieve_getsms_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * 更新textview时间
     */
    private void updateTextView() {
	// When the countdown reaches 0, stopTimer resets count to 60, re-enables the view and writes
	// the 60-second label, so the again_sms text must be set after it or it would be overwritten.
	if (count == 0) {
	    stopTimer();
	    retrieve_getsms_tv.setText(R.string.again_sms);
	} else if (count < 10) {
	    // Single digits are zero-padded, so count 5 is shown through sms_timer as "05".
	    retrieve_getsms_tv.setText(String.format(
		    getResources().getString(R.string.sms_timer), "0"
			    + String.valueOf(count)));
	} else {
	    retrieve_getsms_tv.setText(String.format(
		    getResources().getString(R.string.sms_timer), count));
	}
    }

    /**
     * 初始化计时器,周期计时
     */
    private void startTimer() {
	// Cancels any countdown already running and resets count to 60, so a second successful send
	// restarts at 60 instead of running two tasks.
	stopTimer();
	// Disabled while counting so another tap cannot request a new code; stopTimer enables it
	// again.
	retrieve_getsms_tv.setEnabled(false);

	// stopTimer has just nulled both fields, so a new Timer and TimerTask are built here; a
	// cancelled Timer or TimerTask cannot be scheduled again.
	if (mTimer == null) {
	    mTimer = new Timer();
	}

	if (mTimerTask == null) {
	    mTimerTask = new TimerTask() {
		@Override
		public void run() {

		    // The message is posted before the decrement, and the handler reads the shared static
		    // count when it runs.
		    Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
		    handler.sendMessage(message);
		    count--;
		}
	    };
	}
	if (mTimer != null && mTimerTask != null) {
	    mTimer.schedule(mTimerTask, delay, period);
	}
    }

    @Override
    protected void onDestroy() {
	// Cancels the Timer so no more ticks are posted to this activity's views after it is gone.
	stopTimer();
	super.onDestroy();
    }

    /**
     * 计时器停止,复位计数
     */
    private void stopTimer() {
	// Serves both as cleanup and as reset: clearing, re-enabling and restoring count to 60 happen
	// together.
	retrieve_getsms_tv.setEnabled(true);
	if (mTimer != null) {
	    mTimer.cancel(); // 使mTimer无效
	    mTimer = null;
	}
	if (mTimerTask != null) {
	    mTimerTask.cancel(); // 使mTimerTask无效
	    mTimerTask = null;
	}
	count = 60;
	retrieve_getsms_tv.setText(String.format(getResources().getString(
		R.string.sms_timer), count));
    }

    /**
     * 获取手机验证码
     */
    public void getSMS() {
	// A number is accepted only if it is non-empty and exactly 11 characters; no other format
	// check is made.
	if (StringUtils.isEmpty(phone) || phone.length() != 11) {
	    UIUtils.showToast(R.string.phone_error);
	} else {
	    params = new HashMap<String, String>();
	    oldPhone = phone;
	    params.put("phone", phone);
	    params.put("busType", "01");

	    OkHttpClientManager
		    .postAsyn(
			    ConstantsUtils.SMS_URL,
			    params, new OkHttpClientManager.ResultCallback<SMSEntity>() {

				@Override
				public void onError(Request request, Exception e) {
				    UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(SMSEntity response) {
				    // Only returnCode "00" starts the countdown; any other code just shows the
				    // server's messageInfo.
				    if (response.returnCode.equals("00")) {
					startTimer();
					UIUtils.showToast(response.messageInfo);

				    } else {
					UIUtils.showToast(response.messageInfo);
				    }
				}
			    });
	}

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.head_back_ll:// 返回
	    finish();
	    break;
	case R.id.retrieve_retrieve_tv:// 找回密码
	    checkSMS();
	    break;
	case R.id.retrieve_getsms_tv:// 获取验证码
	    checkPhone();
	    break;
	default:
	    break;
	}

    }

    /**
     * 参数校验
     */
    public void checkPhone() {
	if (params != null) {
	    params.clear();
	}
	// The trimmed field value is stored in phone, which getSMS later reads when the server
	// confirms the account.
	phone = retrieve_phone_et.getText().toString().trim();
	params = new HashMap<String, String>();
	params.put("phone", phone);
	OkHttpClientManager
		.postAsyn(
			ConstantsUtils.CHECK_PHONE_URL,
			params, new OkHttpClientManager.ResultCallback<IsRegisteredEntity>() {
			    @Override
			    public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			    }

			    @Override
			    public void onResponse(IsRegisteredEntity response) {
				// getSMS runs only when returnCode is "00", childStatus is "hasUser" and USER_TYPE
				// equals "HZ"; an empty USER_TYPE shows nothing at all.
				if (response.returnCode.equals("00")) {
				    if (response.childStatus.equals("hasUser")) {
					if (!StringUtils.isEmpty(response.USER_TYPE)) {
					    if (response.USER_TYPE.equals("HZ")) {
						getSMS();
					    } else {
						UIUtils.showToast(R.string.please_phone3);
					    }
					}
				    } else {
					UIUtils.showToast(R.string.please_phone2);
				    }
				} else {
				    UIUtils.showToast(response.messageInfo);
				}
			    }
			});
    }

    /**
     * 校验验证码
     */
    private void checkSMS() {
	// The dialog is shown before validation, so each early exit below and both callbacks must hide
	// it.
	ProgressUtil.show(this, getStr(R.string.load_dialog));
	params = new HashMap<String, String>();
	SMS = retrieve_sms_et.getText().toString().trim();
	phone = retrieve_phone_et.getText().toString().trim();
	if (StringUtils.isEmpty(SMS)) {
	    ProgressUtil.hide();
	    UIUtils.showToast(R.string.check_code_null);
	} else if (StringUtils.isEmpty(phone)) {
	    ProgressUtil.hide();
	    UIUtils.showToast(R.string.phone_null);
	} else {
	    params.put("phone", phone);
	    params.put("busType", "01");
	    params.put("captcha", SMS);
	    OkHttpClientManager
		    .postAsyn(
			    ConstantsUtils.CHECK_SMS_URL,
			    params, new OkHttpClientManager.ResultCallback<BaseEntity>() {
				@Override
				public void onError(Request request,
					Exception e) {
				    ProgressUtil.hide();
				    UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(BaseEntity response) {
				    ProgressUtil.hide();
				    // On "00" the phone number is passed as the "phone" extra, which
				    // Retrieve2Activity reads, and this screen finishes so Back does not return to
				    // it.
				    if (response.returnCode.equals("00")) {
					Intent intent = new Intent(
						Retrieve1Activity.this,
						Retrieve2Activity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					finish();
				    } else {
					UIUtils.showToast(response.messageInfo);
				    }
				}
			    });
	}
    }
}
