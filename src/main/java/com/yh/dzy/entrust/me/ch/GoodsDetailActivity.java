/*
 * Shows the details of one gift, fetched by the ID passed in the launching intent, and lets the
 * user redeem it through a popup where they choose a quantity and enter an SMS verification code.
 * initData calls getData, and only its success branch stores goodsEntity and wires the exchange
 * button, so the popup cannot open before the gift data exists. The popup's controls share count,
 * retrieve_sms_et and retrieve_getsms_tv with the activity, and exchange posts those values. A
 * Timer drives a 60-second countdown on the SMS button through a Handler; stopTimer resets it,
 * including in onDestroy.
 */
package com.yh.dzy.entrust.me.ch;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.MallGoodsEntity;
import com.yh.dzy.entrust.entity.SMSEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * retrieve_getsms_tv is assigned only inside initPopupWindow, and the timer methods write to
     * it, so they rely on the popup having been built at least once.
     */
    private TextView goods_name, goods_ch_count, header_title, goods_surplus, goods_exchange_tv, goods_content_tv,
            retrieve_getsms_tv;// 验证码发送Textview
    private PopupWindow popupWindow;
    private EditText retrieve_sms_et;
    private UserDetailEntity userEntity;
    private ImageView goods_iv;
    /**
     * Quantity chosen in the popup and sent as PAY_COUNT; it is reset to 1 every time the popup is
     * rebuilt.
     */
    private int count = 1;
    private LinearLayout head_back_ll;
    /**
     * Null until getData succeeds; initPopupWindow and exchange both read it.
     */
    private MallGoodsEntity.GoodsEntity goodsEntity;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initGui() {
        userEntity = application.getUserInfo();
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.ch_goods_detail);
        goods_exchange_tv = (TextView) findViewById(R.id.goods_exchange_tv);
        goods_iv = (ImageView) findViewById(R.id.goods_iv);
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_ch_count = (TextView) findViewById(R.id.goods_ch_count);
        goods_surplus = (TextView) findViewById(R.id.goods_surplus);
        goods_content_tv = (TextView) findViewById(R.id.goods_content_tv);
    }

    /**
     * Dims the whole activity window: 0.5 when the popup opens, and back to 1 through
     * poponDismissListener.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
    }

    private void getData() {
        ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        HashMap<String, String> params = new HashMap<>();
        // The same GOODS_ID extra is sent again as POINT_GIFT_ID by exchange.
        params.put("POINT_GIFT_ID", getIntent().getStringExtra("GOODS_ID"));
        OkHttpClientManager.postAsyn(ConstantsUtils.GOODS_DETAIL_LIST, params, new OkHttpClientManager.ResultCallback<MallGoodsEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(MallGoodsEntity response) {
                ProgressUtil.hide();
                // "00" is the success code; any other code only shows the server's message, and
                // the exchange button stays without a listener.
                if (response.returnCode.equals("00")) {
                    goodsEntity = response.obj;
                    ImageUtils.loadImage(response.obj.DETAIL_URL, goods_iv);
                    goods_name.setText(response.obj.GIFT_NAME);
                    // Each label is a prefix resource, then the raw value, then a suffix resource.
                    goods_ch_count.setText(getStr(R.string.ch_ch_count) + response.obj.NEED_POINT + getStr(R.string.ch_detail_ch));
                    goods_surplus.setText(getStr(R.string.ch_surplus_count) + response.obj.GIFT_STORE + getStr(R.string.ch_detail_share));
                    goods_content_tv.setText(response.obj.GIFT_DESC);
                    goods_exchange_tv.setOnClickListener(GoodsDetailActivity.this);
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_exchange_tv:
                // initPopupWindow already shows the window, so the animation, input mode and
                // dismiss listener apply to the instance on screen; the listener undoes the
                // dimming done two lines below.
                initPopupWindow();
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //避免弹出键盘遮挡
                popupWindow.setOnDismissListener(new poponDismissListener());
                backgroundAlpha(0.5f);
                break;
            case R.id.retrieve_getsms_tv:// 获取验证码
                // The code is requested for the stored account phone, not for a number typed in
                // the popup.
                getSMS(userEntity.PHONE);
                break;
            case R.id.head_back_ll:
                finish();
                break;
            default:
                break;
        }
    }

    private void initPopupWindow() {
        // Each click builds a fresh popup, so the quantity restarts at 1.
        count = 1;
        View contentView = getLayoutInflater().inflate(R.layout.view_goods_pop, null);
        TextView goods_pop_close_tv = (TextView) contentView.findViewById(R.id.goods_pop_close_tv);
        TextView goods_name = (TextView) contentView.findViewById(R.id.goods_name);
        goods_name.setText(goodsEntity.GIFT_NAME);
        final TextView goods_ch_count = (TextView) contentView.findViewById(R.id.goods_ch_count);
        goods_ch_count.setText(getStr(R.string.ch_ch_count) + goodsEntity.NEED_POINT + getStr(R.string.ch_detail_ch));
        TextView goods_surplus_count = (TextView) contentView.findViewById(R.id.goods_surplus_count);
        goods_surplus_count.setText(getStr(R.string.ch_surplus_count) + goodsEntity.GIFT_STORE + getStr(R.string.ch_detail_share));
        TextView goods_phone = (TextView) contentView.findViewById(R.id.goods_phone);
        String phone = userEntity.PHONE;
        // Keeps the first 3 characters and everything from index 7 on, e.g. "12345678901" becomes
        // "123****8901"; the phone must have at least 7 characters or substring throws.
        String maskNumber = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        goods_phone.setText(getStr(R.string.ch_phone) + maskNumber);
        retrieve_getsms_tv = (TextView) contentView.findViewById(R.id.retrieve_getsms_tv);
        retrieve_getsms_tv.setOnClickListener(this);
        retrieve_sms_et = (EditText) contentView.findViewById(R.id.retrieve_sms_et);
        goods_pop_close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        final TextView tv_count = (TextView) contentView.findViewById(R.id.collection_count);
        TextView reduce = (TextView) contentView.findViewById(R.id.goods_count_reduce);
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is re-read from the displayed text rather than the field. The shown
                // cost is count times NEED_POINT, e.g. 3 × 200 displays 600, so NEED_POINT must
                // parse as an int.
                count = Integer.parseInt(tv_count.getText().toString().trim());
                if (count > 1) {
                    count--;
                    tv_count.setText(count + "");
                    goods_ch_count.setText(getStr(R.string.ch_ch_count) + count * Integer.valueOf(goodsEntity.NEED_POINT) + getStr(R.string.ch_detail_ch));
                } else {
                    UIUtils.showToast("商品数量最低为1个");
                }
            }
        });
        TextView push = (TextView) contentView.findViewById(R.id.goods_count_push);
        push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = Integer.parseInt(tv_count.getText().toString().trim());
                // Only the lower bound of 1 is enforced; this handler does not cap increments
                // against GIFT_STORE.
                count++;
                tv_count.setText(count + "");
                goods_ch_count.setText(getStr(R.string.ch_ch_count) + count * Integer.valueOf(goodsEntity.NEED_POINT) + getStr(R.string.ch_detail_ch));
            }
        });
        TextView goods_submit_tv = (TextView) contentView.findViewById(R.id.goods_submit_tv);
        goods_submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness of the code is checked here; its correctness is left to the
                // server.
                if (!StringUtils.isEmpty(retrieve_sms_et.getText().toString().trim())) {
                    exchange();
                } else {
                    UIUtils.showToast(R.string.registered_sms);
                }

            }
        });

        // The window is created non-focusable and then made focusable, so the EditText can take
        // keyboard input. The content view is also made focusable so its key listener receives
        // Back.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        contentView.setFocusable(true); // 设置PopupWindow可获得焦点
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Returning false lets the Back event keep propagating after the dismiss.
                return false;
            }
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Anchored just below the gift image; the background drawable is set after showing.
        popupWindow.showAsDropDown(goods_iv);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void exchange() {

        ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        HashMap<String, String> params = new HashMap<>();
        params.put("POINT_GIFT_ID", getIntent().getStringExtra("GOODS_ID"));
        // PAY_COUNT comes from count, which the plus and minus handlers keep equal to the
        // displayed counter. CHANGE_SCORE sends the per-unit NEED_POINT, not the multiplied total.
        params.put("PAY_COUNT", count + "");
        params.put("GIFT_CODE", goodsEntity.GIFT_CODE);
        params.put("GIFT_NAME", goodsEntity.GIFT_NAME);
        params.put("USER_ID", userEntity.USER_ID);
        params.put("USER_MOBILE", userEntity.PHONE);
        params.put("CHANGE_SCORE", goodsEntity.NEED_POINT);
        params.put("YZM", retrieve_sms_et.getText().toString().trim());
        params.put("busType", "04");
        // The reply is parsed as a GoodsEntity carrying returnCode and messageInfo. On "00" the
        // popup is dismissed, which restores the alpha, and the activity finishes.
        OkHttpClientManager.postAsyn(ConstantsUtils.GOODS_EXCHANGE_LIST, params, new OkHttpClientManager.ResultCallback<MallGoodsEntity.GoodsEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(MallGoodsEntity.GoodsEntity response) {
                ProgressUtil.hide();
                if (response.returnCode.equals("00")) {
                    UIUtils.showToast(response.messageInfo);
                    popupWindow.dismiss();
                    finish();
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }


    /**
     * Restores full window opacity on every dismissal: the close button, the Back key or a
     * successful exchange.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * The first tick fires after 1 s and then every 1 s. smsCount is static, so it is shared by
     * all instances, and stopTimer resets it to 60.
     */
    private static final int UPDATE_TEXTVIEW = 99;
    private static int delay = 1000;  // 定时器初始化完成后执行的时间，单位毫秒，
    private static int period = 1000; //执行定时的时间间隔
    private static int smsCount = 60; // 获取验证码点击时计数60秒
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Created with the activity on the main thread. The TimerTask runs on the Timer's own thread
     * and only posts UPDATE_TEXTVIEW here, so the text view is updated on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:// 更新控件的状态
                    updateTextView();
                    break;
                default:
                    break;
            }
        }
    };

    private void getSMS(String phone) {
        // Only 11-character phones are accepted. The timer starts before the request so the button
        // is disabled at once; a network error or a non-"00" reply stops it, which re-enables the
        // button.
        if (!StringUtils.isEmpty(phone) && phone.length() == 11) {
            startTimer();
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("busType", "04");
            OkHttpClientManager.postAsyn(ConstantsUtils.SMS_URL, params, new OkHttpClientManager.ResultCallback<SMSEntity>() {
                @Override
                public void onError(Request request, Exception e) {
                    UIUtils.showToast(R.string.server_error);
                    ProgressUtil.hide();
                    stopTimer();
                }

                @Override
                public void onResponse(SMSEntity response) {
                    ProgressUtil.hide();
                    if (response.returnCode.equals("00")) {
                        UIUtils.showToast(response.messageInfo);
                    } else {
                        UIUtils.showToast(response.messageInfo);
                        stopTimer();
                    }
                }
            });

        } else {
            UIUtils.showToast(R.string.phone_error);
        }

    }

    /**
     * 刷新UI
     */
    private void updateTextView() {
        // At 0 the timer stops and the button offers to resend. Below 10 the number gets a leading
        // zero, e.g. 5 shows as "05".
        if (smsCount == 0) {
            stopTimer();
            retrieve_getsms_tv.setText(R.string.again_sms);
        } else {
            if (smsCount < 10) {
                retrieve_getsms_tv.setText(String.format(getResources().getString(R.string.sms_timer), "0" + String.valueOf(smsCount)));
            } else {
                retrieve_getsms_tv.setText(String.format(getResources().getString(R.string.sms_timer), smsCount));
            }
        }
    }

    /**
     * 启动定时器
     */
    private void startTimer() {
        // stopTimer cancels any running countdown and resets smsCount to 60, so repeated clicks
        // restart from 60 instead of stacking tasks. A cancelled Timer cannot be reused, so new
        // Timer and TimerTask objects are created below.
        stopTimer();// 先去掉定时器，避免重复点击
        retrieve_getsms_tv.setEnabled(false);
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
                    handler.sendMessage(message);
                    // Decrements after posting, on the timer thread, so the handler may display an
                    // already-decremented value.
                    smsCount--;
                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs only when a countdown was started; that also means the popup, and so
        // retrieve_getsms_tv, exists.
        if (mTimer != null)
            stopTimer();
        super.onDestroy();
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Re-enables the button, cancels and drops both timer objects so startTimer must recreate
        // them, and shows the full 60 again.
        retrieve_getsms_tv.setEnabled(true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        smsCount = 60;
        retrieve_getsms_tv.setText(String.format(getResources().getString(R.string.sms_timer), smsCount));
    }
}
