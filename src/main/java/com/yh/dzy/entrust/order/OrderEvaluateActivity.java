/*
 * Shows the evaluations recorded for one order. initData takes the GoodOrder from the "Order"
 * extra and calls getData, which posts its ORDER_ID to the evaluate-list endpoint behind a
 * progress dialog. A success reply builds the list through initLv, while any other reply or a
 * network error only shows a toast. Each row shows a read-only star count and a title saying
 * whether the signed-in user wrote that evaluation or received it.
 */
package com.yh.dzy.entrust.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.EvaluateEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价详情
 *
 */
public class OrderEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;
	private ListView evaluateList;
	private OrderEntity.GoodOrder order;
	private CommonAdapter<EvaluateEntity.EvaluateItem> mAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_order_evaluate;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.order_evaluate);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * This is called from the success callback with the server's items, so the adapter is built
	 * only once data has arrived. Each call creates a new adapter over the given list.
	 */
	private void initLv(List<EvaluateEntity.EvaluateItem> ls) {
		evaluateList = (ListView) findViewById(R.id.evaluate_lv);
		mAdapter = new CommonAdapter<EvaluateEntity.EvaluateItem>(mContext, ls,
				R.layout.item_order_evaluate) {

			@Override
			public void convert(ViewHolder helper,
					EvaluateEntity.EvaluateItem item, int position) {
				// Stars are display only here, so taps must not change the shown rating.
				helper.setmClickable(R.id.starView, false);
				// STAR_LEVEL holds twice the star count, because the send screen doubles it before
				// posting, so it is halved back here. Integer division drops an odd remainder: for
				// example, 7 gives 3 stars.
				helper.setStarCount(R.id.starView, item.STAR_LEVEL / 2);
				helper.setText(R.id.order_evaluate_content, item.EVA_CONTENT);
				// Rows whose CREATOR matches the USER_ID cached for the signed-in user get the "my
				// evaluation" title, and every other row gets the "received" title.
				if (item.CREATOR.equals(CacheUtils.getString(mContext, "USER_ID", ""))) {
					helper.setText(R.id.evaluate_title, R.string.order_my_evaluate);
				} else {
					helper.setText(R.id.evaluate_title, R.string.order_received_evaluate);
				}
			}

		};
		evaluateList.setAdapter(mAdapter);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Bundle extras = getIntent().getExtras();
		// The extras must hold the GoodOrder under "Order", because getData reads its ORDER_ID.
		order = (OrderEntity.GoodOrder) extras.getSerializable("Order");
		getData();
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

	/**
	 * 查询评价列表
     */
	private void getData() {
		// Both callbacks hide this dialog, so it closes whether the request fails or returns.
		ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
		Map<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", order.ORDER_ID);
		String url = ConstantsUtils.EVALUATE_LIST_URL;
        OkHttpClientManager.postAsyn(url, params,new OkHttpClientManager.ResultCallback<EvaluateEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(EvaluateEntity response) {
                ProgressUtil.hide();
                // "00" is the only success code checked. Any other code shows the server's
                // messageInfo, and no adapter is set.
                if (response.returnCode.equals("00")) {
                    initLv(response.list);
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
	}

}
