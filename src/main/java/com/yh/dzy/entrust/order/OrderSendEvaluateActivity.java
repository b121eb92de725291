/*
 * Lets the user rate an order's TRAN_USER with stars and optional text, then post the evaluation.
 * The GoodOrder comes from the "Order" extra. The rating listener stores the chosen score in star,
 * and a text watcher shows the typed length against 200. Pressing submit runs checkBox, which
 * reads the trimmed text into content and blocks submission with a toast while no star is chosen.
 * sendEvaluate then posts the form and closes the screen when the server returns "00".
 */
package com.yh.dzy.entrust.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.RatingBarView;

import java.util.HashMap;
import java.util.Map;

public class OrderSendEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;
	private RatingBarView starView;
	private TextView order_send_eavluate_submit,order_send_evaluate_count_tv;
	private EditText order_send_evaluate_content_et;

	private OrderEntity.GoodOrder order;
	/**
	 * This is the chosen star count. It stays 0 until the rating listener fires, and checkBox
	 * treats 0 as no rating given.
	 */
	private int star;
	/**
	 * This holds the trimmed evaluation text, which checkBox sets just before sendEvaluate reads
	 * it.
	 */
	private String content;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_order_send_evaluate;
	}

	@Override
	protected void initGui() {
		order_send_evaluate_content_et=(EditText)findViewById(R.id.order_send_evaluate_content_et);
		order_send_evaluate_count_tv=(TextView)findViewById(R.id.order_send_evaluate_count_tv);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.order_evaluate_2);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);

		starView = (RatingBarView) findViewById(R.id.starView);
		order_send_eavluate_submit = (TextView) findViewById(R.id.order_send_eavluate_submit);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		// Taps are enabled here, unlike the read-only stars on the evaluation list.
		starView.setmClickable(true);
		order_send_eavluate_submit.setOnClickListener(this);
		starView.setOnRatingListener(new RatingBarView.OnRatingListener() {

			@Override
			public void onRating(Object bindObject, int RatingScore) {
				System.out.println("start:" + RatingScore);
				// The score is kept for submission, and the bar is redrawn to match it.
				star = RatingScore;
				starView.setStar(RatingScore);
			}
		});
		order_send_evaluate_content_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Characters are counted after each edit, so 45 typed characters show "45/200".
				// Leading and trailing spaces count here, although they are trimmed on submit.
				int length = order_send_evaluate_content_et.getText().toString().length();
				order_send_evaluate_count_tv.setText(length+"/200");
			}
		});
	}

	@Override
	protected void initData() {
		Bundle extras = getIntent().getExtras();
		order = (OrderEntity.GoodOrder) extras.getSerializable("Order");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_send_eavluate_submit:
			// checkBox must run first, because it also fills content before sendEvaluate uses it.
			if (checkBox()) {
				sendEvaluate();
			}
			break;
		case R.id.head_back_ll:
			finish();
			break;
		}
	}

	private void sendEvaluate() {
		ProgressUtil.show(this, getResources().getString(R.string.load_dialog));
		Map<String, String> params = new HashMap<String, String>();
		// The creator id comes from the cached USER_ID, the same key the evaluation list compares
		// against.
		params.put("CREATOR",CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("CREATOR_CN", application.getUserInfo().APPLICANT_NAME);
		params.put("ORDER_ID", order.ORDER_ID);
		// The evaluated party is the order's TRAN_USER, given by both id and name.
		params.put("EVALUATED_USER_ID", order.TRAN_USER_ID);
		params.put("EVALUATED_USER_CN", order.TRAN_USER_NAME);
		// The value is sent as twice the star count: for example, 4 stars posts "8". The list
		// screen halves it back.
		params.put("STAR_LEVEL", (star * 2) + "");
		// When StringUtils.isEmpty reports the text empty, EVA_CONTENT is still sent, as an empty
		// string, so the key is never left out.
		if (StringUtils.isEmpty(content)) {
			params.put("EVA_CONTENT", "");
		} else {
			params.put("EVA_CONTENT", content);
		}

		String url = ConstantsUtils.SEND_EVALUATE_URL;
        OkHttpClientManager.postAsyn(url, params,new OkHttpClientManager.ResultCallback<BaseEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressUtil.hide();
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(BaseEntity response) {
                ProgressUtil.hide();
                // On "00" the server message is shown and the screen closes. Otherwise the screen
                // stays open with the entered rating, so the user can submit again.
                if (response.returnCode.equals("00")) {
                    UIUtils.showToast(response.messageInfo);
                    finish();
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });

	}

	private boolean checkBox() {
		content = order_send_evaluate_content_et.getText().toString().trim();
		// Only the star count is required, so empty text passes this check.
		if (star == 0) {
			UIUtils.showToast(R.string.order_evaluate_star_null);
			return false;
		} 
		return true;
	}

}
