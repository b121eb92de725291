/*
 * Lets the user search other users by keyword and send a friend request from the results. A tap on
 * the search button checks the trimmed query, then posts it along with the cached USER_ID. Each
 * successful response rebuilds the list adapter. Tapping a row opens TeamDetailActivity with that
 * row's USER_ID. A row's add button posts a friend request and closes this screen when the request
 * succeeds.
 */
package com.yh.dzy.entrust.home.myteam;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.SearchFriendEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout head_back_ll;
	private TextView head_title;
	private EditText input_search_query;
	private ImageButton button_search;
	private ListView my_team_search_lv;
	/**
	 * Replaced by initAdapter on every successful search, so it only ever holds the latest result
	 * list.
	 */
	private CommonAdapter<SearchFriendEntity.SearchFriendItem> mAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_search;
	}

	@Override
	protected void initGui() {
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(UIUtils.getResources().getString(R.string.my_team_add));
		input_search_query = (EditText) findViewById(R.id.input_search_query);
		button_search = (ImageButton) findViewById(R.id.button_search);
		my_team_search_lv = (ListView) findViewById(R.id.my_team_search_lv);

	}

	/**
	 * Relies on initGui having already assigned head_back_ll and button_search; these listener
	 * calls need those fields set.
	 */
	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		button_search.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.button_search://搜索
			// Trimming means a query of only spaces counts as empty, so it is rejected with a
			// toast before any request is sent.
			String condition=input_search_query.getText().toString().trim();
			if(StringUtils.isEmpty(condition)){
				UIUtils.showToast(R.string.my_team_condition);
				return;
			}
			getFriends(condition);
			break;
		case R.id.head_back_ll:
			finish();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 搜索结果
	 * @param condition
	 */
	private void getFriends(String condition) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword",condition);
		// The searcher's own id comes from the cache, with an empty string as the default when
		// none is stored.
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn(ConstantsUtils.SEARCH_FRIEND_URL, params,
				new OkHttpClientManager.ResultCallback<SearchFriendEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);

					}

					@Override
					public void onResponse(SearchFriendEntity response) {
						// Only the "00" code is treated as success; any other code shows the
						// server's messageInfo and leaves the current list as it was.
						if(response.returnCode.equals("00")){
							//请求成功
							if(response.searchList.size()==0){
								// The adapter is still rebuilt with the empty list, so an earlier
								// search's rows are cleared before the no-match toast appears.
								initAdapter(response.searchList);
								UIUtils.showToast(R.string.my_team_search_null);
								return;
							}
							initAdapter(response.searchList);
						}else{
							UIUtils.showToast(response.messageInfo);
						}

					}

				});
	}

	private void initAdapter(List<SearchFriendEntity.SearchFriendItem> ls) {
		mAdapter = new CommonAdapter<SearchFriendEntity.SearchFriendItem>(mContext,
				ls, R.layout.item_search_friend) {

			@Override
			public void convert(final ViewHolder helper, final SearchFriendEntity.SearchFriendItem item,
								int position) {

				//查看好友详情
				helper.setOnClick(R.id.item_friend_root_ll, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The "User_ID" key must match the one TeamDetailActivity reads in its
						// initData.
						Intent intent = new Intent(SearchActivity.this, TeamDetailActivity.class);
						intent.putExtra("User_ID", item.USER_ID);
						startActivity(intent);
					}
				});


				if(!StringUtils.isEmpty(item.HEAD_URL)){
					helper.setServerImg(R.id.search_friend_logo, item.HEAD_URL);
				}else{
					helper.setImageResource(R.id.search_friend_logo, R.drawable.logo);
				}

				//签名
				helper.setText(R.id.search_content_tv, item.BZ);

				// A non-empty FRIENDS_ID swaps the add button for search_add2_tv, which gets no
				// click listener here, so only rows without it can send a request.
				if(!StringUtils.isEmpty(item.FRIENDS_ID)){
					helper.setVisivility(R.id.search_add_tv, View.GONE);
					helper.setVisivility(R.id.search_add2_tv, View.VISIBLE);
				}else{
					helper.setVisivility(R.id.search_add_tv, View.VISIBLE);
					helper.setVisivility(R.id.search_add2_tv, View.GONE);
				}
				helper.setOnClick(R.id.search_add_tv, new View.OnClickListener() {//加好友but

					@Override
					public void onClick(View v) {
						sendRequst(item.USER_ID);
					}
				});


				//手机号
				helper.setText(R.id.search_content_tv, item.PHONE);

				// Only the "CZ" and "SJ" types set the status icon and name here; for any other
				// type neither view is set by this method.
				if("CZ".equals(item.USER_TYPE)){
					helper.setImageResource(R.id.search_user_status_iv, R.drawable.compay_status_01);
					helper.setText(R.id.search_name_tv, item.ENT_NAME);
				}else if("SJ".equals(item.USER_TYPE)){
					helper.setImageResource(R.id.search_user_status_iv, R.drawable.user_status_01);
					helper.setText(R.id.search_name_tv, item.NAME);
				}

			}
		};
		
		my_team_search_lv.setAdapter(mAdapter);
		
	}

	private void sendRequst(String user_id) {

		// The dialog is shown before posting, and both callbacks hide it first, so every outcome
		// dismisses it.
		ProgressUtil.show(this, getStr(R.string.load_dialog));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("my_user_id", CacheUtils.getString(mContext, "USER_ID", ""));

		OkHttpClientManager.postAsyn(ConstantsUtils.ADD_FRIEND_URL, params,
				new OkHttpClientManager.ResultCallback<BaseEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						ProgressUtil.hide();

						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(BaseEntity response) {
						ProgressUtil.hide();

						if(response.returnCode.equals("00")){
							UIUtils.showToast(response.messageInfo);
							// On success the screen closes and control returns to whatever
							// launched the search.
							SearchActivity.this.finish();

						}else{

							UIUtils.showToast(response.messageInfo);
						}

					}

				});

	}
}
