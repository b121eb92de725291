/*
 * Registers a new account by phone number: checks the number is not yet registered, then requests
 * an SMS code while a 60-second countdown runs on the get-code button, and later submits the
 * registration. On success it logs in with the same credentials, fetches the user details, caches
 * them and opens the main screen. A Timer thread posts a tick to a main-thread Handler each second
 * and decrements the shared static count; the Handler redraws the button text from that count, and
 * stopTimer resets it to 60. Each network step builds a fresh params map and starts the next
 * request from its success callback.
 */
package com.yh.dzy.entrust.login.registered;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.IsRegisteredEntity;
import com.yh.dzy.entrust.entity.LoginEntity;
import com.yh.dzy.entrust.entity.SMSEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.GsonUtil;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
public class RegisteredActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	/**
	 * Message code for a countdown tick; it is the only value the handler reacts to.
	 */
	private static final int UPDATE_TEXTVIEW = 99;
	/**
	 * Delay before the first tick and the period between ticks, both in milliseconds, passed to
	 * Timer.schedule.
	 */
	private static int delay = 1000; // 1s
	private static int period = 1000; // 1s
	/**
	 * Seconds left in the countdown. It is static, so every instance shares it; it is decremented
	 * on the timer thread and read on the main thread.
	 */
	private static int count = 60;
	/** 手机号 */
	private String phone;
	/** 验证码 */
	private String SMS;
	/** 密码 */
	private String password;

	private TextView registered_getsms_tv, registered_cancel_tv,
			registered_registered_tv, service_provision;
	private EditText registered_phone_et, registered_password_et,
			registered_invitation_code_et;
	private CheckBox registered_display_password_cb, registered_clause;
	private EditText registered_sms_et;
	private TextView head_title;
	private LinearLayout head_back_ll;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Mirrors the agreement checkbox and is only updated when the box changes. It starts false, so
	 * checkData rejects input until the box has been ticked.
	 */
	private boolean STATUS = false;// 协议勾选状态
	/** 参数 */
	private HashMap<String, String> params;

	/**
	 * Created with the activity, so handleMessage runs on the main thread; the timer thread cannot
	 * touch views itself and posts here instead.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			}
		}
	};

	@Override
	protected int getContentLayout() {
		return R.layout.activity_registered;
	}

	@Override
	protected void initGui() {
		registered_getsms_tv = (TextView) findViewById(R.id.registered_getsms_tv);
		registered_cancel_tv = (TextView) findViewById(R.id.registered_cancel_tv);
		registered_registered_tv = (TextView) findViewById(R.id.registered_registered_tv);
		registered_clause = (CheckBox) findViewById(R.id.registered_clause);
		registered_display_password_cb = (CheckBox) findViewById(R.id.registered_display_password_cb);
		registered_sms_et = (EditText) findViewById(R.id.registered_sms_et);
		registered_password_et = (EditText) findViewById(R.id.registered_password_et);
		registered_phone_et = (EditText) findViewById(R.id.registered_phone_et);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll); // 返回按钮
		head_back_ll.setVisibility(View.VISIBLE);
		// Back taps go to onClick, which finishes the screen.
		head_back_ll.setOnClickListener(this);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.registered_title);
		registered_invitation_code_et = (EditText) findViewById(R.id.registered_invitation_code_et);
		service_provision = (TextView) findViewById(R.id.service_provision);
	}

	@Override
	protected void initAction() {
		// The two checkboxes below get anonymous listeners that repeat the logic in the activity's
		// own onCheckedChanged.
		registered_getsms_tv.setOnClickListener(this);
		registered_cancel_tv.setOnClickListener(this);
		registered_registered_tv.setOnClickListener(this);
		service_provision.setOnClickListener(this);
		// 显示隐藏密码
		registered_display_password_cb
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Shows the password as plain text; the caret is then put back at the
							// end of the text after the input type change.
							registered_password_et
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 显示密码
							Editable etable = registered_password_et.getText();
							Selection.setSelection(etable, etable.length());
						} else {
							// Hiding needs the text class combined with the password variation.
							registered_password_et
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 隐藏密码
							Editable etable = registered_password_et.getText();
							Selection.setSelection(etable, etable.length());
						}
					}
				});
		// 协议勾选监听
		registered_clause
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						STATUS = isChecked;
					}
				});
	}

	@Override
	protected void initData() {
	}

	/**
	 * 更新倒计时显示
	 */
	private void updateTextView() {
		// The timer thread decrements count right after posting, so the value read here may
		// already be one lower than when the tick was sent. At zero, stopTimer resets count to 60
		// and writes the 60 text, which the again-SMS text on the next line then replaces.
		if (count == 0) {
			stopTimer();
			registered_getsms_tv.setText(R.string.again_sms);
		} else if (count < 10) {
			registered_getsms_tv.setText(String.format(getResources()
					.getString(R.string.sms_timer), "0" + String.valueOf(count)));
		} else {
			registered_getsms_tv.setText(String.format(getResources()
					.getString(R.string.sms_timer), count));
		}
	}

	/**
	 * 启动timer，60秒倒计时
	 */
	private void startTimer() {
		// Cancels any running countdown and resets count to 60, so a repeated tap restarts from
		// 60. It also re-enables the button, which is why disabling comes after it.
		stopTimer();
		registered_getsms_tv.setEnabled(false);
		// stopTimer has just nulled both fields, so a new Timer and TimerTask are created on every
		// start; a cancelled Timer cannot schedule again.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = Message
							.obtain(RegisteredActivity.this.handler,
									UPDATE_TEXTVIEW);
					RegisteredActivity.this.handler.sendMessage(message);
					count--;
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			// First tick after one second, then one per second until updateTextView sees zero.
			mTimer.schedule(mTimerTask, delay, period);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so it no longer posts to the handler once the screen is gone.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * 停止timer
	 */
	private void stopTimer() {
		// Also called from the SMS error paths, so the button becomes tappable again at once.
		registered_getsms_tv.setEnabled(true);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		count = 60;
		registered_getsms_tv.setText(String.format(getResources().getString(
				R.string.sms_timer), count));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registered_getsms_tv:
			// Stored in the field so the check-phone callback can hand the same value to getSMS.
			phone = registered_phone_et.getText().toString().trim();
			checkPhone();
			break;
		case R.id.service_provision:// 服务条款
			// The terms dialog's OK handler does nothing; pressing it only dismisses the dialog.
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.user_title)
					.setMessage(R.string.service_provision)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
		case R.id.registered_registered_tv:// 注册按钮
			sendData();
			break;
		case R.id.registered_cancel_tv:// 取消按钮
			finish();
			break;
		case R.id.head_back_ll:// 后退
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Same behaviour as the anonymous listeners set in initAction.
		switch (buttonView.getId()) {
		case R.id.registered_display_password_cb:
			if (isChecked) {
				registered_password_et
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 显示密码
				Editable etable = registered_password_et.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				registered_password_et.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 隐藏密码
				Editable etable = registered_password_et.getText();
				Selection.setSelection(etable, etable.length());
			}
			break;
		case R.id.registered_clause:
			STATUS = isChecked;
			break;
		}
	}

		/**
		 * 检查手机号是否已注册
		 */
		public void checkPhone() {
			if (params != null) {
				params.clear();
			}
			params = new HashMap<String, String>();
			// Sends the trimmed field text, the same value that was saved in phone just before.
			params.put("phone", registered_phone_et.getText().toString().trim());
			OkHttpClientManager.postAsyn(ConstantsUtils.CHECK_PHONE_URL, params,
					new OkHttpClientManager.ResultCallback<IsRegisteredEntity>() {
						@Override
						public void onError(Request request, Exception e) {
							UIUtils.showToast(R.string.server_error);
							ProgressUtil.hide();
						}

						@Override
						public void onResponse(IsRegisteredEntity response) {
							// "00" means the request succeeded; childStatus "noUser" means the
							// number is free, and only then is a code requested.
							if (response.returnCode.equals("00")) {
								if (response.childStatus.equals("noUser")) {
									// The number's format is first validated inside getSMS, so the
									// registration check is sent even for malformed input.
									getSMS(phone);
								} else {
									UIUtils.showToast(response.messageInfo);
								}
							} else {
								UIUtils.showToast(response.messageInfo);
								ProgressUtil.hide();
							}
						}
					});
		}

	/**
	 * 获取短信验证码
	 * 
	 * @param phone
	 *            手机号
	 */
	public void getSMS(String phone) {
		// Requires exactly 11 characters; a 10-character entry is rejected before any timer or
		// request starts.
		if (StringUtils.isEmpty(phone) || phone.length() != 11) {
			UIUtils.showToast(R.string.phone_error);
			return;
		}
		// The countdown starts before the request is sent and is stopped again on a network error
		// or a non-"00" reply.
		startTimer();
		if (params != null) {
			params.clear();
		}
		params = new HashMap<String, String>();
		params.put("phone", phone);
		// busType "00" is the same value sendData uses for registration.
		params.put("busType", "00");
		OkHttpClientManager.postAsyn(ConstantsUtils.SMS_URL, params,
				new OkHttpClientManager.ResultCallback<SMSEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						ProgressUtil.hide();
						UIUtils.showToast(R.string.server_error);
						stopTimer();
					}

					@Override
					public void onResponse(SMSEntity response) {
						if (response.returnCode.equals("00")) {
							UIUtils.showToast(response.messageInfo);
						} else {
							UIUtils.showToast(response.messageInfo);
							ProgressUtil.hide();
							stopTimer();
						}
					}
				});
	}

	/**
	 * 发送数据
	 */
	public void sendData() {
		if (!checkData())
			return;
		// The dialog stays up through the registration, login and user-detail requests; each
		// failure branch and the final user-detail response hide it.
		ProgressUtil.show((Activity) mContext, getResources().getString(
				R.string.registered_dialog));
		if (params != null) {
			params.clear();
		}
		params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("captcha", SMS);
		params.put("busType", "00");// 注册
		// Account type "HZ", the same value login sends as USER_TYPE.
		params.put("type", "HZ");
		params.put("INVOTE_CODE", registered_invitation_code_et.getText()
				.toString().trim());
		OkHttpClientManager.postAsyn(ConstantsUtils.REGISTERED_URL, params,
				new OkHttpClientManager.ResultCallback<BaseEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						ProgressUtil.hide();
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(BaseEntity response) {
						if (response.returnCode.equals("00")) {
							// Logs in straight away with the phone and password just registered,
							// keeping the progress dialog open.
							login();
						} else {
							UIUtils.showToast(response.messageInfo);
							ProgressUtil.hide();
						}
					}
				});
	}

	/**
	 * 界面检验
	 */
	private boolean checkData() {
		// Re-reads all three fields so sendData and login use these current values. Checks run in
		// order: agreement, empty phone, phone length, empty password, password length, empty
		// code. Only the first failure is shown.
		phone = registered_phone_et.getText().toString().trim();
		password = registered_password_et.getText().toString().trim();
		SMS = registered_sms_et.getText().toString().trim();
		if (!STATUS) {
			UIUtils.showToast(getResources().getString(R.string.agree_agreement));
		} else if (StringUtils.isEmpty(phone)) {
			UIUtils.showToast(getResources().getString(R.string.phone_null));
		}else if(StringUtils.isEmpty(phone) || phone.length() != 11){
			UIUtils.showToast(R.string.phone_error);
		} else if (StringUtils.isEmpty(password)) {
			UIUtils.showToast(getResources().getString(R.string.password_null));
		} else if (password.length() < 8) {
			UIUtils.showToast(getResources().getString(R.string.password_error2));
		} else if (StringUtils.isEmpty(SMS)) {
			UIUtils.showToast(getResources().getString(R.string.check_code_error));
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 登录
	 */
	public void login() {
		// Uses the phone and password saved by checkData during sendData.
		params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("USER_TYPE", "HZ");
		OkHttpClientManager.postAsyn(ConstantsUtils.LOGIN_URL, params,
				new OkHttpClientManager.ResultCallback<LoginEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(LoginEntity response) {
						if (response.returnCode.equals("00")) {
							// The cached USER_ID is read back by getUserDetail to build its
							// request.
							CacheUtils.putString(RegisteredActivity.this,
									"USER_ID", response.USER_ID);// 缓存USER_ID
							getUserDetail();
						} else {
							UIUtils.showToast(response.messageInfo);
							ProgressUtil.hide();
						}
					}
				});

	}

	/**
	 * 获取用户信息
	 */
	private void getUserDetail() {
		params = new HashMap<String, String>();
		params.put(
				"USER_ID",
				CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn(ConstantsUtils.USER_DETAIL_URL, params,
				new OkHttpClientManager.ResultCallback<UserDetailEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						ProgressUtil.hide();
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(UserDetailEntity response) {
						// The dialog is hidden first, before either the success or the failure
						// branch runs.
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							// The whole response is cached as JSON under "user_info" before the
							// main screen opens.
							CacheUtils.putString(mContext, "user_info", GsonUtil.gson.toJson(response));// 缓存用户信息
							Intent intent = new Intent(RegisteredActivity.this,
									MainActivity.class);
							// Starts the main screen in a new task, then finish removes the
							// registration screen.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						} else {
							UIUtils.showToast(response.messageInfo);
							ProgressUtil.hide();
						}
					}
				});
	}
}
