/*
 * Shows the user's personal-center screen and lets them change their avatar. initData binds the
 * views and routes their clicks through onClick, which opens other screens, often only when the
 * application reports the user as logged in or authenticated. On each onStart, getUserDetail posts
 * the cached USER_ID to the server, caches the JSON reply under "user_info" and, while attached,
 * calls initUserData to fill the views from application.getUserInfo(). The avatar flow chains
 * activity results: the dialog picks camera or gallery, either result goes to the crop screen, and
 * the cropped bitmap is saved, uploaded, then set as the user's head URL.
 */
package com.yh.dzy.entrust.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseFragment;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.UpLoadImgEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.home.myteam.TeamListActivity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.login.LoginActivity;
import com.yh.dzy.entrust.me.ch.CHMallActivity;
import com.yh.dzy.entrust.me.statistics.StatisticsActivity;
import com.yh.dzy.entrust.message.system.SystemMessageListView;
import com.yh.dzy.entrust.mypublish.MPublishActivity;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.GsonUtil;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.CircleImageView;
import com.yh.dzy.entrust.view.RatingBarView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * @desc 个人中心页面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Menu rows. initData registers each one with this fragment as its click listener, and onClick
	 * branches on the view id.
	 */
	private RelativeLayout my_statistics_rl, my_order_rl, my_team_rl,
			my_setup_rl, my_recommend_rl, my_about_rl, my_id_rl, my_send_rl,my_waybill_rl,my_evaluate_rl,
			my_mall_rl;
	/**
	 * Shared by several onClick cases. Some cases declare a local Intent instead, which hides this
	 * field inside their block.
	 */
	private Intent intent;
	private MainActivity ma;
	private TextView me_exit, me_username, ch_count, me_phone,
			me_complete_count, me_orders_count, me_unread_message,
			me_not_authenticated_tv;
	private Bitmap img;
	private ImageView user_status_iv;
	private RatingBarView starView;
	private View view;
	private CircleImageView me_logo;// 用户头像
	private TextView head_title;
	private LinearLayout me_integral_ll, unread_message_ll;

	/**
	 * Request codes that onActivityResult switches on. A gallery pick or camera shot goes to
	 * cropping, and a crop result goes to saving and upload.
	 */
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;
	private Bundle bundle;

	/**
	 * The order must match showDialog's listener: index 0 takes a photo and index 1 picks from the
	 * gallery.
	 */
	public String[] items = { "拍照", "相册" };

	/**
	 * shootPic also caches this file's absolute path under "imgUrl", so the camera result can
	 * still be found if the field has been lost.
	 */
	public File cameraFile;
	public File tempFile;
	public Uri url;
	/**
	 * Set from a successful upload response, then sent to the server as HEAD_URL by editUserLogo.
	 */
	public String IMG_URL;
	/**
	 * Holds the value returned by ImageUtils.setPicToView. Null means the bitmap could not be
	 * stored, and no upload is attempted.
	 */
	public String userLogoPath;// 用户头像路径
	/**
	 * Stays null until initUserData runs and is reset on logout. initNetData refreshes only when
	 * it is non-null.
	 */
	private UserDetailEntity user;

	@Override
	public View initView() {
		view = UIUtils.inflate(R.layout.fragment_me);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Kept so that onActivityResult can tell a recreated fragment, which has restored state,
		// from one that stayed alive.
		bundle = savedInstanceState;
		// Assumes the host is MainActivity. Its setOrder and setHome are called from onClick.
		ma = (MainActivity) this.getActivity();
		head_title = (TextView) view.findViewById(R.id.header_title);
		head_title.setText(R.string.personal_center_title);
		// 物车详情
		my_waybill_rl = (RelativeLayout) view
				.findViewById(R.id.my_waybill_rl);
		my_waybill_rl.setOnClickListener(this);
		// 成长钱包详情
		me_integral_ll = (LinearLayout) view
				.findViewById(R.id.me_integral_ll);
		me_integral_ll.setOnClickListener(this);
		// 实名认证
		my_id_rl = (RelativeLayout) view.findViewById(R.id.my_id_rl);
		my_id_rl.setOnClickListener(this);
		// 关于我们
		my_about_rl = (RelativeLayout) view.findViewById(R.id.my_about_rl);
		my_about_rl.setOnClickListener(this);
		// 推荐好友
		my_recommend_rl = (RelativeLayout) view
				.findViewById(R.id.my_recommend_rl);
		my_recommend_rl.setOnClickListener(this);

		// 发货单管理
		my_send_rl = (RelativeLayout) view.findViewById(R.id.my_send_rl);
		my_send_rl.setOnClickListener(this);

		// 我的评价管理
		my_evaluate_rl = (RelativeLayout) view
				.findViewById(R.id.my_evaluate_rl);
		my_evaluate_rl.setOnClickListener(this);

		// 团队管理
		my_team_rl = (RelativeLayout) view.findViewById(R.id.my_team_rl);
		my_team_rl.setOnClickListener(this);
		// 运单管理
		my_order_rl = (RelativeLayout) view.findViewById(R.id.my_order_rl);
		my_order_rl.setOnClickListener(this);
		// 设置
		my_setup_rl = (RelativeLayout) view.findViewById(R.id.my_setup_rl);
		my_setup_rl.setOnClickListener(this);
		// 统计分析
		my_statistics_rl = (RelativeLayout) view
				.findViewById(R.id.my_statistics_rl);
		my_statistics_rl.setOnClickListener(this);
		// 手机号
		me_phone = (TextView) view.findViewById(R.id.me_phone);
		// 退出
		me_exit = (TextView) view.findViewById(R.id.me_exit);
		me_exit.setOnClickListener(this);
		// 成长钱包数据
		ch_count = (TextView) view.findViewById(R.id.ch_count);
		// 货主权限
		user_status_iv = (ImageView) view.findViewById(R.id.user_status_iv);
		// 头像
		me_logo = (CircleImageView) view.findViewById(R.id.me_logo);
		me_logo.setOnClickListener(this);
		// 评级星数
		starView = (RatingBarView) view.findViewById(R.id.starView);
		// 完成运单
		me_complete_count = (TextView) view.findViewById(R.id.me_complete_count);
		// 在途运单
		me_orders_count = (TextView) view.findViewById(R.id.me_orders_count);
		//成长钱包商城
		my_mall_rl = (RelativeLayout) view
				.findViewById(R.id.my_mall_rl);
		my_mall_rl.setOnClickListener(this);
		// 未读消息
		me_unread_message = (TextView) view.findViewById(R.id.me_unread_message);
		unread_message_ll = (LinearLayout) view
				.findViewById(R.id.unread_message_ll);
		unread_message_ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Gating varies by row. Some rows need login and authentication, some only one of them,
		// and the evaluate, recommend, about, setup and unread-message rows open with no check.
		// When a check fails, nothing happens.
		switch (v.getId()) {
		case R.id.me_logo:
			showDialog();
			break;
		case R.id.me_integral_ll:
			if (application.isLogin()) {
				intent = new Intent(mContext, CHDetailActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.unread_message_ll: {
			Intent intent = new Intent(mContext, SystemMessageListView.class);
			// Passes "xx" as the MessageType extra to the message list.
			intent.putExtra("MessageType", "xx");
			startActivity(intent);
			break;
		}
		case R.id.my_id_rl:
			if (application.isLogin()) {
				intent = new Intent(mContext, AuthenticationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_order_rl:
			if (application.isAuthentication()) {
				// Switches MainActivity to its order view instead of starting a new activity.
				ma.setOrder();
			}
			break;
		case R.id.my_waybill_rl:
			if (application.isLogin() && application.isAuthentication()) {
				intent = new Intent(mContext, MPublishActivity.class);
				// The same activity as my_send_rl, but with type "DQR". The send row starts it
				// without a type extra.
				intent.putExtra("type", "DQR");
				startActivity(intent);
			}
			break;
		case R.id.my_send_rl:
			if (application.isAuthentication()) {
				intent = new Intent(mContext, MPublishActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.my_statistics_rl:
			if (application.isLogin() && application.isAuthentication()) {
				Intent intent = new Intent(mContext, StatisticsActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_team_rl:
			if (application.isAuthentication()) {
				intent = new Intent(mContext, TeamListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_evaluate_rl:
			intent = new Intent(mContext, MyEvaluateActivity.class);
			startActivity(intent);
			break;
		case R.id.my_mall_rl:
			if (application.isLogin() && application.isAuthentication()) {
				Intent intent = new Intent(mContext, CHMallActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_recommend_rl:
			intent = new Intent(mContext, RecommendActivity.class);
			startActivity(intent);
			break;
		case R.id.my_about_rl:
			intent = new Intent(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.my_setup_rl: {
			Intent intent = new Intent(mContext, SetupActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.me_exit: {
			// Logout clears the application's user, this field, and the cached "user_info" and
			// "USER_ID". With USER_ID emptied, later getUserDetail calls skip the network request.
			application.setUserDetail(null);
			user = null;
			CacheUtils.putString(mContext, "user_info", null);
			CacheUtils.putString(mContext, "USER_ID", null);
			ma.setHome();
			UIUtils.showToast(R.string.main_me_logout);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// NEW_TASK is added because the login screen is started from getActivity().
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the profile every time the fragment starts, so changes made on other screens
		// appear when the user returns.
		getUserDetail();
	}

	@Override
	public void initNetData() {
		super.initNetData();
		// Refreshes only after a first successful load has set user.
		if (null != user) {
			getUserDetail();
		}
	}

	/**
	 * 递归获取文件夹下面文件的大小
	 */
	public long getFileSize(File f) throws Exception {
		// Adds file lengths depth-first through every subdirectory. For example, a folder holding
		// a 100-byte file and a subfolder with a 50-byte file gives 150. f must be a listable
		// directory, because listFiles returns null otherwise.
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, camera or crop ends the flow here without changing the avatar.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// A gallery pick is not used directly; its content URI is sent to cropping first.
			startPhotoZoom(data.getData());
			break;
		// The crop screen returns the bitmap in the "data" extra because startPhotoZoom sets
		// return-data to true.
		case RESULT_REQUEST_CODE:
			if (data != null) {
				Bitmap img = null;
				Bundle extras = data.getExtras();
				if (extras != null) {
					img = extras.getParcelable("data");
				}
				if (img != null) {
					userLogoPath = ImageUtils.setPicToView(img);
					if (userLogoPath != null) {
						sendImg();
					} else {
						Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case CAMERA_REQUEST_CODE:
			// A non-null bundle means the fragment was recreated while the camera was open. When
			// the "ImageError" marker written by onSaveInstanceState is present, the photo path is
			// rebuilt from the cached "imgUrl", since the cameraFile field did not survive.
			if (bundle != null) {
				if (!StringUtils.isEmpty(bundle.getString("ImageError"))) {
					if (hasSdcard()) {
						cameraFile = new File(CacheUtils.getString(mContext,
								"imgUrl", ""));
						url = Uri.fromFile(cameraFile);
						startPhotoZoom(url);
					} else {
						Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if (hasSdcard()) {
					// If the fragment stayed alive, cameraFile is normally still set. The cache is
					// only a fallback.
					if (cameraFile == null) {
						cameraFile = new File(CacheUtils.getString(mContext,
								"imgUrl", ""));
					}
					url = Uri.fromFile(cameraFile);
					startPhotoZoom(url);
				} else {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	public void showDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					shootPic();
					break;
				case 1:
					localPic();
					break;
				default:
					break;
				}
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		// The cancel button's listener does nothing, so tapping it just closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("请选择上传图片的方式").setNegativeButton("取消", cancelListener)
				.setItems(items, listener).create();
		// The window exists once create() has returned, so gravity can be set before show(), which
		// places the dialog at the screen's bottom.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * With no mounted storage, the camera still launches but without EXTRA_OUTPUT.
	 * onActivityResult then shows the storage toast instead of cropping.
	 */
	public void shootPic() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			File f = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
			if (!f.exists()) {
				f.mkdirs();
			}
			// Names the file after the current time in milliseconds, so each shot gets a new path
			// inside SAVE_IMAGES_FOLDER.
			cameraFile = new File(ConstantsUtils.SAVE_IMAGES_FOLDER
					+ Calendar.getInstance().getTimeInMillis() + ".jpg");
			// The path is cached before the camera starts, so it survives if the fragment is
			// destroyed while the camera is in front.
			CacheUtils.putString(mContext, "imgUrl",
					cameraFile.getAbsolutePath());
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square (1:1) crop scaled to 320×320 and returned inline as a bitmap instead
		// of written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出图片大小
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	public boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts. Read-only or removed storage returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens an image picker on external media. Its result arrives as IMAGE_REQUEST_CODE.
	 */
	public void localPic() {
		Intent intentImage = new Intent();
		intentImage.setType("image/*");
		intentImage.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentImage.setAction(Intent.ACTION_PICK);
		startActivityForResult(intentImage, IMAGE_REQUEST_CODE);
	}

	/**
	 * 服务器上传头像
	 */
	private void sendImg() {
		try {
			// Uploads the saved avatar file as form field "img". Both callbacks show the local
			// file in me_logo, so the preview changes even if the upload fails. Only a "00" return
			// code continues to editUserLogo.
			OkHttpClientManager.getUploadDelegate().postAsyn(
					ConstantsUtils.UPLOAD_IMG_URL,
					"img", new File(userLogoPath),
					new OkHttpClientManager.ResultCallback<UpLoadImgEntity>() {
						@Override
						public void onError(Request request, Exception e) {
							UIUtils.showToast(R.string.server_error);
							ImageUtils.loadImage("file://" + userLogoPath,
									me_logo);
						}

						@Override
						public void onResponse(UpLoadImgEntity response) {
							ImageUtils.loadImage("file://" + userLogoPath,
									me_logo);
							if (response.returnCode.equals("00")) {
								IMG_URL = response.IMG_URL;
								editUserLogo();
							} else {
								UIUtils.showToast(response.messageInfo);
							}
						}
					}, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更改头像
	 */
	private void editUserLogo() {
		// The cast needs mContext to be an Activity. The progress dialog is hidden in both
		// callbacks.
		ProgressUtil.show((Activity) mContext, getResources().getString(
				R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("HEAD_URL", IMG_URL);
		OkHttpClientManager.postAsyn(
				ConstantsUtils.EDIT_USER_LOGO_URL, params,
				new OkHttpClientManager.ResultCallback<BaseEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(BaseEntity response) {
						ProgressUtil.hide();
						// Both outcomes show the server's messageInfo to the user.
						if (response.returnCode.equals("00")) {
							UIUtils.showToast(response.messageInfo);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/**
	 * 获取用户详情
	 */
	private void getUserDetail() {
		// Runs only when a USER_ID is cached, so nothing is fetched after logout.
		if (!StringUtils.isEmpty(CacheUtils
				.getString(mContext, "USER_ID", ""))) {
			// The progress dialog is skipped while detached, because getActivity() would have no
			// window to show it in.
			if (isAdded()) {
				ProgressUtil.show(getActivity(), getString(R.string.load_dialog));
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("USER_ID",
					CacheUtils.getString(mContext, "USER_ID", ""));
			OkHttpClientManager.postAsyn(
					ConstantsUtils.USER_DETAIL_URL, params,
					new OkHttpClientManager.ResultCallback<UserDetailEntity>() {
						@Override
						public void onError(Request request, Exception e) {
							UIUtils.showToast(R.string.server_error);
							ProgressUtil.hide();
						}
						@Override
						public void onResponse(UserDetailEntity response) {
							ProgressUtil.hide();
							if (response.returnCode.equals("00")) {
								// The serialized response is cached before initUserData runs. The
								// view refresh happens only while the fragment is still attached.
								CacheUtils.putString(mContext, "user_info",
										GsonUtil.gson.toJson(response));
								if (isAdded())
									initUserData();
							} else {
								UIUtils.showToast(response.messageInfo);
							}
						}
					});
		}
	}

	/**
	 * 初始化数据
	 */
	private void initUserData() {
		// Reads the user from the application rather than from the response object held in
		// getUserDetail.
		user = application.getUserInfo();
		// 成长钱包数据
		if (!StringUtils.isEmpty(user.USER_POINT + "")) {
			ch_count.setText(user.USER_POINT + "");
		}
		// 公司名称
		me_username = (TextView) view.findViewById(R.id.me_username);
		if (!StringUtils.isEmpty(user.ENT_NAME)) {
			me_username.setText(user.ENT_NAME);
		} else {
			me_username.setText(R.string.main_me_null);
		}
		// 手机号
		if (!StringUtils.isEmpty(user.PHONE)) {
			me_phone.setText(user.PHONE);
		} else {
			me_phone.setText(R.string.main_me_null);
		}
		// 是否认证
		if (!StringUtils.isEmpty(user.AUTH_FLAG)) {
			// "YRZ" selects the first status image and any other non-empty flag selects the
			// second. An empty flag leaves the image unchanged.
			if (user.AUTH_FLAG.equals("YRZ")) {
				user_status_iv.setBackgroundResource(R.drawable.shipper_status_01);
			} else {
				user_status_iv
						.setBackgroundResource(R.drawable.shipper_status_02);
			}
		}
		me_not_authenticated_tv = (TextView) view
				.findViewById(R.id.me_not_authenticated_tv);
		// 认证状态
		if (!StringUtils.isEmpty(user.AUTH_STATUS)) {
			// "CG" and unrecognised statuses share the base string, while "TJ", "WTG" and "YTG"
			// map to variants 1, 2 and 3. An empty status leaves the text unchanged.
			if (user.AUTH_STATUS.equals("CG")) {
				me_not_authenticated_tv
						.setText(getResources().getString(
								R.string.main_me_menu_no_certification));
			} else if (user.AUTH_STATUS.equals("TJ")) {
				me_not_authenticated_tv
						.setText(getResources().getString(
								R.string.main_me_menu_no_certification1));
			} else if (user.AUTH_STATUS.equals("WTG")) {
				me_not_authenticated_tv
						.setText(getResources().getString(
								R.string.main_me_menu_no_certification2));
			} else if (user.AUTH_STATUS.equals("YTG")) {
				me_not_authenticated_tv
						.setText(getResources().getString(
								R.string.main_me_menu_no_certification3));
			} else {
				me_not_authenticated_tv
						.setText(getResources().getString(
								R.string.main_me_menu_no_certification));
			}
		}
		// 平均评级
		double star_count = user.AVERAGE_STAR_LEVEL;
		// The stored level is halved before display. For example, 7 becomes 3.5 stars.
		starView.setStar(star_count / 2);
		// 完成运单
		me_complete_count.setText(getString(R.string.main_me_complete_count)
				+ user.COMPLETE_ORDER_AMOUNT);
		// 未完成运单
		me_orders_count.setText(getString(R.string.main_me_orders_count2)
				+ user.RECEIVE_ORDER_AMOUNT);
		// 未读消息数量
		me_unread_message.setText(user.UN_READ_MESSAGE + "");
		// 头像
		if (!StringUtils.isEmpty(user.HEAD_URL)) {
			ImageUtils.loadImage(user.HEAD_URL, me_logo);
		} else {
			me_logo.setImageResource(R.drawable.logo);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written on every save. After recreation, onActivityResult reads this marker from the
		// restored bundle to decide whether to rebuild the camera file from the cache.
		outState.putString("ImageError", "Error");
	}
}
