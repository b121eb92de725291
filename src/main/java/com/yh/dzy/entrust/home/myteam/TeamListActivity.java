/*
 * Shows the signed-in user's friend list, lets a search box filter it and lets a long press delete
 * a friend on the server. Each onStart calls getFriends, and a "00" reply stores friendList and
 * runs initFriendList: it builds contactList through getData, sets the adapter and listeners, and
 * reapplies the current search text. afterTextChanged cancels any unfinished SearchListTask and
 * starts a new one. The task fills filterList and inSearchMode off the UI thread, then
 * onPostExecute swaps in an adapter over one of the two lists. Clicks and long presses read from
 * whichever list inSearchMode says is showing, so a row position matches the shown adapter.
 */
package com.yh.dzy.entrust.home.myteam;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.FriendEntity;
import com.yh.dzy.entrust.entity.LoginEntity;
import com.yh.dzy.entrust.home.myteam.adapter.CityAdapter;
import com.yh.dzy.entrust.home.myteam.entity.TeamUserEntity;
import com.yh.dzy.entrust.home.myteam.pinyin.PinYin;
import com.yh.dzy.entrust.home.myteam.widget.ContactItemInterface;
import com.yh.dzy.entrust.home.myteam.widget.ContactListViewImpl;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.Logger;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.DeleteFriendDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * @FileName: com.yh.dzy.entrust.home.myteam.TeamListActivity.java
 * @Function: 团队列表
 */
public class TeamListActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "MainActivity2";
	private ContactListViewImpl listview;
	private CityAdapter adapter;
	private EditText searchBox;
	/**
	 * Only synchronized on in onPostExecute, around the adapter swap.
	 */
	private Object searchLock = new Object();
	/**
	 * Full list built by getData from friendLs, and the same object as ls.
	 */
	List<ContactItemInterface> contactList;
	/**
	 * Matches of the latest search, replaced by a new list at the start of each SearchListTask and
	 * emptied again by initFriendList.
	 */
	List<ContactItemInterface> filterList;
	private Context context_ = this;
	/**
	 * True when the last search string was non-empty, which means list positions refer to
	 * filterList rather than contactList.
	 */
	boolean inSearchMode = false;
	/**
	 * Kept so a newer edit can cancel a search that has not finished.
	 */
	private SearchListTask curSearchTask = null;
	private String searchString;
	private LinearLayout head_back_ll;
	private TextView head_right, head_title;
	/**
	 * Raw server list, replaced on every successful fetch and trimmed when a friend is deleted.
	 */
	private List<FriendEntity.FriendItemEntity> friendLs;
	private ArrayList<ContactItemInterface> ls;


	@Override
	protected int getContentLayout() {
		return R.layout.activity_team_list;
	}

	@Override
	protected void initGui() {
		head_right = (TextView) findViewById(R.id.head_right);
		head_right.setVisibility(View.VISIBLE);
		head_right.setText(R.string.my_team_add3);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(UIUtils.getResources().getString(R.string.main_home_my_friend));
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		head_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}
	
	/**
	 * Also called directly by initFriendList after every reload. For example, typing " li " gives
	 * the search string "LI". Cancelling the older task means its onPostExecute does not run, so
	 * its adapter does not replace the newer one.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		// Grab what's in the text field right now, see if we should enter
		// filter mode
		searchString = searchBox.getText().toString().trim().toUpperCase();

		// Cancel a running search and start a new one with the current search string
		if (curSearchTask != null
				&& curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				Log.i(TAG, "Fail to cancel running search task");
			}

		}
		curSearchTask = new SearchListTask();
		curSearchTask.execute(searchString);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// Builds the contact list items from the friend data
	private List<ContactItemInterface> getData() {
		// Set up the immediate values we need
		ls = new ArrayList<ContactItemInterface>();
		// The list size decides fast scrolling: 5 friends turn it off, 6 or more turn it on.
		int size = friendLs.size();

		if (size < 6) {
			listview.setFastScrollEnabled(false);
		} else {
			listview.setFastScrollEnabled(true);
		}
		// Loop over the friends and build the list items
		for (int i = 0; i < size; i++) {
			// The display name comes from ENT_NAME only when USER_TYPE is "CZ". Any other type, or
			// an empty one, uses NAME. The pinyin key is built from the same name.
			if (!StringUtils.isEmpty(friendLs.get(i).USER_TYPE)) {
				if (friendLs.get(i).USER_TYPE.equals("CZ")) {
					TeamUserEntity user = new TeamUserEntity(
							friendLs.get(i).ENT_NAME,
							PinYin.getPinYin(friendLs.get(i).ENT_NAME),
							friendLs.get(i).HEAD_URL, friendLs.get(i).FRD_ID);
					ls.add(user);
				} else {
					TeamUserEntity user = new TeamUserEntity(
							friendLs.get(i).NAME,
							PinYin.getPinYin(friendLs.get(i).NAME),
							friendLs.get(i).HEAD_URL, friendLs.get(i).FRD_ID);
					ls.add(user);
				}
			} else {
				TeamUserEntity user = new TeamUserEntity(friendLs.get(i).NAME,
						PinYin.getPinYin(friendLs.get(i).NAME),
						friendLs.get(i).HEAD_URL, friendLs.get(i).FRD_ID);
				ls.add(user);
			}
		}

		return ls;
	}

	/** 获取数据 */
	private void getFriends() {
		// An empty user_id is sent when no USER_ID is cached.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager
				.postAsyn(
						ConstantsUtils.FRIEND_LIST_URL, params,
						new OkHttpClientManager.ResultCallback<FriendEntity>() {

							@Override
							public void onError(Request request, Exception e) {
								UIUtils.showToast(R.string.server_error);
								ProgressUtil.hide();
							}

							@Override
							public void onResponse(FriendEntity response) {
								// The progress indicator is hidden on both success and failure.
								ProgressUtil.hide();
								// On success the whole list is rebuilt from the new friendList. On
								// any other code only the server message is shown and the old list
								// stays.
								if (response.returnCode.equals("00")) {
									friendLs = response.friendList;
									initFriendList();
								} else {
									UIUtils.showToast(response.messageInfo);
								}

							}

						});
	}

	/** 初始化好友列表 */
	private void initFriendList() {
		// The old filter results are dropped so they cannot point at items of a previous list.
		filterList = new ArrayList<ContactItemInterface>();
		listview = (ContactListViewImpl) findViewById(R.id.main_home_team_ls);
		listview.setOnItemLongClickListener(this);
		contactList = getData();
		adapter = new CityAdapter(TeamListActivity.this,
				R.layout.item_main_home_team, contactList);
		listview.setAdapter(adapter);

		// Positions index into filterList in search mode, because onPostExecute then builds the
		// shown adapter from filterList.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				List<ContactItemInterface> lst = inSearchMode ? filterList
						: contactList;
				Logger.d("Position", position + "");
				Intent intent = new Intent(TeamListActivity.this,
						TeamDetailActivity.class);
				// Passes the friend's FRD_ID under "User_ID", plus a "MyFriend" marker for the
				// detail screen.
				intent.putExtra("User_ID", lst.get(position).getFRD_ID());
				intent.putExtra("MyFriend", "MyFriend");
				startActivity(intent);
			}
		});
		// Looked up and hooked only once. initFriendList runs after every fetch, and a second
		// listener would start two searches per edit.
		if (searchBox == null) {
			searchBox = (EditText) findViewById(R.id.input_search_query);
			searchBox.addTextChangedListener(this);
		}
		// 重新取回列表后按搜索框里的内容再过滤一次
		afterTextChanged(searchBox.getText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.head_right:
			// Without user info a login prompt is shown. AUTH_FLAG "YRZ" opens SearchActivity, any
			// other non-empty flag shows a not-authenticated toast, and an empty flag does
			// nothing.
			if (application.getUserInfo() != null) {
				if (!StringUtils.isEmpty(application.getUserInfo().AUTH_FLAG)) {
					if (application.getUserInfo().AUTH_FLAG.equals("YRZ")) {
						Intent intent = new Intent(mContext, SearchActivity.class);
						startActivity(intent);
					} else {
						UIUtils.showToast(R.string.my_team_not_authenticated);
					}
				}
			} else {
				UIUtils.showToast(R.string.please_log_in);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The item is captured now, so the delete targets the pressed friend even if the lists
		// change before the dialog is confirmed.
		final ContactItemInterface item = (inSearchMode ? filterList : contactList).get(position);
		DeleteFriendDialog crDialog = new DeleteFriendDialog(
				mContext,
				new com.yh.dzy.entrust.view.DeleteFriendDialog.OnCustomDialogListener() {
					@Override
					public void back() {
						// Runs when the dialog confirms, posting USER_ID, the friend's FRD_ID and
						// TYPE "HZ".
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
						params.put("FRD_ID", item.getFRD_ID());
						params.put("TYPE", "HZ");
						OkHttpClientManager
								.postAsyn(
										ConstantsUtils.DELETE_FRIEND_URL, params,
										new OkHttpClientManager.ResultCallback<LoginEntity>() {
											@Override
											public void onError(Request request,
													Exception e) {
												UIUtils.showToast(R.string.server_error);
												ProgressUtil.hide();
											}

											@Override
											public void onResponse(LoginEntity loginEntity) {
												ProgressUtil.hide();
												// On success the friend is removed from friendLs,
												// contactList and filterList, and the current
												// adapter is refreshed.
												if (loginEntity.returnCode.equals("00")) {
													for (int i = 0; i < friendLs.size(); i++)
														if (item.getFRD_ID().equals(friendLs.get(i).FRD_ID))
															friendLs.remove(i);
													contactList.remove(item);
													filterList.remove(item);
													adapter.notifyDataSetChanged();
												} else {
													UIUtils.showToast(loginEntity.messageInfo);
												}
											}
										});
					}
				});
		crDialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Background task to handle search
	 * 
	 * 
	 */
	private class SearchListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// The search string arrives already trimmed and upper-cased from afterTextChanged.
			String searchTxt = arg0[0];
			TeamUserEntity tmpUser;
			String fullName;
			String nickName;
			// 新建列表，不改动界面正在显示的列表
			filterList = new ArrayList<ContactItemInterface>();
			// An empty search string leaves filterList empty and switches onPostExecute back to
			// the full contactList.
			inSearchMode = (searchTxt.length() > 0);

			if (inSearchMode) {
				// Search by: Full name and nick name
				for (ContactItemInterface item : contactList) {
					tmpUser = (TeamUserEntity) item;
					boolean foundName = false;
					boolean foundNick = false;

					// Grab the strings we're interested in
					fullName = tmpUser.getFullName().toUpperCase();
					nickName = tmpUser.getNickName();

					// Do the search

					foundName = (fullName.indexOf(searchTxt) > -1);
					foundNick = (nickName.indexOf(searchTxt) > -1);

					// Add matches to list
					if (foundName || foundNick) {
						filterList.add(item);
					}
				}
			}
			// The result is not used; the task's output is left in filterList and inSearchMode.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and replaces the adapter instead of filtering the existing
			// one, with the adapter and list view both told the mode.
			synchronized (searchLock) {
				if (inSearchMode) {
					adapter = new CityAdapter(context_,
							R.layout.item_main_home_team, filterList);
					adapter.setInSearchMode(true);
					listview.setInSearchMode(true);
					listview.setAdapter(adapter);
				} else {
					adapter = new CityAdapter(context_,
							R.layout.item_main_home_team, contactList);
					adapter.setInSearchMode(false);
					listview.setInSearchMode(false);
					listview.setAdapter(adapter);
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The friend list is fetched again each time the activity becomes visible, including on
		// return from the detail or search screens.
		getFriends();
	}
	
}
