/*
 * Collects a user's verification form (applicant name, ID number, company name, invoice choice)
 * plus two uploaded images, one of an ID and one of a license. paddingData fills the form from the
 * application's cached user, locks fields by AUTH_STATUS, and asks the server for per-image audit
 * results that pick the icons. Tapping an image either opens a camera/album dialog or shows the
 * stored image; the picked photo comes back through onActivityResult, and sendImg uploads it and
 * stores the returned URL in id_URL or license_URL according to photoType. Submitting runs
 * checkCompanylData, posts the form through sendData, then getUserDetail recaches the profile and
 * restarts MainActivity.
 */
package com.yh.dzy.entrust.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.AuthenticationEntity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.UpLoadImgEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.GsonUtil;
import com.yh.dzy.entrust.utils.PictureUtil;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.RegexUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.ViewPagerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView head_title;
	private LinearLayout head_back_ll;
	private EditText authentication_username_et;
	private EditText authentication_id_et;
	private EditText authentication_company_name_et;
	/**
	 * Reassigned in getUserDetail; sendData and getAuthenticationStatus build their own local maps
	 * instead.
	 */
	private HashMap<String, String> params;
	private ImageView authentication_id_rb;
	private ImageView authentication_license_rb;
	/**
	 * Invoice choice sent as IS_BILL, "Y" or "N"; starts at "Y" to match the yes button checked in
	 * initGui, and onCheckedChanged or paddingData may overwrite it.
	 */
	private String TYPE = "Y";
	private TextView authentication_submit_tv;
	private String company_name;
	private String username;
	private String id;
	private UserDetailEntity user;
	private RadioGroup authentication_type_rg;
	private RadioButton authentication_invoice_no_rb;
	private RadioButton authentication_invoice_yes_rb;
	/**
	 * Server URLs of the two images; seeded from the cached user in paddingData, replaced by
	 * sendImg after each successful upload, and both required by checkCompanylData.
	 */
	private String id_URL;
	private String license_URL;
	/**
	 * Which slot the next picked photo fills, "id" or "license"; set in imgClick and read by
	 * sendImg to choose the URL field and icon to update.
	 */
	private String photoType;
	/**
	 * Form inputs that paddingData disables together; filled by addView.
	 */
	private ArrayList<View> viewLs;
	private TextView authentication_phone_et;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_id_authentication;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		authentication_submit_tv = (TextView) findViewById(R.id.authentication_submit_tv);

		head_title.setText(R.string.my_team_id);

		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		authentication_phone_et = (TextView) findViewById(R.id.authentication_phone_et);
		authentication_username_et = (EditText) findViewById(R.id.authentication_username_et);
		authentication_id_et = (EditText) findViewById(R.id.authentication_id_et);
		authentication_company_name_et = (EditText) findViewById(R.id.authentication_company_name_et);
		authentication_type_rg = (RadioGroup) findViewById(R.id.authentication_type_rg);
		authentication_invoice_no_rb = (RadioButton) findViewById(R.id.authentication_invoice_no_rb);
		authentication_invoice_yes_rb = (RadioButton) findViewById(R.id.authentication_invoice_yes_rb);
		// Checked to match the initial TYPE of "Y".
		authentication_invoice_yes_rb.setChecked(true);
		authentication_id_rb = (ImageView) findViewById(R.id.authentication_identity_rb);
		authentication_license_rb = (ImageView) findViewById(R.id.authentication_business_license_rb);

		// Must follow the findViewById calls above because it writes into those views and disables
		// some of them.
		paddingData();
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		authentication_id_rb.setOnClickListener(this);
		authentication_license_rb.setOnClickListener(this);
		authentication_submit_tv.setOnClickListener(this);
		authentication_type_rg.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		params = new HashMap<String, String>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authentication_identity_rb:
			// The second argument becomes photoType if a new photo is picked.
			imgClick(user.ID_URL, "id");
			break;
		case R.id.authentication_business_license_rb:
			imgClick(user.LICENSE_URL, "license");
			break;
		case R.id.authentication_submit_tv:
			// Nothing happens when AUTH_STATUS is empty; "TJ" only shows a toast, "YTG" does
			// nothing, and any other value sends the form.
			if (!StringUtils.isEmpty(user.AUTH_STATUS)) {
				if (user.AUTH_STATUS.equals("TJ")) {
					UIUtils.showToast(R.string.authentication_submit_click);
					return;
				}
				if (!user.AUTH_STATUS.equals("YTG")) {
					sendData();
				}
			}
			break;
		case R.id.head_back_ll:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Lets the user pick a new photo when the status is neither "YTG" nor "TJ", or when no image
	 * URL exists yet; otherwise opens the existing image full screen. Example: status "TJ" with a
	 * stored ID_URL shows that image, while the same status with a null ID_URL opens the picker.
	 * photoType is also cached so onActivityResult can read it back.
	 */
	private void imgClick(String userImgUrl, String photoType) {
		if (!StringUtils.isEmpty(user.AUTH_STATUS)) {
			if ((!user.AUTH_STATUS.equals("YTG") && !user.AUTH_STATUS.equals("TJ")) || userImgUrl == null) {
				this.photoType = photoType;
				CacheUtils.putString(mContext, "photoType", photoType);
				showDialog();
			} else {
				ArrayList<String> imageList = new ArrayList<String>();
				imageList.add(userImgUrl);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imageList", imageList);
				// ViewPagerActivity receives a one-item list, so position 0 is its only entry.
				bundle.putInt("position", 0);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(mContext, ViewPagerActivity.class);
				UIUtils.startActivity(intent);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Keeps TYPE in step with the radio group; other ids leave it unchanged.
		switch (checkedId) {
		case R.id.authentication_invoice_yes_rb:
			TYPE = "Y";
			break;
		case R.id.authentication_invoice_no_rb:
			TYPE = "N";
			break;

		default:
			break;
		}
	}

	/**
	 * Item order matters: showDialog maps index 0 to shootPic and index 1 to localPic.
	 */
	public String[] items = { "拍照", "相册" };
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;

	public void showDialog() {
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("请选择上传图片的方式").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setItems(items, new DialogInterface.OnClickListener() {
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
		}).create();
		// Places the dialog window at the bottom of the screen; the window is taken from the
		// created dialog before show.
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.show();
	}

	/**
	 * Photo file handed to PictureUtil.getSmallFilePath; set by shootPic for camera shots or by
	 * onActivityResult from the album result.
	 */
	public File cameraFile;
	public File tempFile;
	public Uri url;

	/**
	 * Without mounted external storage no EXTRA_OUTPUT is set, yet the camera still starts. With
	 * storage, the target file in SAVE_IMAGES_FOLDER is named by the current millisecond timestamp
	 * and its absolute path is cached under "imgUrl" for onActivityResult.
	 */
	public void shootPic() {
		// 启动系统相机
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储

		if (hasSdcard()) {
			// 存放照片的文件夹
			File f = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
			// mkdirs also creates missing parent folders; its result is not checked.
			if (!f.exists()) {
				f.mkdirs();
			}

			// 用于保存调用相机拍照后所生成的文件
			cameraFile = new File(ConstantsUtils.SAVE_IMAGES_FOLDER + Calendar.getInstance().getTimeInMillis() + ".jpg");
			CacheUtils.putString(mContext, "imgUrl", cameraFile.getAbsolutePath());
			// 将该文件uri封装到Intent进行相机的启动
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */

	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a 1:1 crop scaled to 320 by 320 pixels, with the image returned
		// as data in the result for RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	public boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; any other storage state returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 用于接收和处理相册或系统相机返回的照片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera leaves all state untouched.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		switch (requestCode) {
		// 如果是直接从相册获取
		case IMAGE_REQUEST_CODE:
			// Album result: the content uri is resolved to a file path, shrunk through
			// getSmallFilePath and uploaded; photoType keeps whatever imgClick set.
			cameraFile = new File(PictureUtil.getImgPage(data.getData()));
			userLogoPath = PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath());
			sendImg();
			break;
		// 如果是调用相机拍照时
		case CAMERA_REQUEST_CODE:
			// Two camera paths: when bundle holds a non-empty "ImageError" entry, the file path
			// and photoType are read back from the values cached by shootPic and imgClick;
			// otherwise the cameraFile field set by shootPic is used directly.
			if (bundle != null) {
				if (!StringUtils.isEmpty(bundle.getString("ImageError"))) {
					if (hasSdcard()) {

						if (hasSdcard()) {
							cameraFile = new File(CacheUtils.getString(mContext, "imgUrl", ""));
							userLogoPath = PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath());
							photoType = CacheUtils.getString(mContext, "photoType", "");
							sendImg();
						} else {
							Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				if (hasSdcard()) {
					// shootPic assigns cameraFile only when storage is mounted, so it can be null
					// here; a toast is shown and nothing is uploaded.
					if (cameraFile == null) {
						UIUtils.showToast(R.string.insufficient_memory);
						break;
					}
					userLogoPath = PictureUtil.getSmallFilePath(Uri.fromFile(cameraFile).getPath());
					sendImg();

				} else {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	public void localPic() {
		// 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
		Intent getAlbum = new Intent();
		getAlbum.setType("image/*");
		getAlbum.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getAlbum.setAction(Intent.ACTION_PICK);
		startActivityForResult(getAlbum, IMAGE_REQUEST_CODE);
	}

	/**
	 * checkCompanylData must run first because it assigns username, id and company_name used
	 * below; AUTH_ID and PHONE come from the loaded user and USER_ID from the cache. On returnCode
	 * "00" the profile is refreshed through getUserDetail, otherwise only the server message is
	 * shown.
	 */
	private void sendData() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (checkCompanylData()) {
			params.put("APPLICANT_NAME", username);
			params.put("AUTH_ID", user.AUTH_ID);
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
			params.put("ID_NO", id);
			params.put("ENT_NAME", company_name);
			params.put("ID_URL", id_URL);
			params.put("LICENSE_URL", license_URL);
			// The form always carries status "TJ", the value onClick and paddingData treat as
			// locking the form.
			params.put("AUTH_STATUS", "TJ");
			params.put("IS_BILL", TYPE);
			params.put("PHONE", user.PHONE);
			OkHttpClientManager.postAsyn(ConstantsUtils.COMPANY_URL, params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

				@Override
				public void onError(Request request, Exception e) {
					UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(BaseEntity response) {
					if (response.returnCode.equals("00")) {
						UIUtils.showToast(response.messageInfo);
						getUserDetail();
					} else {
						UIUtils.showToast(response.messageInfo);
					}
				}

			});
		}

	}

	/**
	 * Uploads the file at userLogoPath under the name "img" while a progress dialog shows;
	 * success, server error and an IOException each hide it. On "00" the returned IMG_URL goes
	 * into id_URL or license_URL by photoType and the matching icon switches to its _02 image.
	 */
	private void sendImg() {
		ProgressUtil.show(this, getString(R.string.load_dialog));
		try {
			OkHttpClientManager.getUploadDelegate().postAsyn(ConstantsUtils.UPLOAD_IMG_URL, "img", new File(userLogoPath), new OkHttpClientManager.ResultCallback<UpLoadImgEntity>() {
				@Override
				public void onError(Request request, Exception e) {
					UIUtils.showToast(R.string.server_error);
					ProgressUtil.hide();
				}

				@Override
				public void onResponse(UpLoadImgEntity response) {
					ProgressUtil.hide();
					if (response.returnCode.equals("00")) {
						if (photoType.equals("id")) {
							id_URL = response.IMG_URL;
							authentication_id_rb.setImageResource(R.drawable.authentication_id_02);
						} else if (photoType.equals("license")) {
							license_URL = response.IMG_URL;
							authentication_license_rb.setImageResource(R.drawable.authentication_license_02);
						}
					} else {
						UIUtils.showToast(response.messageInfo);
					}
				}
			}, "");
		} catch (IOException e) {
			e.printStackTrace();
			ProgressUtil.hide();
			UIUtils.showToast(R.string.server_error);
		}
	}

	/**
	 * Reads and trims the three text fields into the shared fields, then checks in order: TYPE,
	 * company name, ID image URL, license image URL, name, ID number, and ID format through
	 * RegexUtils. The first failure shows its toast and returns false, so an empty company name is
	 * reported even if both images are missing.
	 */
	private boolean checkCompanylData() {
		company_name = authentication_company_name_et.getText().toString().trim();
		username = authentication_username_et.getText().toString().trim();
		id = authentication_id_et.getText().toString().trim();
		if (StringUtils.isEmpty(TYPE)) {
			UIUtils.showToast("请选择是否开发票");
		} else if (StringUtils.isEmpty(company_name)) {
			UIUtils.showToast("公司名称为空");
		} else if (StringUtils.isEmpty(id_URL)) {
			UIUtils.showToast("身份认证图片为空");
		} else if (StringUtils.isEmpty(license_URL)) {
			UIUtils.showToast("营业执照图片为空");
		} else if (StringUtils.isEmpty(username)) {
			UIUtils.showToast("真实姓名为空");
		} else if (StringUtils.isEmpty(id)) {
			UIUtils.showToast("身份证号为空");
		} else if (!RegexUtils.checkIdCard(id)) {
			UIUtils.showToast("身份证格式不正确");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Status "TJ" or "YTG" disables every view in viewLs, and "YTG" also hides the submit button.
	 * Nothing is filled and no status request is made when there is no user info or AUTH_STATUS is
	 * empty.
	 */
	private void paddingData() {
		addView();
		// Taken right after addView, so it always equals the six views added there.
		int size = viewLs.size();
		if (application.getUserInfo() != null) {
			user = application.getUserInfo();
			if (!StringUtils.isEmpty(user.AUTH_STATUS)) {
				if (user.AUTH_STATUS.equals("TJ") || user.AUTH_STATUS.equals("YTG")) {
					for (int i = 0; i < size; i++) {
						viewLs.get(i).setEnabled(false);
						viewLs.get(i).setFocusable(false);
					}
				}
				if (user.AUTH_STATUS.equals("YTG")) {
					authentication_submit_tv.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(user.APPLICANT_NAME)) {
					authentication_username_et.setText(user.APPLICANT_NAME);
				}
				if (!StringUtils.isEmpty(user.ID_NO)) {
					authentication_id_et.setText(user.ID_NO);

				}
				if (!StringUtils.isEmpty(user.IS_BILL)) {
					if (user.IS_BILL.equals("Y")) {
						TYPE = "Y";
						authentication_invoice_yes_rb.setChecked(true);
					} else if (user.IS_BILL.equals("N")) {
						TYPE = "N";
						authentication_invoice_no_rb.setChecked(true);
					}
				}
				// Masks the middle four digits of an 11-character phone, e.g. 13812345678 becomes
				// 138****5678; other lengths leave the field as laid out.
				if (user.PHONE != null && user.PHONE.length() == 11) {
					authentication_phone_et.setText(user.PHONE.substring(0, 3) + "****" + user.PHONE.substring(7, 11));
				}
				if (!StringUtils.isEmpty(user.ENT_NAME)) {
					authentication_company_name_et.setText(user.ENT_NAME);
				}
				if (!StringUtils.isEmpty(user.ID_URL)) {
					id_URL = user.ID_URL;
				}
				if (!StringUtils.isEmpty(user.LICENSE_URL)) {
					license_URL = user.LICENSE_URL;
				}
				// Per-image audit results arrive asynchronously and set the icons in
				// paddingImgData.
				getAuthenticationStatus();
			}
		}

	}

	private void getAuthenticationStatus() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("AUTH_ID", user.AUTH_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.AUTHENTICATION_URL, params, new OkHttpClientManager.ResultCallback<AuthenticationEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(AuthenticationEntity response) {

				if (response.returnCode.equals("00")) {
					paddingImgData(response);
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}

		});
	}

	/**
	 * Each icon follows its own result: empty URL gives _01, "WAIT_AUDIT" _04, "WTG" _03, "TG"
	 * _02; any other result leaves the current icon.
	 */
	private void paddingImgData(AuthenticationEntity authenticationEntity) {
		if (StringUtils.isEmpty(authenticationEntity.ID_URL)) {
			authentication_id_rb.setImageResource(R.drawable.authentication_id_01);
		} else if (authenticationEntity.ID_URL_AUDIT_RERULT.equals("WAIT_AUDIT")) {
			authentication_id_rb.setImageResource(R.drawable.authentication_id_04);
		} else if (authenticationEntity.ID_URL_AUDIT_RERULT.equals("WTG")) {
			authentication_id_rb.setImageResource(R.drawable.authentication_id_03);
		} else if (authenticationEntity.ID_URL_AUDIT_RERULT.equals("TG")) {
			authentication_id_rb.setImageResource(R.drawable.authentication_id_02);
		}
		if (StringUtils.isEmpty(authenticationEntity.LICENSE_URL)) {
			authentication_license_rb.setImageResource(R.drawable.authentication_license_01);
		} else if (authenticationEntity.LICENSE_URL_AUDIT_RERULT.equals("WAIT_AUDIT")) {
			authentication_license_rb.setImageResource(R.drawable.authentication_license_04);
		} else if (authenticationEntity.LICENSE_URL_AUDIT_RERULT.equals("WTG")) {
			authentication_license_rb.setImageResource(R.drawable.authentication_license_03);
		} else if (authenticationEntity.LICENSE_URL_AUDIT_RERULT.equals("TG")) {
			authentication_license_rb.setImageResource(R.drawable.authentication_license_02);
		}
	}

	/**
	 * Only the invoice radios and the three text fields; the two image views stay clickable so
	 * imgClick can still show stored images.
	 */
	private void addView() {
		viewLs = new ArrayList<View>();
		viewLs.add(authentication_type_rg);
		viewLs.add(authentication_invoice_yes_rb);
		viewLs.add(authentication_invoice_no_rb);
		viewLs.add(authentication_username_et);
		viewLs.add(authentication_id_et);
		viewLs.add(authentication_company_name_et);

	}

	/**
	 * Path of the shrunk image that sendImg uploads; set in onActivityResult before each sendImg
	 * call.
	 */
	public String userLogoPath;

	/**
	 * After a successful submit, fetches the profile again, stores it as JSON under "user_info",
	 * then starts MainActivity and closes this screen; a failure leaves the user here with a
	 * toast.
	 */
	private void getUserDetail() {
		params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn(ConstantsUtils.USER_DETAIL_URL, params, new OkHttpClientManager.ResultCallback<UserDetailEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(UserDetailEntity response) {
				if (response.returnCode.equals("00")) {
					CacheUtils.putString(mContext, "user_info", GsonUtil.gson.toJson(response));
					Intent intent = new Intent(AuthenticationActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}

		});
	}
}
