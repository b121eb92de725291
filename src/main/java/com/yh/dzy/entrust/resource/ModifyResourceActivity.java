/*
 * Loads one published cargo order from the server by the PROD_ID passed in the launching intent,
 * fills an editable form with it and posts the edited values back as an update. initGui starts two
 * dictionary requests and binds a few views, and initData fetches the order detail. Most of the
 * form, including the publish button, is only bound in init, which runs after that request
 * succeeds. The map picker, saved addresses and image upload write the coordinate fields and
 * logo_ID. publish then reads those fields together with the info map of field keys to EditTexts.
 */
package com.yh.dzy.entrust.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.base.BaseApplication;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.CommonAddressEntity;
import com.yh.dzy.entrust.entity.GoodsType;
import com.yh.dzy.entrust.entity.OrderGoodsEntity;
import com.yh.dzy.entrust.entity.UpLoadImgEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.map.MapActivity;
import com.yh.dzy.entrust.mypublish.MPublishActivity;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.PictureUtil;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.CalendarDialog;
import com.yh.dzy.entrust.view.MSpinner;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hosts the edit-order form and acts as its own click listener and radio-group listener, branching
 * on the clicked view or checked button id.
 */
public class ModifyResourceActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Maps each request parameter name to the EditText holding its value. publish iterates this
	 * map to validate fields and to copy non-empty text into the request.
	 */
	private HashMap<String, EditText> info;
	private EditText resource_type;
	private TextView resource_mount_unit;
	private EditText resource_owner_name, resource_owner_phone;
	private EditText resource_position, resource_towhere;
	private EditText resource_starttime;
	private EditText resource_endtime;
	private EditText resource_remark, resource_remarkoftowhere;
	private EditText resource_mount, lowestmount_aday, resource_charge,
			resource_fine, resource_uploadcharge, resource_downloadcharge,
			resource_payloss;
	private ImageView resource_type_choose, resource_endtime_calendar,
			resource_starttime_calendar;
	private Button resource_publish;
	private RelativeLayout resource_type_choose_rl, resource_mount_choose_rl;
	private EditText resource_extra;
	private RadioButton resource_negotiate_yes, resource_negotiate_no,
			resource_invoice_yes, resource_invoice_no;
	private RadioButton resource_cb1, resource_cb2, resource_cb3, resource_cb4;
	private TextView header_title;
	private ImageView resource_accessory;

	/**
	 * Request codes for the camera, the gallery and the crop screen, matched against requestCode
	 * in onActivityResult.
	 */
	public static final int CAMERA_REQUEST_CODE = 9;
	public static final int IMAGE_REQUEST_CODE = 10;
	public static final int RESULT_REQUEST_CODE = 8;
	/**
	 * Choices of the upload dialog: index 0 starts the camera through shootPic and index 1 opens
	 * the gallery through localPic.
	 */
	public String[] items = { "拍照", "相册" };
	/**
	 * P_BM values sent to the dictionary service: RES_CARGO fills the goods-type list and
	 * TRUCK_UNIT fills the unit list.
	 */
	protected static final String RES_CARGO = "RES_CARGO";
	protected static final String TRUCK_UNIT = "TRUCK_UNIT";
	public Uri url;
	public File tempFile;
	public File cameraFile;
	/**
	 * Picture id sent as IDSEQSTR on publish. It starts as the order's first existing picture and
	 * is replaced after a successful upload.
	 */
	public String logo_ID;
	public String userLogoPath;
	/**
	 * Keys that must not be empty. necessary matches them by suffix against the keys of info.
	 */
	ArrayList<String> mustValuse = new ArrayList<String>();
	private UserDetailEntity userDetail;
	/**
	 * Load and unload coordinates kept as strings. They are filled from the order detail, the map
	 * screen, the saved-address list or the cached last location, and checkLocation requires all
	 * four before publishing.
	 */
	private String LOAD_LONGITUDE;
	private String LOAD_LATITUDE;
	private String UNLOAD_LONGITUDE;
	private String UNLOAD_LATITUDE;
	/**
	 * Trimmed dates from the detail or the calendar dialog, compared against today and against
	 * each other in publish.
	 */
	private String start_time;
	private String end_time;
	private View load_postion;
	private View unload_postion;
	private TextView tv_textlenth;
	private RadioButton resource_loss_rb1;
	private RadioButton resource_loss_rb2;
	private EditText resource_loss;
	private EditText resource_loss2;
	/**
	 * Set by the loss radio group: 1 for the first button, 2 for the second.
	 */
	private int unit_type;
	/**
	 * Loss unit choice: 0 means a per-car amount (sent as DZ) and any other value means a
	 * percentage (sent as BL).
	 */
	private int unit_type2;
	private RadioGroup resource_loss_rg;
	private EditText resource_loss3;
	private ImageView resource_loss_iv;
	private TextView resource_loss_unit;
	private RelativeLayout resource_type_choose_rl2;
	/**
	 * Order detail returned by getData. It stays null until that request succeeds, and init and
	 * most click handlers read it.
	 */
	private OrderGoodsEntity.GoodsItem good;
	/**
	 * Set while publish checks fields, when a required field without its own message was empty.
	 */
	private boolean needFillagin;
	/**
	 * One calendar dialog shared by the start and end date icons.
	 */
	private CalendarDialog dialog;
	private TextView resource_charge_unit_tv;
	private TextView resource_aday_unit_tv;
	private TextView resource_fine_unit_tv;
	private TextView resource_uploadcharge_unit_tv;
	private TextView resource_downloadcharge_unit_tv;
	private TextView resource_loss_unit_tv;
	private TextView resource_payloss_unit_tv;
	private TextView load_common;
	private LinearLayout load_root;
	private TextView unload_common;
	private LinearLayout unload_root;
	/**
	 * Address strings for the saved-address spinners, index-aligned with commonAddressList so a
	 * chosen position yields that entry's coordinates.
	 */
	private ArrayList<String> commonAddressLs;
	private List<CommonAddressEntity.CommonAddress> commonAddressList;
	/**
	 * Unit and goods-type names from the dictionary service. They are filled in place, so a
	 * spinner that already holds the list sees later refills.
	 */
	private ArrayList<String> unit = new ArrayList<String>();
	private ArrayList<String> type = new ArrayList<String>();

	@Override
	protected int getContentLayout() {
		return R.layout.activity_resource;
	}

	@Override
	protected void initGui() {
		// Both dictionary lists are requested at once. The responses arrive asynchronously and may
		// be empty when a spinner is first opened.
		getType(TRUCK_UNIT);
		getType(RES_CARGO);
		load_common = (TextView) findViewById(R.id.load_common);
		unload_common = (TextView) findViewById(R.id.unload_location_common);
		// These two listeners are bound before the order detail arrives. Their handlers do nothing
		// until getCommonAddress has supplied at least one address.
		load_common.setOnClickListener(this);
		unload_common.setOnClickListener(this);
		resource_loss_iv = (ImageView) findViewById(R.id.resource_loss_iv);
		resource_type_choose_rl2 = (RelativeLayout) findViewById(R.id.resource_type_choose_rl2);
		resource_charge_unit_tv = (TextView) findViewById(R.id.resource_charge_unit_tv);
		resource_aday_unit_tv = (TextView) findViewById(R.id.resource_aday_unit_tv);
		resource_fine_unit_tv = (TextView) findViewById(R.id.resource_fine_unit_tv);
		resource_uploadcharge_unit_tv = (TextView) findViewById(R.id.resource_uploadcharge_unit_tv);
		resource_downloadcharge_unit_tv = (TextView) findViewById(R.id.resource_downloadcharge_unit_tv);
		resource_loss_unit_tv = (TextView) findViewById(R.id.resource_loss_unit_tv);
		resource_loss3 = (EditText) findViewById(R.id.resource_loss3);
		resource_loss_iv = (ImageView) findViewById(R.id.resource_loss_iv);
		resource_loss_unit = (TextView) findViewById(R.id.resource_loss_unit);
		resource_owner_name = (EditText) findViewById(R.id.resource_owner_name);
		resource_owner_phone = (EditText) findViewById(R.id.resource_owner_phone);
		resource_payloss_unit_tv = (TextView) findViewById(R.id.resource_payloss_unit_tv);
		unload_root = (LinearLayout) findViewById(R.id.unload_root);
		load_root = (LinearLayout) findViewById(R.id.load_root);
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initData() {
		getData();
	}

	/**
	 * Requests the order detail for the intent's PROD_ID. Only a "00" return code with a non-null
	 * obj stores the order and builds the form through init. Any other code shows the server
	 * message, and a failed request shows a generic server error.
	 */
	private void getData() {
		String url = ConstantsUtils.GRAB_ORDER_DETAIL_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PROD_ID", getIntent().getStringExtra("PROD_ID"));

		OkHttpClientManager.ResultCallback<OrderGoodsEntity> callback = new OkHttpClientManager.ResultCallback<OrderGoodsEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(OrderGoodsEntity response) {
				if (response.returnCode.equals("00")) {
					if (response.obj != null) {
						good = response.obj;
						init();
					}
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		};
		OkHttpClientManager.postAsyn(url, params, callback);
	}

	/**
	 * Binds the remaining views, registers each editable field in info and copies the order's
	 * values into them. It runs only once the order is known, so every later handler that reads
	 * good follows this call.
	 */
	private void init() {
		mustValuse.add("GOODS_COUNT");// 注意：info里面的key值和mustValuse的里数字必须一致
		mustValuse.add("GOODS_COUNT");
		mustValuse.add("LOAD_ADDR");
		mustValuse.add("UNLOAD_ADDR");
		mustValuse.add("START_TIME");
		mustValuse.add("END_TIME");
		mustValuse.add("TRAN_FEE");
		mustValuse.add("CREATOR_PHONE");
		mustValuse.add("CREATOR_NAME");
		mustValuse.add("GOODS");
		info = new HashMap<String, EditText>();

		info.put("CREATOR_NAME", resource_owner_name);
		info.put("CREATOR_PHONE", resource_owner_phone);
		resource_loss_iv.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.publish_resource_modify);
		View head_back_ll = findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_back_ll.setOnClickListener(this);
		load_postion = findViewById(R.id.load_postion);
		unload_postion = findViewById(R.id.unload_postion);
		unload_postion.setOnClickListener(this);
		load_postion.setOnClickListener(this);
		resource_accessory = (ImageView) findViewById(R.id.resource_accessory);
		resource_accessory.setOnClickListener(this);
		// When the order has pictures, shows the first one from PATH plus NAME and keeps its id.
		// Publishing then resends it unless a new upload replaces logo_ID.
		if (good.PICS.size() > 0) {
			ImageUtils.loadImage(good.PICS.get(0).PATH
					+ good.PICS.get(0).NAME, resource_accessory);
			logo_ID = good.PICS.get(0).PICTURES_ID;
		}

		resource_loss = (EditText) findViewById(R.id.resource_loss);
		resource_loss2 = (EditText) findViewById(R.id.resource_loss2);
		resource_loss_rg = (RadioGroup) findViewById(R.id.resource_loss_rg);
		resource_loss_rg.setOnCheckedChangeListener(this);
		resource_loss_rb1 = (RadioButton) findViewById(R.id.resource_loss_rb1);
		resource_loss_rb2 = (RadioButton) findViewById(R.id.resource_loss_rb2);
		// Restores the loss unit. DZ leaves unit_type2 at 0 and labels the value per car in the
		// goods unit. BL sets unit_type2 to 1 with a "%/" label, so publish sends the same type
		// back.
		if (!StringUtils.isEmpty(good.NORMAL_LOSS_TYPE)) {
			if (good.NORMAL_LOSS_TYPE.equals("DZ")) {
				resource_loss3.setText(good.NORMAL_LOSS + "");
				resource_loss_unit.setText(good.GOODS_UNIT_CN + "/"
						+ getStr(R.string.car));
			} else if (good.NORMAL_LOSS_TYPE.equals("BL")) {
				resource_loss_unit.setText("%/" + getStr(R.string.car));
				unit_type2 = 1;
				resource_loss3.setText(good.NORMAL_LOSS + "");
			}
		}
		// Coordinates are taken from the detail as text through string concatenation.
		if (!StringUtils.isEmpty(good.LOAD_LONGITUDE + "")) {
			LOAD_LONGITUDE = good.LOAD_LONGITUDE + "";
		}
		if (!StringUtils.isEmpty(good.LOAD_LATITUDE + "")) {
			LOAD_LATITUDE = good.LOAD_LATITUDE + "";
		}
		if (!StringUtils.isEmpty(good.UNLOAD_LONGITUDE + "")) {
			UNLOAD_LONGITUDE = good.UNLOAD_LONGITUDE + "";
		}
		if (!StringUtils.isEmpty(good.UNLOAD_LATITUDE + "")) {
			UNLOAD_LATITUDE = good.UNLOAD_LATITUDE + "";
		}

		resource_type = (EditText) findViewById(R.id.resource_type);
		resource_type.setText(good.GOODS);
		resource_owner_name.setText(good.NAME);
		resource_owner_phone.setText(good.PHONE);
		// Registering a field in info makes publish validate it and send its text under this key.
		info.put("GOODS", resource_type);

		resource_mount = (EditText) findViewById(R.id.resource_mount);
		info.put("GOODS_COUNT", resource_mount);
		resource_mount.setText(good.GOODS_COUNT + "");

		resource_position = (EditText) findViewById(R.id.resource_position);
		info.put("LOAD_ADDR", resource_position);
		resource_position.setText(good.LOAD_ADDR);
		resource_remark = (EditText) findViewById(R.id.resource_remark);
		info.put("LOAD_REMARK", resource_remark);
		if (!StringUtils.isEmpty(good.LOAD_REMARK)) {
			resource_remark.setText(good.LOAD_REMARK);
		}

		resource_towhere = (EditText) findViewById(R.id.resource_towhere);
		info.put("UNLOAD_ADDR", resource_towhere);
		resource_towhere.setText(good.UNLOAD_ADDR);
		resource_remarkoftowhere = (EditText) findViewById(R.id.resource_remarkoftowhere);
		info.put("UNLOAD_REMARK", resource_remarkoftowhere);
		if (!StringUtils.isEmpty(good.UNLOAD_REMARK)) {
			resource_remarkoftowhere.setText(good.UNLOAD_REMARK);
		}

		resource_starttime = (EditText) findViewById(R.id.resource_starttime);
		info.put("START_TIME", resource_starttime);
		resource_starttime.setText(good.START_TIME);
		start_time = good.START_TIME;

		resource_endtime = (EditText) findViewById(R.id.resource_endtime);
		info.put("END_TIME", resource_endtime);
		resource_endtime.setText(good.END_TIME);
		end_time = good.END_TIME;

		resource_charge = (EditText) findViewById(R.id.resource_charge);
		info.put("TRAN_FEE", resource_charge);
		resource_charge.setText(good.TRAN_FEE + "");

		lowestmount_aday = (EditText) findViewById(R.id.lowestmount_aday);
		info.put("DAY_MIN_SEND", lowestmount_aday);
		lowestmount_aday.setText(good.DAY_MIN_SEND + "");

		resource_fine = (EditText) findViewById(R.id.resource_fine);
		info.put("DAY_PENALIZE", resource_fine);
		resource_fine.setText(good.DAY_PENALIZE + "");

		resource_uploadcharge = (EditText) findViewById(R.id.resource_uploadcharge);
		info.put("LOAD_FEE", resource_uploadcharge);
		resource_uploadcharge.setText(good.LOAD_FEE + "");

		resource_downloadcharge = (EditText) findViewById(R.id.resource_downloadcharge);
		info.put("UNLOAD_FEE", resource_downloadcharge);
		resource_downloadcharge.setText(good.UNLOAD_FEE + "");

		resource_payloss = (EditText) findViewById(R.id.resource_payloss);
		info.put("OVER_CLAIMS", resource_payloss);
		resource_payloss.setText(good.OVER_CLAIMS + "");

		resource_extra = (EditText) findViewById(R.id.resource_extra);
		info.put("REMARK", resource_extra);
		resource_extra.setText(good.REMARK);
		tv_textlenth = (TextView) findViewById(R.id.tv_textlenth);
		// Shows the starting remark length, e.g. a 15-character remark gives "15/200". The watcher
		// below keeps the count current after each edit.
		if (good.REMARK != null) {
			int length = resource_extra.getText().toString().length();
			tv_textlenth.setText(length + "/200");
		}
		resource_extra.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = resource_extra.getText().toString().length();
				tv_textlenth.setText(length + "/200");
			}
		});
		resource_mount_unit = (TextView) findViewById(R.id.resource_mount_unit);
		resource_mount_unit.setText(good.GOODS_UNIT_CN);
		resource_charge_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ good.GOODS_UNIT_CN);
		resource_aday_unit_tv.setText(good.GOODS_UNIT_CN);
		resource_fine_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ good.GOODS_UNIT_CN);
		resource_uploadcharge_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ good.GOODS_UNIT_CN);
		resource_downloadcharge_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ good.GOODS_UNIT_CN);
		resource_loss_unit_tv.setText(good.GOODS_UNIT_CN + "/"
				+ getStr(R.string.goods_car));
		resource_payloss_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ good.GOODS_UNIT_CN);

		resource_negotiate_yes = (RadioButton) findViewById(R.id.resource_negotiate_yes);// 是否接受议价
		resource_negotiate_no = (RadioButton) findViewById(R.id.resource_negotiate_no);
		resource_invoice_yes = (RadioButton) findViewById(R.id.resource_invoice_yes);
		resource_invoice_no = (RadioButton) findViewById(R.id.resource_invoice_no);
		// Any IS_BARGAIN or IS_BILL value other than "N", including null, checks the "yes" button.
		if ("N".equals(good.IS_BARGAIN)) {
			resource_negotiate_no.setChecked(true);
		} else {
			resource_negotiate_yes.setChecked(true);
		}
		if ("N".equals(good.IS_BILL)) {
			resource_invoice_no.setChecked(true);
		} else {
			resource_invoice_yes.setChecked(true);
		}

		resource_cb1 = (RadioButton) findViewById(R.id.resource_cb1);// 是否允许非关注用户接受抢单
		resource_cb2 = (RadioButton) findViewById(R.id.resource_cb2);
		resource_cb3 = (RadioButton) findViewById(R.id.resource_cb3);
		resource_cb4 = (RadioButton) findViewById(R.id.resource_cb4);
		// When SHOW_SCOPE matches none of the four values, no scope button is checked, and publish
		// then falls back to ALL.
		if ("ALL".equals(good.SHOW_SCOPE)) {
			resource_cb1.setChecked(true);
		} else if ("ATTENTION".equals(good.SHOW_SCOPE)) {
			resource_cb2.setChecked(true);
		} else if ("CARRIER".equals(good.SHOW_SCOPE)) {
			resource_cb3.setChecked(true);
		} else if ("DRIVER".equals(good.SHOW_SCOPE)) {
			resource_cb4.setChecked(true);
		}

		resource_starttime_calendar = (ImageView) findViewById(R.id.resource_starttime_calendar);
		resource_starttime_calendar.setOnClickListener(this);
		resource_endtime_calendar = (ImageView) findViewById(R.id.resource_endtime_calendar);
		resource_endtime_calendar.setOnClickListener(this);
		resource_type_choose_rl = (RelativeLayout) findViewById(R.id.resource_type_choose_rl);
		resource_mount_choose_rl = (RelativeLayout) findViewById(R.id.resource_mount_choose_rl);
		resource_type_choose = (ImageView) findViewById(R.id.resource_type_choose);
		resource_type_choose.setOnClickListener(this);
		findViewById(R.id.resource_mount_choose).setOnClickListener(this);
		resource_publish = (Button) findViewById(R.id.resource_publish);
		resource_publish.setOnClickListener(this);
		// Cached user info supplies CREATOR and ENT_NAME at publish time. onResume refreshes it.
		userDetail = application.getUserInfo();

		getCommonAddress();
		// When bundle carries a LocationError entry, the last map picks cached by onActivityResult
		// override the server values. Each is stored as "longitude,latitude,address".
		if (bundle != null && bundle.getString("LocationError") != null) {
			String load_location = CacheUtils.getString(mContext,
					"LOAD_LOCATION", "");
			if (!StringUtils.isEmpty(load_location)) {
				String[] split = load_location.split(",");
				LOAD_LONGITUDE = split[0];
				LOAD_LATITUDE = split[1];
				resource_position.setText(split[2]);
			}
			String unload_location = CacheUtils.getString(mContext,
					"UNLOAD_LOCATION", "");
			if (!StringUtils.isEmpty(unload_location)) {
				String[] split = unload_location.split(",");
				UNLOAD_LONGITUDE = split[0];
				UNLOAD_LATITUDE = split[1];
				resource_towhere.setText(split[2]);
			}
		}
	}

	@Override
	protected void onResume() {
		BaseApplication app = BaseApplication.getInstance();
		userDetail = app.getUserInfo();
		super.onResume();
	}

	/**
	 * Dispatches every registered click. Spinners write the chosen text into their field, the map
	 * and image paths return through onActivityResult, and the publish button runs checkLocation
	 * before publish.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resource_type_choose:
			// An empty list triggers a new request, but the spinner still opens with the current
			// list. The refill only shows on a later opening.
			if (type.size() == 0) {
				getType(RES_CARGO);
			}
			new MSpinner(ModifyResourceActivity.this, resource_type_choose_rl,
					new MSpinner.OnChoseListenner() {

						@Override
						public void onChoseItem(String msg,int position) {
							resource_type.setText(msg);
						}
					}, type);
			break;
		case R.id.resource_mount_choose:
			if (unit.size() == 0) {
				getType(TRUCK_UNIT);
			}
			new MSpinner(ModifyResourceActivity.this, resource_mount_choose_rl,
					new MSpinner.OnChoseListenner() {
						@Override
						public void onChoseItem(String msg, int position) {
							resource_mount_unit.setText(msg);
							resource_charge_unit_tv.setText(getStr(R.string.yuan)
									+ "/" + msg);
							resource_aday_unit_tv.setText(msg);
							resource_fine_unit_tv.setText(getStr(R.string.yuan)
									+ "/" + msg);
							resource_uploadcharge_unit_tv
									.setText(getStr(R.string.yuan) + "/" + msg);
							resource_downloadcharge_unit_tv
									.setText(getStr(R.string.yuan) + "/" + msg);
							resource_loss_unit_tv.setText(msg + "/"
									+ getStr(R.string.goods_car));
							resource_payloss_unit_tv
									.setText(getStr(R.string.yuan) + "/" + msg);
						}
					}, unit);
			break;
		case R.id.load_postion:
			// Starts the map screen at the order's original load point. Request code 0 marks the
			// result as the load location.
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("longitude", good.LOAD_LONGITUDE);
			intent.putExtra("latitude", good.LOAD_LATITUDE);
			startActivityForResult(intent, 0);
			break;

		case R.id.load_common:
			// Nothing opens until the saved-address request has returned a non-empty list.
			if (commonAddressLs == null || commonAddressLs.size() == 0) {
				return;
			}
			new MSpinner(ModifyResourceActivity.this, load_root,
					new MSpinner.OnChoseListenner() {
						@Override
						public void onChoseItem(String msg, int position) {
							// position indexes both lists, so the chosen address and its
							// coordinates come from the same entry.
							LOAD_LONGITUDE = commonAddressList.get(position).LONGITUDE;
							LOAD_LATITUDE = commonAddressList.get(position).LATITUDE;
							resource_position.setText(msg);
						}
					}, commonAddressLs);
			break;
		case R.id.unload_postion:
			Intent intent2 = new Intent(this, MapActivity.class);
			intent2.putExtra("longitude", good.UNLOAD_LONGITUDE);
			intent2.putExtra("latitude", good.UNLOAD_LATITUDE);
			startActivityForResult(intent2, 1);
			break;
		case R.id.unload_location_common:
			if (commonAddressLs == null || commonAddressLs.size() == 0) {
				return;
			}
			new MSpinner(ModifyResourceActivity.this, unload_root,
					new MSpinner.OnChoseListenner() {
						@Override
						public void onChoseItem(String msg, int position) {
							UNLOAD_LONGITUDE = commonAddressList.get(position).LONGITUDE;
							UNLOAD_LATITUDE = commonAddressList.get(position).LATITUDE;
							resource_towhere.setText(msg);
						}
					}, commonAddressLs);
			break;
		case R.id.resource_starttime_calendar:
			// A new calendar is created only when none exists or the current one is closed, so
			// tapping while a calendar is showing does nothing.
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog = new CalendarDialog(this,
							new CalendarDialog.OnCustomDialogListener() {
								@Override
								public void back(String data) {
									resource_starttime.setText(data);
									// The trimmed date is what publish compares, while the field
									// keeps the raw text.
									start_time = data.trim();
								}
							});
					dialog.show();
				}
			} else {
				dialog = new CalendarDialog(this,
						new CalendarDialog.OnCustomDialogListener() {
							@Override
							public void back(String data) {
								resource_starttime.setText(data);
								start_time = data.trim();
							}
						});
				dialog.show();
			}
			break;
		case R.id.resource_endtime_calendar:
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog = new CalendarDialog(this,
							new CalendarDialog.OnCustomDialogListener() {
								@Override
								public void back(String data) {
									resource_endtime.setText(data);
									end_time = data.trim();
								}
							});
					dialog.show();
				}

			} else {
				dialog = new CalendarDialog(this,
						new CalendarDialog.OnCustomDialogListener() {
							@Override
							public void back(String data) {
								resource_endtime.setText(data);
								end_time = data.trim();
							}
						});
				dialog.show();
			}
			break;
		case R.id.resource_loss_iv:
			// Builds the two loss-unit choices. Position 0 (per car in the goods unit) and
			// position 1 become unit_type2 and decide between DZ and BL when publishing.
			ArrayList<String> unitLs = new ArrayList<String>();
			unitLs.add(good.GOODS_UNIT_CN + "/" + getStr(R.string.car));
			unitLs.add(getStr(R.string.publish_resource_loss1));
			new MSpinner(ModifyResourceActivity.this, resource_type_choose_rl2,
					new MSpinner.OnChoseListenner() {
						@Override
						public void onChoseItem(String msg, int position) {
							unit_type2 = position;
							resource_loss_unit.setText(msg);
						}
					}, unitLs);
			break;
		case R.id.resource_accessory:
			showDialog();
			break;
		case R.id.resource_publish:
			// Coordinates are checked before any field validation, so a missing location is
			// reported first.
			if (checkLocation()) {
				publish();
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
	 * Checks the load longitude, load latitude, unload longitude and unload latitude in that
	 * order. It shows the load or unload message for the first empty one and returns false, so
	 * only one message appears per attempt.
	 */
	private boolean checkLocation() {
		if (StringUtils.isEmpty(LOAD_LONGITUDE)) {
			UIUtils.showToast(R.string.publish_resource_location);
			return false;
		}
		if (StringUtils.isEmpty(LOAD_LATITUDE)) {
			UIUtils.showToast(R.string.publish_resource_location);
			return false;
		}
		if (StringUtils.isEmpty(UNLOAD_LONGITUDE)) {
			UIUtils.showToast(R.string.publish_resource_location2);
			return false;
		}
		if (StringUtils.isEmpty(UNLOAD_LATITUDE)) {
			UIUtils.showToast(R.string.publish_resource_location2);
			return false;
		}
		return true;
	}

	/**
	 * Fetches dictionary entries for rtype and replaces the matching list with the entry names.
	 * Failures are ignored and leave the list unchanged.
	 */
	private void getType(final String rtype) {
		String url = ConstantsUtils.GET_DICTION_ARIES;
		Map<String, String> params = new HashMap<String, String>();
		params.put("P_BM", rtype);
		OkHttpClientManager.ResultCallback<GoodsType> callback = new OkHttpClientManager.ResultCallback<GoodsType>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(GoodsType response) {
				// rtype is final so the callback can decide which list to clear and refill.
				if (response != null && response.list != null) {
					if (TRUCK_UNIT.equals(rtype)) {
						unit.clear();
						for (int i = 0; i < response.list.size(); i++) {
							unit.add(response.list.get(i).NAME);
						}
					} else if (RES_CARGO.equals(rtype)) {
						type.clear();
						for (int i = 0; i < response.list.size(); i++) {
							type.add(response.list.get(i).NAME);
						}
					}
				}
			}
		};
		OkHttpClientManager.postAsyn(url, params, callback);
	}

	/**
	 * Validates the form, checks the dates and posts the update. Nothing is sent while a required
	 * field is empty or a date check fails.
	 */
	private void publish() {
		String url = ConstantsUtils.UPDATA_RES_PUBLISH;
		needFillagin = false;
		Map<String, String> params = new HashMap<String, String>();
		// info is a HashMap, so the order of keys, and therefore which empty field is reported
		// first, is not fixed.
		Set<String> keySet = info.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String next = iterator.next();
			EditText et = info.get(next);
			String s = et.getText().toString().trim();
			// A field counts as missing only when its trimmed text is empty and its key is in
			// mustValuse, matched by suffix through necessary.
			if (s == null || ("".equals(s) && necessary(next))) {
				// Fields with their own message stop the loop at once and move focus to the field.
				if (next.equals("GOODS_COUNT")) {
					UIUtils.showToast(R.string.publish_resource_goods_count);
					setFocus(et);
					return;
				}
				if (next.equals("START_TIME")) {

					UIUtils.showToast(R.string.publish_resource_start_time);
					setFocus(et);
					return;
				}
				if (next.equals("END_TIME")) {
					UIUtils.showToast(R.string.publish_resource_end_time);
					setFocus(et);
					return;
				}
				if (next.equals("TRAN_FEE")) {
					UIUtils.showToast(R.string.publish_resource_tran_fee);
					setFocus(et);
					return;
				}
				if (next.equals("CREATOR_PHONE")) {
					UIUtils.showToast(R.string.publish_resource_creator_phone);
					setFocus(et);
					return;
				}
				if (next.equals("CREATOR_NAME")) {
					UIUtils.showToast(R.string.publish_resource_creator_name);
					setFocus(et);
					return;
				}
				// The remaining required keys, LOAD_ADDR, UNLOAD_ADDR and GOODS, are marked red
				// and the loop goes on. If goods and load address are both empty, both are
				// outlined before one general message is shown.
				needFillagin = true;
				et.setBackgroundResource(R.drawable.corners8_stroke_red_bg);
			} else {
				// A filled field gets the normal border back and its trimmed text is sent. An
				// empty optional field is left out of the request.
				if (s != null && !"".equals(s)) {
					et.setBackgroundResource(R.drawable.corners8_stroke_bg);
					params.put(next, s);
				}
			}
		}
		if (needFillagin) {
			UIUtils.showToast(getS(R.string.publish_resource_fillall));
		} else {
			long currenttime;
			try {
				// Today is formatted as yyyy-MM-dd before the same StringUtils.stringToLong
				// conversion used for the two dates, so the time of day drops out of the
				// comparison.
				currenttime = StringUtils.stringToLong(StringUtils
						.getFormatedDateTime("yyyy-MM-dd",
								System.currentTimeMillis()));
				if (!StringUtils.isEmpty(start_time)
						&& (StringUtils.stringToLong(start_time) < currenttime)) {
					UIUtils.showToast(R.string.publish_resource_time2);
					return;
				}

				if (!StringUtils.isEmpty(start_time)
						&& !StringUtils.isEmpty(end_time)
						&& StringUtils.stringToLong(start_time) > StringUtils
								.stringToLong(end_time)) {
					UIUtils.showToast(R.string.publish_resource_time);
					return;
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// The progress dialog opened here is hidden in both callbacks below.
			ProgressUtil.show((Activity) mContext, getResources().getString(
					R.string.publish_dialog));
			params.put("GOODS_CN", resource_type.getText().toString());
			// The unit label's text is sent as both GOODS_UNIT and GOODS_UNIT_CN.
			params.put("GOODS_UNIT", resource_mount_unit.getText().toString());
			params.put("GOODS_UNIT_CN", resource_mount_unit.getText()
					.toString());
			params.put("PROD_STATUS_CN", getS(R.string.mypublish_state_ok));
			params.put("PROD_ID", good.PROD_ID);
			params.put("CARGO_RES_ID", good.CARGO_RES_ID);
			params.put("USE_COUNT", good.USE_COUNT);
			params.put("CREATOR", userDetail.USER_ID);
			params.put("ENT_NAME", userDetail.ENT_NAME);
			params.put("LOAD_LONGITUDE", LOAD_LONGITUDE);
			params.put("LOAD_LATITUDE", LOAD_LATITUDE);
			params.put("UNLOAD_LONGITUDE", UNLOAD_LONGITUDE);
			params.put("UNLOAD_LATITUDE", UNLOAD_LATITUDE);
			// Owner name and phone are put again here with the same trimmed text, replacing the
			// values copied in the loop.
			params.put("CREATOR_NAME", resource_owner_name.getText().toString()
					.trim());
			params.put("CREATOR_PHONE", resource_owner_phone.getText()
					.toString().trim());
			params.put("IDSEQSTR", logo_ID);

			// The loss value is sent only when resource_loss3 has text. unit_type2 0 tags it DZ
			// and any other value tags it BL.
			if (unit_type2 == 0) {// 单车
				if (!StringUtils.isEmpty(resource_loss3.getText().toString()
						.trim())) {
					params.put("NORMAL_LOSS", resource_loss3.getText()
							.toString().trim());
					params.put("NORMAL_LOSS_TYPE", "DZ");
				}
			} else {// 百分比
				if (!StringUtils.isEmpty(resource_loss3.getText().toString()
						.trim())) {
					params.put("NORMAL_LOSS", resource_loss3.getText()
							.toString().trim());
					params.put("NORMAL_LOSS_TYPE", "BL");
				}
			}
			// Each yes/no pair sends a Y or N code together with a display string from resources.
			if (resource_negotiate_yes.isChecked()) {
				params.put("IS_BARGAIN", "Y");
				params.put("IS_BARGAIN_CN",
						getResources().getString(R.string.publish_resource_yes2));
			} else {
				params.put("IS_BARGAIN", "N");
				params.put("IS_BARGAIN_CN",
						getResources().getString(R.string.publish_resource_no2));
			}
			if (resource_invoice_yes.isChecked()) {
				params.put("IS_BILL", "Y");
				params.put("IS_BILL_CN",
						getResources().getString(R.string.publish_resource_yes2));
			} else {
				params.put("IS_BILL", "N");
				params.put("IS_BILL_CN",
						getResources().getString(R.string.publish_resource_no2));
			}
			// The first checked scope button wins. With none checked, ALL is sent.
			if (resource_cb1.isChecked()) {
				params.put("SHOW_SCOPE", "ALL");
				params.put("SHOW_SCOPE_CN", getS(R.string.publish_resource_public_cn));
			} else if (resource_cb2.isChecked()) {
				params.put("SHOW_SCOPE", "ATTENTION");
				params.put("SHOW_SCOPE_CN", getS(R.string.publish_resource_attention_cn));
			} else if (resource_cb3.isChecked()) {
				params.put("SHOW_SCOPE", "CARRIER");
				params.put("SHOW_SCOPE_CN", getS(R.string.publish_resource_carr));
			} else if (resource_cb4.isChecked()) {
				params.put("SHOW_SCOPE", "DRIVER");
				params.put("SHOW_SCOPE_CN", getS(R.string.publish_resource_driver));
			} else {
				params.put("SHOW_SCOPE", "ALL");
				params.put("SHOW_SCOPE_CN", getS(R.string.publish_resource_public_cn));
			}

			OkHttpClientManager.ResultCallback<BaseEntity> callback = new OkHttpClientManager.ResultCallback<BaseEntity>() {
				@Override
				public void onError(Request request, Exception e) {
					ProgressUtil.hide();
					UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(BaseEntity response) {
					// The server message is shown for every response. Only a "00" code opens the
					// published list, and this screen is not finished.
					show(response.messageInfo);
					ProgressUtil.hide();
					if (!response.returnCode.equals("00"))
						return;
					Intent intent = new Intent(mContext, MPublishActivity.class);
					startActivity(intent);
				}
			};
			OkHttpClientManager.postAsyn(url, params, callback);
		}
	}

	/**
	 * Moves focus after a validation failure. The goods-type and date fields hand focus to their
	 * picker icons, and any other field takes focus itself.
	 */
	private void setFocus(View v) {
		switch (v.getId()) {
		case R.id.resource_type:
			resource_type_choose.setFocusable(true);
			resource_type_choose.setFocusableInTouchMode(true);
			resource_type_choose.requestFocus();
			resource_type_choose.requestFocusFromTouch();
			break;
		case R.id.resource_starttime:
			resource_starttime_calendar.setFocusable(true);
			resource_starttime_calendar.setFocusableInTouchMode(true);
			resource_starttime_calendar.requestFocus();
			resource_starttime_calendar.requestFocusFromTouch();
			break;
		case R.id.resource_endtime:
			resource_endtime_calendar.setFocusable(true);
			resource_endtime_calendar.setFocusableInTouchMode(true);
			resource_endtime_calendar.requestFocus();
			resource_endtime_calendar.requestFocusFromTouch();
			break;
		default:
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			v.requestFocusFromTouch();
			break;
		}
	}

	/**
	 * Returns true when the key ends with any required entry. For example, "UNLOAD_ADDR" matches
	 * both "LOAD_ADDR" and "UNLOAD_ADDR".
	 */
	private boolean necessary(String next) {
		int size = mustValuse.size();
		for (int i = 0; i < size; i++) {
			if (next.endsWith(mustValuse.get(i))) {
				return true;
			}
		}
		return false;
	}

	private String getS(int id) {
		return getResources().getString(id);
	}

	/**
	 * Posts the toast through runOnUiThread so it can be called from a callback on any thread.
	 */
	private void show(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@SuppressWarnings("unused")
	private void fillData() {
		if (userDetail != null) {
			resource_owner_name.setText(userDetail.APPLICANT_NAME);
			resource_owner_phone.setText(userDetail.PHONE);
		}
	}

	/**
	 * Handles results from the map screen (0 for load, 1 for unload), the camera and the gallery.
	 * Canceled results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				String info = data.getStringExtra("info");
				if (info != null) {
					// The map returns "longitude,latitude,address". Only the third comma-separated
					// piece becomes the field text, and the whole string is cached for the
					// LocationError restore in init.
					String[] split = info.split(",");
					CacheUtils.putString(mContext, "LOAD_LOCATION", info);
					LOAD_LONGITUDE = split[0];
					LOAD_LATITUDE = split[1];
					// The field is looked up again if the result arrives before init has bound it.
					if (resource_position == null) {
						resource_position = (EditText) findViewById(R.id.resource_position);
					}
					resource_position.setText(split[2]);
				}
				break;
			case 1:
				String info2 = data.getStringExtra("info");

				if (info2 != null) {
					String[] split2 = info2.split(",");
					CacheUtils.putString(mContext, "UNLOAD_LOCATION", info2);
					UNLOAD_LONGITUDE = split2[0];
					UNLOAD_LATITUDE = split2[1];
					if (resource_towhere == null) {
						resource_towhere = (EditText) findViewById(R.id.resource_towhere);
					}
					resource_towhere.setText(split2[2]);
				}
				break;
			case CAMERA_REQUEST_CODE:
				// When bundle reports an ImageError, the photo path is rebuilt from the "imgUrl"
				// cache written by shootPic. This branch always leaves the switch.
				if (bundle != null) {
					String imageError = bundle.getString("ImageError");
					if (!StringUtils.isEmpty(imageError) && hasSdcard()) {
						if (hasSdcard()) {
							cameraFile = new File(CacheUtils.getString(
									mContext, "imgUrl", ""));
							userLogoPath = PictureUtil
									.getSmallFilePath(cameraFile.getAbsolutePath());
							sendImg();
						} else {
							Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}

				// Otherwise the file created by shootPic is reduced through PictureUtil and
				// uploaded.
				if (hasSdcard()) {
					if (cameraFile != null) {
						userLogoPath = PictureUtil.getSmallFilePath(Uri.fromFile(
								cameraFile).getPath());
						sendImg();
					} else {
						UIUtils.showToast(R.string.insufficient_memory);
						return;
					}
				} else {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case IMAGE_REQUEST_CODE:
				// Converts the gallery URI to a file path, reduces it and uploads it as in the
				// camera case.
				cameraFile = new File(PictureUtil.getImgPage(data.getData()));
				userLogoPath = PictureUtil.getSmallFilePath(cameraFile
						.getAbsolutePath());
				sendImg();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a bottom-anchored picker whose items start the camera or the gallery. Cancel only
	 * closes it.
	 */
	public void showDialog() {
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(this)
				.setTitle("请选择上传图片的方式")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				})
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							shootPic();
							break;
						case 1:
							localPic();
							break;
						}
					}
				}).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * With external storage mounted, creates the save folder if needed and names the photo after
	 * the current millisecond time. The path is cached under "imgUrl" and passed as EXTRA_OUTPUT,
	 * so the camera result can be found again. Without storage, the camera starts with no output
	 * file.
	 */
	public void shootPic() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			File f = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
			if (!f.exists()) {
				f.mkdirs();
			}
			cameraFile = new File(ConstantsUtils.SAVE_IMAGES_FOLDER
					+ Calendar.getInstance().getTimeInMillis() + ".jpg");
			CacheUtils.putString(mContext, "imgUrl", cameraFile.getAbsolutePath());
			Uri imgFileUri = Uri.fromFile(cameraFile);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imgFileUri);
		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * Requests a square crop scaled to 320 by 320 pixels with the image returned as data, under
	 * RESULT_REQUEST_CODE.
	 */
	@SuppressWarnings("unused")
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Reports whether external storage is in the MEDIA_MOUNTED state.
	 */
	public boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens the gallery picker for images. The chosen URI comes back under IMAGE_REQUEST_CODE.
	 */
	public void localPic() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentFromGallery.setAction(Intent.ACTION_PICK);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	/**
	 * Uploads the reduced image at userLogoPath under the form name "img". On a "00" response, the
	 * returned PIC_ID becomes logo_ID for the next publish and the local file is shown in the
	 * preview.
	 */
	private void sendImg() {
		try {

			String url = ConstantsUtils.UPLOAD_IMG_URL2;
			OkHttpClientManager.getUploadDelegate().postAsyn(url, "img",
					new File(userLogoPath),
					new OkHttpClientManager.ResultCallback<UpLoadImgEntity>() {

						@Override
						public void onError(Request request, Exception e) {
							UIUtils.showToast(R.string.server_error);
						}

						@Override
						public void onResponse(UpLoadImgEntity response) {
							if (response.returnCode.equals("00")) {
								logo_ID = response.PIC_ID;
								ImageUtils.loadImage("file://" + userLogoPath,
										resource_accessory);
							} else {
								UIUtils.showToast(response.messageInfo);
							}
						}
					}, "");
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.showToast(R.string.server_error);
		}
	}

	/**
	 * Switching the loss radio buttons makes one field editable and clears the other and locks it,
	 * so only one of them holds a value.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.resource_loss_rb1:
			unit_type = 1;
			resource_loss.setFocusableInTouchMode(true);
			resource_loss.setFocusable(true);
			resource_loss2.setText("");
			resource_loss2.setFocusable(false);
			resource_loss2.setFocusableInTouchMode(false);
			break;
		case R.id.resource_loss_rb2:
			unit_type = 2;
			resource_loss2.setFocusableInTouchMode(true);
			resource_loss2.setFocusable(true);
			resource_loss.setText("");
			resource_loss.setFocusable(false);
			resource_loss.setFocusableInTouchMode(false);
			break;
		}
	}
	/**
	 * Posts without parameters to fetch the user's saved addresses. It fills the index-aligned
	 * lists used by both saved-address spinners.
	 */
	private void getCommonAddress() {
		final String url = ConstantsUtils.COMMON_ADDRESS_URL;
		HashMap<String, String> params = null;
		OkHttpClientManager.ResultCallback<CommonAddressEntity> callback = new OkHttpClientManager.ResultCallback<CommonAddressEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(CommonAddressEntity response) {
				if (response.returnCode.equals("00")) {
					commonAddressList = response.list;
					int size = commonAddressList.size();
					// An empty response returns early, leaving commonAddressLs as it was, so the
					// spinners do not open.
					if (size == 0) {
						return;
					}
					commonAddressLs = new ArrayList<String>();
					for (int i = 0; i < size; i++) {
						commonAddressLs.add(commonAddressList.get(i).ADDRESS);
					}
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		};
		OkHttpClientManager.postAsyn(url, params, callback);
	}

}
