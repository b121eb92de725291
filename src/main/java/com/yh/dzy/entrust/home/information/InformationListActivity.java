/*
 * Pages through the news items of one channel in a pull-to-refresh list, ten per request, and lets
 * a logged-in user like an item. pageIndex, totalPage and the adapter's rows are shared state:
 * getData sends pageIndex, and each successful response advances it, stores totalPage and hands
 * the rows to the adapter with isClear true (first load, pull-down) or false (pull-up). Tapping a
 * row opens the detail screen with that item's NEWS_ID. Tapping its like area posts to the like
 * endpoint, and on success the row's count is raised locally without reloading.
 */
package com.yh.dzy.entrust.home.information;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.InformationListEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 资讯列表
 */

public class InformationListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PullToRefreshListView information_lv;
	private CommonAdapter<InformationListEntity.InformationEntity> mAdapter;

	/**
	 * Next page to request, starting at 1; it advances only after a successful response, so a
	 * failed request retries the same page.
	 */
	private int pageIndex = 1;
	/**
	 * Page count from the last successful response; 0 until one arrives.
	 */
	private int totalPage;

	/** 请求参数 */
	private HashMap<String, String> params;


	/** 返回 */
	private LinearLayout head_layout;
	private TextView head_title;
	private List<InformationListEntity.InformationEntity> informationList;



	@Override
	protected int getContentLayout() {

		return R.layout.activity_information_list;
	}

	@Override
	protected void initGui() {

		information_lv = (PullToRefreshListView) findViewById(R.id.pullListView);
		initAdapter();
		head_layout = (LinearLayout) findViewById(R.id.head_back_ll);
		head_layout.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.header_title);
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		information_lv.setMode(PullToRefreshBase.Mode.BOTH);
		information_lv.setOnItemClickListener(this);
		information_lv.setOnRefreshListener(this);
		head_title.setText(UIUtils.getResources().getString(
				R.string.main_home_information));
	}

	@Override
	protected void initAction() {
		information_lv.setOnItemClickListener(this);
		head_layout.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		
		getData(true);
			
		
	}

	/**
	 * 适配器
	 */
	private void initAdapter() {
		// The adapter starts with no data list; rows arrive only through append in getData.
		mAdapter = new CommonAdapter<InformationListEntity.InformationEntity>(mContext,
				null, R.layout.item_information) {

			@Override
			public void convert(ViewHolder helper, final InformationListEntity.InformationEntity item,
					final int position) {

				helper.setText(R.id.information_title, item.NEWS_TITLE);
				helper.setText(R.id.information_edit_tv, "文/转 "+item.ARTICLE_FROM+"资讯"+" | "+"时间： "+StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME));
				// The lead line is set only when NEWS_LEAD is non-empty.
				if(!StringUtils.isEmpty(item.NEWS_LEAD))
					 helper.setText(R.id.information_content_tv, item.NEWS_LEAD);
				
				// Row taps are handled by this per-bind listener, which captures the item, so its
				// NEWS_ID goes to the detail screen.
				helper.setOnClick(R.id.information_root, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InformationListActivity.this, InformationDetailActivity.class);
						intent.putExtra("NEWS_ID", item.NEWS_ID);
						startActivity(intent);
					}
					
				});
				helper.setText(R.id.information_favor_tv, item.praiseAmount+"");
				// IS_PRAISE "1" means the user already liked the item and selects the second icon;
				// any other value shows the first.
				if(item.IS_PRAISE.equals("1")){
					helper.setImageResource(R.id.information_favor_iv, R.drawable.information_favor_02);
				}else{
					helper.setImageResource(R.id.information_favor_iv, R.drawable.information_favor_01);
				}
				helper.setOnClick(R.id.information_favor_ll, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// When no user is logged in, the tap does nothing and gives no message.
						if (application.isLogin()) {
							praiseNews(item.NEWS_ID,position);
						}
					}
					
				});
				

			}

		};

		information_lv.setAdapter(mAdapter);
	}

	/**
	 * 点赞
	 */
	public void praiseNews(String NEWS_ID, final int position) {
		// USER_ID comes from the cache, defaulting to an empty string; USER_TYPE is a fixed "CYF".
		params = new HashMap<String, String>();
		// 资讯ID
		params.put("NEWS_ID", NEWS_ID);
		// 用户ID
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		// 用户类型
		params.put("USER_TYPE", "CYF");
		OkHttpClientManager.postAsyn(ConstantsUtils.PRAISE_NEWS_ULR,
				params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(BaseEntity response) {
						if (response.returnCode.equals("00")) {
							UIUtils.showToast(response.messageInfo);
							// The row is updated in place by its bound position: a count of 4
							// becomes 5, the icon switches to liked, and notifyDataSetChanged
							// redraws it.
							mAdapter.getAll().get(position).praiseAmount +=1;
							mAdapter.getAll().get(position).IS_PRAISE ="1";
							mAdapter.notifyDataSetChanged();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});

	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		return false;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		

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


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Starts again from page 1, and isClear true hands the reply to the adapter as a fresh
		// load.
		pageIndex = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex is always one past the last page loaded, so with totalPage 3 and pages 1 to 3
		// loaded, pageIndex is 4 and 3 < 4 stops further requests.
		if (totalPage < pageIndex) {
			// The 1000 ms delay lets the pull-up indicator show before onRefreshComplete closes
			// it.
			information_lv.postDelayed(new Runnable() {

				@Override
				public void run() {

					information_lv.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);

				}
			}, 1000);
		} else {

			getData(false);
		}
		
	

	}

	// 获取后台数据
	private void getData(final boolean isClear) {
		
		// The dialog appears only for clearing loads; pull-up uses the list's own footer
		// indicator.
		if(isClear)
			ProgressUtil.show(
					(Activity) mContext,
					getResources().getString(R.string.load_dialog));
		
		params = new HashMap<String, String>();

		params.put("NEWS_CHANNEL", "HZ");
		params.put("currentPage", pageIndex + "");
		params.put("showCount", "10");
		// USER_ID is sent only when one is cached; otherwise the request goes without it.
		if(!StringUtils.isEmpty(CacheUtils.getString(mContext, "USER_ID", "")))
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn(ConstantsUtils.INFORMATION_LIST_URL, params,
				new OkHttpClientManager.ResultCallback<InformationListEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						information_lv.onRefreshComplete();
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(final InformationListEntity response) {
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							information_lv.onRefreshComplete();

							// After page 1 succeeds, pageIndex becomes 2, ready for the next
							// pull-up.
							pageIndex +=1;
							totalPage = response.totalPage;
							informationList = response.informationList;
							// isClear is passed to the adapter's append together with the new
							// rows.
							mAdapter.append(informationList,isClear);
							mAdapter.notifyDataSetChanged();

						} else {
							information_lv.onRefreshComplete();
							UIUtils.showToast(response.messageInfo);
						}
					}
				});

	}
}
