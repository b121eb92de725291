/*
 * Collects a cargo-source posting form, checks it, and posts it to the server as a map of named
 * string parameters. Setup binds each input to its server parameter name in `info` and starts
 * async requests for the goods-type dictionary and the saved common addresses. Load and unload
 * coordinates come from MapActivity results, a common-address pick, or the cached last location.
 * An optional picture is uploaded as soon as it is taken or chosen, and its returned id is kept
 * for publishing. Publishing runs checkLocation, then publish, which validates fields and dates,
 * adds fixed values and, on a "00" reply, opens the published list.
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
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.CommonAddressEntity;
import com.yh.dzy.entrust.entity.GoodsType;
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
 * 发布货源
 */
public class ResourceActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	// 选择图片
	public static final int IMAGE_REQUEST_CODE = 10;
	// 相机
	public static final int CAMERA_REQUEST_CODE = 9;
	// 裁剪
	public static final int RESULT_REQUEST_CODE = 8;
	public File tempFile;
	public Uri url;
	private TextView header_title;
	private Button resource_publish;
	/**
	 * Output file for the camera, set in shootPic and read by the camera branch of
	 * onActivityResult; the gallery branch also overwrites it with the chosen image's path.
	 */
	public File cameraFile;
	private ImageView resource_loss_iv, resource_type_choose,
			resource_endtime_calendar, resource_starttime_calendar,
			resource_accessory;
	private RelativeLayout resource_type_choose_rl, resource_type_choose_rl2,
			resource_mount_choose_rl;
	private TextView resource_loss_unit, load_common, unload_common;
	private EditText resource_position, resource_towhere, resource_mount,
			resource_remark, resource_remarkoftowhere, resource_starttime,
			resource_endtime, resource_charge, lowestmount_aday, resource_fine,
			resource_uploadcharge, resource_downloadcharge, resource_loss,
			resource_loss2, resource_loss3, resource_payloss, resource_extra,
			resource_owner_name, resource_owner_phone, resource_type;
	private View load_postion, unload_postion;
	private RadioGroup resource_loss_rg;
	private RadioButton resource_loss_rb1, resource_loss_rb2,
			resource_negotiate_yes, resource_negotiate_no,
			resource_invoice_yes, resource_invoice_no, resource_cb1,
			resource_cb2, resource_cb3, resource_cb4;
	protected static final String TRUCK_UNIT = "TRUCK_UNIT";
	protected static final String RES_CARGO = "RES_CARGO";
	/**
	 * Order matters: showDialog maps item index 0 to shootPic and index 1 to localPic.
	 */
	public String[] items = { "拍照", "相册" };
	/**
	 * Path of the reduced copy returned by PictureUtil.getSmallFilePath; sendImg uploads this file
	 * and previews it in resource_accessory.
	 */
	public String userLogoPath;
	private UserDetailEntity userDetail;
	/**
	 * Coordinates are kept as strings. They are filled from a MapActivity result, a common-address
	 * pick or the cached location, and checkLocation requires all four to be non-empty before
	 * publishing.
	 */
	private String LOAD_LONGITUDE, LOAD_LATITUDE, UNLOAD_LONGITUDE,
			UNLOAD_LATITUDE;
	/**
	 * Picture id returned by a successful upload and sent as IDSEQSTR; it stays null until an
	 * upload succeeds, and each later upload replaces it.
	 */
	public String logo_ID;
	private LinearLayout load_root, unload_root;
	/**
	 * unit_type is set to 1 or 2 by the loss radio group. unit_type2 is the position picked in the
	 * loss-unit spinner, where publish maps 0 to "DZ" and any other value to "BL".
	 */
	private int unit_type, unit_type2;
	/**
	 * Reset at the start of each publish run and set when a required field has no specific
	 * message; that field gets a red outline, and publish stops after the loop.
	 */
	private boolean needFillagin;
	/**
	 * Names of required parameters. publish refers to entries by index (0 and 4 to 9) to choose
	 * the message, so reordering or inserting entries changes which message a missing field
	 * produces.
	 */
	ArrayList<String> mustValuse = new ArrayList<String>();
	private TextView resource_charge_unit_tv, resource_aday_unit_tv,
			resource_fine_unit_tv, resource_uploadcharge_unit_tv,
			resource_downloadcharge_unit_tv, resource_loss_unit_tv,
			resource_payloss_unit_tv;
	/**
	 * Current quantity unit text, initially the ton string. It is used to build the first option
	 * of the loss-unit spinner.
	 */
	private String unitS;
	private TextView tv_textlenth, resource_mount_unit;
	/**
	 * Trimmed date strings from the calendar dialogs; publish compares them with today and with
	 * each other.
	 */
	private String start_time;
	private String end_time;
	/**
	 * One dialog reference is shared by both date pickers, so a tap is ignored while either picker
	 * is showing.
	 */
	private CalendarDialog dialog;
	/**
	 * Maps a server parameter name to its input. publish iterates this HashMap, whose order is
	 * unspecified, so when several fields are empty it is not fixed which one is reported first.
	 */
	private HashMap<String, EditText> info;
	/**
	 * The entities and their address strings are parallel lists with the same index order, which
	 * the address spinners rely on to read coordinates by position.
	 */
	private List<CommonAddressEntity.CommonAddress> commonAddressList;
	private ArrayList<String> commonAddressLs;
	/**
	 * Filled by the getType callbacks; both stay empty until their response arrives.
	 */
	private ArrayList<String> unit = new ArrayList<String>();
	private ArrayList<String> type = new ArrayList<String>();

	@Override
	protected int getContentLayout() {
		return R.layout.activity_resource;
	}

	@Override
	protected void initGui() {

		// Both dictionary requests are asynchronous, so the lists may still be empty when the user
		// first opens a spinner.
		getType(TRUCK_UNIT);
		getType(RES_CARGO);

		unitS = getStr(R.string.goods_t);

		// The order of these entries is significant; see the index checks in publish.
		mustValuse.add("GOODS_COUNT");
		mustValuse.add("GOODS_COUNT");
		mustValuse.add("LOAD_ADDR");
		mustValuse.add("UNLOAD_ADDR");
		mustValuse.add("START_TIME");
		mustValuse.add("END_TIME");
		mustValuse.add("TRAN_FEE");
		mustValuse.add("CREATOR_PHONE");
		mustValuse.add("CREATOR_NAME");
		mustValuse.add("GOODS");
		// The map must exist before the puts below register each input under its parameter name.
		info = new HashMap<String, EditText>();
		// 将需要传给后台的数据全部添加到Map中
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.main_home_send_goods);
		View head_back_ll = findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_back_ll.setOnClickListener(this);
		// 保底损耗
		resource_loss3 = (EditText) findViewById(R.id.resource_loss3);
		// 保底损耗单位
		resource_loss_iv = (ImageView) findViewById(R.id.resource_loss_iv);
		resource_loss_unit = (TextView) findViewById(R.id.resource_loss_unit);
		// Default guaranteed-loss unit, ton per car; the quantity-unit spinner rewrites it only
		// while it still contains the ton string.
		resource_loss_unit.setText(getStr(R.string.goods_t) + "/"
				+ getStr(R.string.car));
		// 装货地址
		load_postion = findViewById(R.id.load_postion);
		// 卸货地址
		unload_postion = findViewById(R.id.unload_postion);
		unload_postion.setOnClickListener(this);
		load_postion.setOnClickListener(this);
		unload_root = (LinearLayout) findViewById(R.id.unload_root);
		load_root = (LinearLayout) findViewById(R.id.load_root);
		// 装货名称
		resource_type = (EditText) findViewById(R.id.resource_type);
		info.put("GOODS", resource_type);
		// 货物数量
		resource_mount = (EditText) findViewById(R.id.resource_mount);
		info.put("GOODS_COUNT", resource_mount);

		// 装货地点
		resource_position = (EditText) findViewById(R.id.resource_position);
		info.put("LOAD_ADDR", resource_position);
		// 装货备注
		resource_remark = (EditText) findViewById(R.id.resource_remark);
		info.put("LOAD_REMARK", resource_remark);
		// 卸货地点
		resource_towhere = (EditText) findViewById(R.id.resource_towhere);
		info.put("UNLOAD_ADDR", resource_towhere);
		// 卸货地备注
		resource_remarkoftowhere = (EditText) findViewById(R.id.resource_remarkoftowhere);
		info.put("UNLOAD_REMARK", resource_remarkoftowhere);
		// 常用地址
		load_common = (TextView) findViewById(R.id.load_common);
		unload_common = (TextView) findViewById(R.id.unload_location_common);
		// 货源开始日期
		resource_starttime = (EditText) findViewById(R.id.resource_starttime);
		info.put("START_TIME", resource_starttime);
		// 货源结束日期
		resource_endtime = (EditText) findViewById(R.id.resource_endtime);
		info.put("END_TIME", resource_endtime);
		// 运费
		resource_charge = (EditText) findViewById(R.id.resource_charge);
		info.put("TRAN_FEE", resource_charge);
		// 日最低发货量
		lowestmount_aday = (EditText) findViewById(R.id.lowestmount_aday);
		info.put("DAY_MIN_SEND", lowestmount_aday);
		// 日罚款额
		resource_fine = (EditText) findViewById(R.id.resource_fine);
		info.put("DAY_PENALIZE", resource_fine);
		// 装货监卸费
		resource_uploadcharge = (EditText) findViewById(R.id.resource_uploadcharge);
		info.put("LOAD_FEE", resource_uploadcharge);
		// 卸货监卸费
		resource_downloadcharge = (EditText) findViewById(R.id.resource_downloadcharge);
		info.put("UNLOAD_FEE", resource_downloadcharge);
		// 正常损耗（单位）
		resource_loss = (EditText) findViewById(R.id.resource_loss);
		// 正常损耗（比例）
		resource_loss2 = (EditText) findViewById(R.id.resource_loss2);
		// 正常损耗
		resource_loss_rg = (RadioGroup) findViewById(R.id.resource_loss_rg);
		resource_loss_rg.setOnCheckedChangeListener(this);
		// 正常损耗（单位）
		resource_loss_rb1 = (RadioButton) findViewById(R.id.resource_loss_rb1);
		// 正常损耗（比例）
		resource_loss_rb2 = (RadioButton) findViewById(R.id.resource_loss_rb2);

		// 超额赔偿金
		resource_payloss = (EditText) findViewById(R.id.resource_payloss);
		info.put("OVER_CLAIMS", resource_payloss);
		// 备注
		resource_extra = (EditText) findViewById(R.id.resource_extra);
		info.put("REMARK", resource_extra);
		// 货主姓名
		resource_owner_name = (EditText) findViewById(R.id.resource_owner_name);
		info.put("CREATOR_NAME", resource_owner_name);
		// 货主电话
		resource_owner_phone = (EditText) findViewById(R.id.resource_owner_phone);
		info.put("CREATOR_PHONE", resource_owner_phone);

		resource_charge_unit_tv = (TextView) findViewById(R.id.resource_charge_unit_tv);
		resource_aday_unit_tv = (TextView) findViewById(R.id.resource_aday_unit_tv);
		resource_fine_unit_tv = (TextView) findViewById(R.id.resource_fine_unit_tv);
		resource_uploadcharge_unit_tv = (TextView) findViewById(R.id.resource_uploadcharge_unit_tv);
		resource_downloadcharge_unit_tv = (TextView) findViewById(R.id.resource_downloadcharge_unit_tv);
		resource_loss_unit_tv = (TextView) findViewById(R.id.resource_loss_unit_tv);
		resource_payloss_unit_tv = (TextView) findViewById(R.id.resource_payloss_unit_tv);
		// 统一设置单位
		resource_charge_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ getStr(R.string.goods_t));
		resource_aday_unit_tv.setText(getStr(R.string.goods_t));
		resource_fine_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ getStr(R.string.goods_t));
		resource_uploadcharge_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ getStr(R.string.goods_t));
		resource_downloadcharge_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ getStr(R.string.goods_t));
		resource_loss_unit_tv.setText(getStr(R.string.goods_t) + "/"
				+ getStr(R.string.goods_car));
		resource_payloss_unit_tv.setText(getStr(R.string.yuan) + "/"
				+ getStr(R.string.goods_t));

		tv_textlenth = (TextView) findViewById(R.id.tv_textlenth);

		resource_extra.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Counter text is the current length over 200; for example, 37 characters show as
			// "37/200".
			@Override
			public void afterTextChanged(Editable s) {
				int length = resource_extra.getText().toString().length();
				tv_textlenth.setText(length + "/200");
			}
		});

		// 货源数量单位
		resource_mount_unit = (TextView) findViewById(R.id.resource_mount_unit);
		// 协议议价是否
		resource_negotiate_yes = (RadioButton) findViewById(R.id.resource_negotiate_yes);
		resource_negotiate_no = (RadioButton) findViewById(R.id.resource_negotiate_no);
		// Defaults: negotiation off and invoice on, which publish sends as IS_BARGAIN N and
		// IS_BILL Y unless the user changes them.
		resource_negotiate_no.setChecked(true);
		// 发票是否有
		resource_invoice_yes = (RadioButton) findViewById(R.id.resource_invoice_yes);
		resource_invoice_no = (RadioButton) findViewById(R.id.resource_invoice_no);
		resource_invoice_yes.setChecked(true);

		// 货物附件上传
		resource_accessory = (ImageView) findViewById(R.id.resource_accessory);
		// 发布货源可见范围设定
		resource_cb1 = (RadioButton) findViewById(R.id.resource_cb1);
		// The first visibility option is preselected, which maps to SHOW_SCOPE "ALL".
		resource_cb1.setChecked(true);
		resource_cb2 = (RadioButton) findViewById(R.id.resource_cb2);
		resource_cb3 = (RadioButton) findViewById(R.id.resource_cb3);
		resource_cb4 = (RadioButton) findViewById(R.id.resource_cb4);
		resource_starttime_calendar = (ImageView) findViewById(R.id.resource_starttime_calendar);
		resource_starttime_calendar.setOnClickListener(this);
		resource_endtime_calendar = (ImageView) findViewById(R.id.resource_endtime_calendar);
		resource_endtime_calendar.setOnClickListener(this);
		resource_type_choose_rl = (RelativeLayout) findViewById(R.id.resource_type_choose_rl);// 货物类型
		resource_mount_choose_rl = (RelativeLayout) findViewById(R.id.resource_mount_choose_rl);// 货物数量
		resource_type_choose_rl2 = (RelativeLayout) findViewById(R.id.resource_type_choose_rl2);// 损耗单位
		resource_type_choose = (ImageView) findViewById(R.id.resource_type_choose);
		resource_type_choose.setOnClickListener(this);
		findViewById(R.id.resource_mount_choose).setOnClickListener(this);
		resource_publish = (Button) findViewById(R.id.resource_publish);
		resource_publish.setOnClickListener(this);
		// Profile of the signed-in user. fillData tolerates null, while publish reads USER_ID and
		// ENT_NAME from it.
		userDetail = application.getUserInfo();
		// When the bundle carries LocationError, coordinates are restored from the strings cached
		// by onActivityResult in the form "longitude,latitude,address". For example,
		// "116.4,39.9,Gate 3" gives longitude "116.4" and latitude "39.9".
		if (bundle != null && bundle.getString("LocationError") != null) {
			String load_location = CacheUtils.getString(mContext,
					"LOAD_LOCATION", "");

			if (!StringUtils.isEmpty(load_location)) {
				String[] split = load_location.split(",");
				LOAD_LONGITUDE = split[0];
				LOAD_LATITUDE = split[1];
			}
			String unload_location = CacheUtils.getString(mContext,
					"UNLOAD_LOCATION", "");
			if (!StringUtils.isEmpty(unload_location)) {
				String[] split = unload_location.split(",");
				UNLOAD_LONGITUDE = split[0];
				UNLOAD_LATITUDE = split[1];
			}

		}
		// fillData prefills the owner name and phone, and getCommonAddress starts loading the
		// address list for the two "common" buttons.
		fillData();
		getCommonAddress();
	}

	@Override
	protected void initAction() {
		// These listeners are set here, unlike the ones attached during initGui.
		resource_accessory.setOnClickListener(this);
		load_common.setOnClickListener(this);
		unload_common.setOnClickListener(this);
		resource_loss_iv.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.resource_type_choose:// 货物类型
			// If the goods-type list has not arrived, it is requested again. Because the request
			// is async, the spinner below still opens with the current, possibly empty list.
			if (type.size() == 0) {
				getType(RES_CARGO);
			}
			new MSpinner(this, resource_type_choose_rl,
					new MSpinner.OnChoseListenner() {
						@Override
						public void onChoseItem(String msg, int position) {
							resource_type.setText(msg);
						}
					}, type);
			break;
		case R.id.resource_mount_choose:// 货物数量类型
			// Only the ton string is offered. Picking it stores it in unitS and rewrites every
			// unit label, so amounts and fees stay labelled with one consistent unit.
			ArrayList<String> unitLs = new ArrayList<String>();
			unitLs.add(getStr(R.string.goods_t));
			new MSpinner(this, resource_mount_choose_rl,
					new MSpinner.OnChoseListenner() {
						@Override
						public void onChoseItem(String msg, int position) {
							unitS = msg;
							resource_mount_unit.setText(msg);
							// 统一设置单位
							resource_charge_unit_tv.setText(getStr(R.string.yuan)
									+ "/" + msg);
							resource_aday_unit_tv.setText(msg);
							resource_fine_unit_tv.setText(getStr(R.string.yuan)
									+ "/" + msg);
							resource_uploadcharge_unit_tv.setText(getStr(R.string.yuan)
									+ "/" + msg);
							resource_downloadcharge_unit_tv.setText(getStr(R.string.yuan)
									+ "/" + msg);
							// 正常损耗(车)
							resource_loss_unit_tv.setText(msg + "/"
									+ getStr(R.string.goods_car));
							resource_payloss_unit_tv.setText(getStr(R.string.yuan)
									+ "/" + msg);
							// 保底损耗（车）
							if (!StringUtils.isEmpty(resource_loss_unit
									.getText().toString())
									&& resource_loss_unit
											.getText()
											.toString()
											.contains(getStr(R.string.goods_t))) {
								resource_loss_unit.setText(msg + "/"
										+ getStr(R.string.car));
							}
						}
					}, unitLs);
			break;
		case R.id.load_postion:// 装货位置选择
			// Request code 0 marks the load place and 1 the unload place; onActivityResult parses
			// the returned "info" string accordingly.
			intent = new Intent(this, MapActivity.class);
			this.startActivityForResult(intent, 0);
			break;
		case R.id.load_common:// 装货地常用地址
			// Nothing opens until the address list has loaded with at least one entry, since
			// commonAddressLs stays null otherwise.
			if (commonAddressLs == null || commonAddressLs.size() == 0) {
				break;
			}
			new MSpinner(this, load_root, new MSpinner.OnChoseListenner() {
				@Override
				public void onChoseItem(String msg, int position) {
					// The spinner position indexes commonAddressList directly because
					// commonAddressLs was built from it in the same order.
					LOAD_LONGITUDE = commonAddressList.get(position).LONGITUDE;
					LOAD_LATITUDE = commonAddressList.get(position).LATITUDE;
					resource_position.setText(msg);
				}
			}, commonAddressLs);
			break;
		case R.id.unload_postion:// 卸货位置选择
			intent = new Intent(this, MapActivity.class);
			this.startActivityForResult(intent, 1);
			break;
		case R.id.unload_location_common:// 卸货地常用地址
			if (commonAddressLs == null || commonAddressLs.size() == 0) {
				break;
			}
			new MSpinner(this, unload_root, new MSpinner.OnChoseListenner() {
				@Override
				public void onChoseItem(String msg, int position) {
					UNLOAD_LONGITUDE = commonAddressList.get(position).LONGITUDE;
					UNLOAD_LATITUDE = commonAddressList.get(position).LATITUDE;
					resource_towhere.setText(msg);
				}
			}, commonAddressLs);
			break;
		case R.id.resource_starttime_calendar:// 选择开始日期
			// A tap is ignored while a calendar is already showing, so two date dialogs never
			// stack.
			if (dialog != null && dialog.isShowing()) {
				break;
			}
			dialog = new CalendarDialog(this, new CalendarDialog.OnCustomDialogListener() {

				@Override
				public void back(String data) {
					resource_starttime.setText(data);
					// The trimmed copy is what publish compares; the field keeps the raw text.
					start_time = data.trim();
				}
			});
			dialog.show();
			break;
		case R.id.resource_endtime_calendar:// 选择截至日期
			if (dialog != null && dialog.isShowing()) {
				break;
			}
			dialog = new CalendarDialog(this, new CalendarDialog.OnCustomDialogListener() {

				@Override
				public void back(String data) {
					resource_endtime.setText(data);
					end_time = data.trim();
				}
			});
			dialog.show();
			break;
		case R.id.resource_loss_iv:// 正常损耗选择单位
			   // Options are rebuilt on each tap. Index 0 is "unit/car" using the current unitS
			   // and index 1 is the ratio label, and the chosen index becomes unit_type2.
			   unitLs = new ArrayList<String>();
			   unitLs.add(unitS+"/"+getStr(R.string.car)); 
			   unitLs.add(getStr(R.string.publish_resource_loss1));
			   new MSpinner(this,resource_type_choose_rl2, new MSpinner.OnChoseListenner() {
			   @Override
			   public void onChoseItem(String msg, int position) { 
				   unit_type2 = position; 
				   // 回显不成功，所以要每次点击都赋值
			       resource_loss_unit.setText(msg);  
			    } 
			   }, unitLs);
			 
			break;
		case R.id.resource_accessory:// 上传货源附件
			showDialog();
			break;
		case R.id.resource_publish:// 发布货源
			// publish runs only when checkLocation finds all four coordinates and has not already
			// shown a location message.
			if (checkLocation())
				publish();
			break;
		case R.id.head_back_ll:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the dictionary code as P_BM. On a usable reply, the matching list (unit for
	 * TRUCK_UNIT, type for RES_CARGO) is replaced with the NAME of each entry, and errors leave
	 * the list as it was.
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

				// A null reply or list keeps the previous contents instead of clearing them.
				if (response == null || response.list == null) {
					return;
				}
				if (TRUCK_UNIT.equals(rtype)) {
					// Clearing first keeps repeated requests, such as the retry in onClick, from
					// duplicating names.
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
		};
		OkHttpClientManager.postAsyn(url, params, callback);

	}

	/**
	 * 获取常用地址
	 */
	private void getCommonAddress() {
		String url = ConstantsUtils.COMMON_ADDRESS_URL;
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
					// With an empty list, commonAddressLs stays as it was, null on first load, so
					// the address buttons do nothing.
					if (size == 0)
						return;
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

	/**
	 * push data to up service
	 */
	private void publish() {
		String url = ConstantsUtils.ADD_RES_PUBLISH;
		needFillagin = false;
		final Map<String, String> params = new HashMap<String, String>();
		Set<String> keySet = info.keySet();
		EditText et;
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String next = iterator.next();
			et = info.get(next);
			// The value is trimmed, so a field holding only spaces counts as empty.
			String s = et.getText().toString().trim();
			// necessary marks GOODS, GOODS_COUNT, LOAD_ADDR, UNLOAD_ADDR, START_TIME, END_TIME,
			// TRAN_FEE, CREATOR_PHONE and CREATOR_NAME as required. All of them except the two
			// addresses get their own message, a focus move and an immediate return.
			if (s == null || ("".equals(s) && necessary(next))) {
				if (next.equals(mustValuse.get(0))) {
					UIUtils.showToast(R.string.publish_resource_goods_count);
					setFocus(et);

					return;
				}
				if (next.equals(mustValuse.get(4))) {
					UIUtils.showToast(R.string.publish_resource_start_time);
					setFocus(et);

					return;
				}
				if (next.equals(mustValuse.get(5))) {
					UIUtils.showToast(R.string.publish_resource_end_time);
					setFocus(et);

					return;
				}
				if (next.equals(mustValuse.get(6))) {
					UIUtils.showToast(R.string.publish_resource_tran_fee);
					setFocus(et);

					return;
				}
				if (next.equals(mustValuse.get(7))) {
					UIUtils.showToast(R.string.publish_resource_creator_phone);
					setFocus(et);

					return;
				}
				if (next.equals(mustValuse.get(8))) {
					UIUtils.showToast(R.string.publish_resource_creator_name);
					setFocus(et);

					return;
				}
				if (next.equals(mustValuse.get(9))) {
					UIUtils.showToast(R.string.publish_resource_goods);
					setFocus(et);

					return;
				}
				// The empty load or unload address reaches this point; it is outlined in red and
				// the loop goes on to mark any others.
				needFillagin = true;
				et.setBackgroundResource(R.drawable.corners8_stroke_red_bg);
			} else {
				// 清空错误背景颜色
				if (s == null || "".equals(s)) {
					continue;
				}
				// A filled field loses any red outline and is sent under its map key, for example
				// "TRAN_FEE" holding "35".
				et.setBackgroundResource(R.drawable.corners8_stroke_bg);
				params.put(next, s);
			}
		}
		if (needFillagin) {
			UIUtils.showToast(getS(R.string.publish_resource_fillall));
			return;
		}
		// 根据日期

		try {
			// The current time is cut to a yyyy-MM-dd string before conversion, so a start date
			// equal to today is not rejected for the time already passed today.
			long time = StringUtils.stringToLong(StringUtils.getFormatedDateTime("yyyy-MM-dd",
					System.currentTimeMillis()));
			// A start date before today is rejected, and a start after the end is rejected; equal
			// start and end dates pass.
			if (!StringUtils.isEmpty(start_time)) {
				if (StringUtils.stringToLong(start_time) < time) {
					UIUtils.showToast(R.string.publish_resource_time2);
					return;
				}
			}
			if (!StringUtils.isEmpty(start_time)
					&& !StringUtils.isEmpty(end_time)) {
				if (StringUtils.stringToLong(start_time) > StringUtils.stringToLong(end_time)) {
					UIUtils.showToast(R.string.publish_resource_time);
					return;
				}
			}
		} catch (ParseException e2) {
			e2.printStackTrace();
		}

		// The dialog stays up until one of the callbacks below calls ProgressUtil.hide.
		ProgressUtil.show((Activity) mContext,
				getResources().getString(R.string.publish_dialog));
		params.put("GOODS_CN", resource_type.getText().toString());
		// Both the unit and its display name are sent as the same label text.
		params.put("GOODS_UNIT", resource_mount_unit.getText().toString());
		params.put("GOODS_UNIT_CN", resource_mount_unit.getText().toString());
		params.put("PROD_STATUS_CN", getS(R.string.mypublish_state_ok));
		// Every new posting is sent with the fixed status code "YFB" and its matching label.
		params.put("PROD_STATUS", "YFB");
		// 0按单位，其他按比例
		if (unit_type2 == 0) {
			if (!StringUtils.isEmpty(resource_loss3.getText().toString().trim())) {
				params.put("NORMAL_LOSS", resource_loss3.getText().toString()
						.trim());
				params.put("NORMAL_LOSS_TYPE", "DZ");
			}
		} else {
			if (!StringUtils.isEmpty(resource_loss3.getText().toString().trim())) {
				params.put("NORMAL_LOSS", resource_loss3.getText().toString()
						.trim());
				params.put("NORMAL_LOSS_TYPE", "BL");
			}
		}
		// 发布人id，企业名称
		params.put("CREATOR", userDetail.USER_ID);
		params.put("ENT_NAME", userDetail.ENT_NAME);
		// 装货经纬度
		params.put("LOAD_LONGITUDE", LOAD_LONGITUDE);
		params.put("LOAD_LATITUDE", LOAD_LATITUDE);
		// 卸货经纬度
		params.put("UNLOAD_LONGITUDE", UNLOAD_LONGITUDE);
		params.put("UNLOAD_LATITUDE", UNLOAD_LATITUDE);
		// These keys were also filled by the loop; writing them again sends the same trimmed text.
		params.put("CREATOR_NAME", resource_owner_name.getText().toString()
				.trim());
		params.put("CREATOR_PHONE", resource_owner_phone.getText().toString()
				.trim());
		// 图片Id
		params.put("IDSEQSTR", logo_ID);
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
		// The first checked scope option wins, and with none checked the scope falls back to
		// "ALL".
		if (resource_cb1.isChecked()) {
			params.put("SHOW_SCOPE", "ALL");
			params.put("SHOW_SCOPE_CN", getS(R.string.publish_resource_public_cn));

		} else if (resource_cb2.isChecked()) {
			params.put("SHOW_SCOPE", "ATTENTION");
			params.put("SHOW_SCOPE_CN",
					getS(R.string.publish_resource_attention_cn));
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
				// The server message is shown whatever the result; only returnCode "00" closes
				// this screen.
				show(response.messageInfo);
				ProgressUtil.hide();
				if (!response.returnCode.equals("00"))
					return;
				// On success this activity finishes, and the published-list screen starts with
				// FLAG_ACTIVITY_NEW_TASK added.
				finish();
				Intent intent = new Intent(mContext, MPublishActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		OkHttpClientManager.postAsyn(url, params, callback);
	}

	/**
	 * For the goods-type and date fields, focus moves to the matching picker icon; any other view
	 * is made focusable and focused itself.
	 */
	private void setFocus(View v) {
		switch (v.getId()) {
		case R.id.resource_type:// 货物类型
			resource_type_choose.setFocusable(true);
			resource_type_choose.setFocusableInTouchMode(true);
			resource_type_choose.requestFocus();
			resource_type_choose.requestFocusFromTouch();
			break;
		case R.id.resource_starttime:// 选择开始日期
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
	 * Matches by suffix, so a key counts as required when it ends with any listed name; for
	 * example, "UNLOAD_ADDR" matches both "LOAD_ADDR" and "UNLOAD_ADDR".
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
	 * The toast is posted to the UI thread, so it appears whichever thread runs the response
	 * callback.
	 */
	private void show(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Prefills the owner fields from the profile; with no profile they stay as laid out.
	 */
	private void fillData() {
		if (userDetail != null) {
			resource_owner_name.setText(userDetail.APPLICANT_NAME);
			resource_owner_phone.setText(userDetail.PHONE);
		}
	}

	/**
	 * map results for location (0: load place, 1: unload place) and picture
	 * results
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Cancelled results are skipped entirely, while super is called for every result.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// 如果是直接从相册获取
				// The gallery URI is resolved to a file path, a reduced copy is made, and that
				// copy is uploaded.
				cameraFile = new File(PictureUtil.getImgPage(data.getData()));
				userLogoPath = PictureUtil.getSmallFilePath(cameraFile
						.getAbsolutePath());
				sendImg();
				break;
			case CAMERA_REQUEST_CODE:// 如果是调用相机拍照时
				// With a saved-state bundle, the camera result uses the path shootPic cached under
				// "imgUrl", and only when ImageError is set and storage is mounted. Either way,
				// this case ends here.
				if (bundle != null) {
					String imageError = bundle.getString("ImageError");
					if (!StringUtils.isEmpty(imageError) && hasSdcard()) {
						if (!hasSdcard()) {
							Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
									Toast.LENGTH_SHORT).show();
						} else {
							cameraFile = new File(CacheUtils.getString(mContext,
									"imgUrl", ""));
							userLogoPath = PictureUtil.getSmallFilePath(cameraFile
									.getAbsolutePath());
							sendImg();
						}
					}
					break;
				}
				// Otherwise the in-memory cameraFile is used. It is null when shootPic never
				// created a file, and that case shows the insufficient-memory message.
				if (hasSdcard()) {
					if (cameraFile != null) {
						userLogoPath = PictureUtil.getSmallFilePath(Uri
								.fromFile(cameraFile).getPath());
					} else {
						UIUtils.showToast(R.string.insufficient_memory);
						return;
					}
					sendImg();
				} else {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			// MapActivity returns "longitude,latitude,address", which is also cached for restoring
			// in initGui. For example, "113.2,23.1,Dock 5" sets the two coordinates and shows
			// "Dock 5".
			case 0:
				String info = data.getStringExtra("info");
				if (info != null) {
					String[] split = info.split(",");
					CacheUtils.putString(mContext, "LOAD_LOCATION", info);
					LOAD_LONGITUDE = split[0];
					LOAD_LATITUDE = split[1];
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
					resource_towhere.setText(split2[2]);
				}

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * show custom dialog for getting pic
	 */
	public void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("请选择上传图片的方式")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				})
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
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
	 * get pic from camera
	 */
	public void shootPic() {
		// With storage mounted, the target folder is created, a file named after the current
		// millis with ".jpg" is set as EXTRA_OUTPUT, and its path is cached under "imgUrl".
		// Without storage, the camera still starts but no output file is set.
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			File f = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
			if (!f.exists()) {
				f.mkdirs();
			}
			cameraFile = new File(ConstantsUtils.SAVE_IMAGES_FOLDER
					+ Calendar.getInstance().getTimeInMillis() + ".jpg");
			CacheUtils.putString(mContext, "imgUrl",
					cameraFile.getAbsolutePath());
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * check location of map is right
	 * 
	 * @return
	 */
	private boolean checkLocation() {
		// The load coordinates are checked before the unload ones, and only the message for the
		// first missing value is shown.
		boolean b = false;
		if (StringUtils.isEmpty(LOAD_LONGITUDE)) {
			UIUtils.showToast(R.string.publish_resource_location);
		} else if (StringUtils.isEmpty(LOAD_LATITUDE)) {
			UIUtils.showToast(R.string.publish_resource_location);
		} else if (StringUtils.isEmpty(UNLOAD_LONGITUDE)) {
			UIUtils.showToast(R.string.publish_resource_location2);
		} else if (StringUtils.isEmpty(UNLOAD_LATITUDE)) {
			UIUtils.showToast(R.string.publish_resource_location2);
		} else {
			b = true;
		}
		return b;
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 320 by 320 pixels, with the image returned in the
		// result data, under RESULT_REQUEST_CODE.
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
		intent.putExtra("scaleUpIfNeeded", true); // 去黑边
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	// 判断sd卡是否存在
	public boolean hasSdcard() {
		// Returns true only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get pic from local pic
	 */
	public void localPic() {
		// Opens a picker over external images; its result arrives under IMAGE_REQUEST_CODE and is
		// handled in onActivityResult.
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentFromGallery.setAction(Intent.ACTION_PICK);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	/**
	 * send file to up service
	 */
	private void sendImg() {
		try {
			OkHttpClientManager
					.getUploadDelegate()
					.postAsyn(
							ConstantsUtils.UPLOAD_IMG_URL2,
							"img",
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
										ImageUtils
												.loadImage(
														"file://" + userLogoPath,
														resource_accessory);
									} else {
										UIUtils.showToast(response.messageInfo);
									}
								}
							}, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching mode clears the other loss field and makes it unfocusable, so only one loss
		// value can be edited; unit_type records 1 for per-unit and 2 for ratio.
		switch (checkedId) {
		case R.id.resource_loss_rb1:// 按单位收取，可编辑
			unit_type = 1;
			resource_loss.setFocusableInTouchMode(true);
			resource_loss.setFocusable(true);
			resource_loss2.setText("");
			resource_loss2.setFocusable(false);
			resource_loss2.setFocusableInTouchMode(false);
			break;
		case R.id.resource_loss_rb2:// 按比例收取，可编辑
			unit_type = 2;
			resource_loss2.setFocusableInTouchMode(true);
			resource_loss2.setFocusable(true);
			resource_loss.setText("");
			resource_loss.setFocusable(false);
			resource_loss.setFocusableInTouchMode(false);
			break;

		default:
			break;
		}

	}

}
