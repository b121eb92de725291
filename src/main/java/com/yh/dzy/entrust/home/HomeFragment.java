/*
 * Drives the home screen. Each tile opens an activity, gated on the application's login and
 * authentication flags. Banner ads, an unread grab-order count and user details are fetched with
 * asynchronous posts whose callbacks update views or the cache. A background thread with its own
 * Looper resolves the device position from the GPS or network last-known location, stores it on
 * the application object and then requests weather for it. onStart refetches ads only while none
 * have loaded and refreshes the count and user details; onPause stops the banner, and onDestroy
 * unregisters the location listener and quits that thread's Looper.
 */
package com.yh.dzy.entrust.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseFragment;
import com.yh.dzy.entrust.entity.ADEntity;
import com.yh.dzy.entrust.entity.ADTypeEntity;
import com.yh.dzy.entrust.entity.HomeCountEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.entity.WeatherEntity;
import com.yh.dzy.entrust.home.information.InformationListActivity;
import com.yh.dzy.entrust.home.myteam.SearchActivity;
import com.yh.dzy.entrust.home.myteam.TeamListActivity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.location.LocationPoint;
import com.yh.dzy.entrust.location.LocationUtil;
import com.yh.dzy.entrust.me.CHDetailActivity;
import com.yh.dzy.entrust.mypublish.MPublishActivity;
import com.yh.dzy.entrust.resource.ResourceActivity;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.GsonUtil;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.BadgeView;
import com.yh.dzy.entrust.view.HomePicView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shared by most onClick branches; each click overwrites it before starting the activity.
	 */
	private Intent intent;
	private View view;
	private TextView head_title;//头部title
	private RelativeLayout main_home_information_rl;//资讯
	private RelativeLayout home_my_friend_rl;//我的运力
	private RelativeLayout home_send_goods_rl;//货物发布
	private RelativeLayout home_my_send_rl;//我的发布
	private RelativeLayout main_home_add_friend_rl;//添加运力
	private RelativeLayout home_detail_rl;//车货详情
	private RelativeLayout  main_home_select_carrier_rl;//选择承运商
	/**
	 * Banner carousel that stays null until an ad response with at least one item arrives, which
	 * is why onStart and onPause null-check it.
	 */
	private HomePicView pic;
	/**
	 * Assigned only on the network fallback path of getLocation, so onDestroy unregisters it only
	 * when it was actually registered.
	 */
	private LocationListener locationListener;
	/**
	 * Looper of the location thread, captured so onDestroy can quit it and let that thread's loop
	 * return.
	 */
	private Looper locationLooper;
	/**
	 * Null means the ads have not loaded yet. After a "00" response it becomes non-null, even when
	 * empty, which stops onStart from fetching again.
	 */
	private ArrayList<ADTypeEntity> picLs;
	/**
	 * Raw ad items from the last successful response, copied into picLs.
	 */
	public List<ADEntity.ADItemEntity> adList;
	private FrameLayout main_pic_fl;
	private TextView weather_tv;//天气
	private ImageView weather_img;
	/**
	 * Created on the first non-zero grab-order count and reused afterwards.
	 */
	private BadgeView badge; //徽章
	
	@Override
	public View initView() {
		// The inflated root is kept because init and the network callbacks look up child views
		// through it.
		view=UIUtils.inflate(R.layout.fragment_home);
		
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		
		init();

	}

	@Override
	public void initNetData() {
		super.initNetData();
		// The count is only requested when user info exists, so no badge request is made without
		// it.
		if (application.getUserInfo()!=null) {
			getCount();
		}
	}

	private void init() {
	
		head_title=(TextView) view.findViewById(R.id.header_title);
		head_title.setOnClickListener(this);
		weather_img=(ImageView) view.findViewById(R.id.head_weather_img);
		weather_tv=(TextView) view.findViewById(R.id.head_weather_tv);
		main_home_information_rl=(RelativeLayout) view.findViewById(R.id.main_home_information_rl);
		main_home_information_rl.setOnClickListener(this);
		home_my_friend_rl=(RelativeLayout) view.findViewById(R.id.home_my_friend_rl);
		home_my_friend_rl.setOnClickListener(this);
		
		home_send_goods_rl=(RelativeLayout) view.findViewById(R.id.home_send_goods_rl);
		home_send_goods_rl.setOnClickListener(this);
		
		home_my_send_rl=(RelativeLayout) view.findViewById(R.id.home_my_send_rl);
		home_my_send_rl.setOnClickListener(this);
		
		main_home_add_friend_rl=(RelativeLayout) view.findViewById(R.id.main_home_add_friend_rl);
		main_home_add_friend_rl.setOnClickListener(this);
		
		home_detail_rl=(RelativeLayout) view.findViewById(R.id.home_detail_rl);
		home_detail_rl.setOnClickListener(this);
		
		main_home_select_carrier_rl=(RelativeLayout) view.findViewById(R.id.main_home_select_carrier_rl);
		main_home_select_carrier_rl.setOnClickListener(this);
		head_title.setText("首页");
	
		// 定位在带 Looper 的后台线程中进行
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Looper.prepare must run before getLocation because requestLocationUpdates
				// without a Looper argument delivers callbacks on the calling thread's Looper and
				// fails on a thread without one. Looper.loop then blocks, keeping the thread alive
				// for updates until onDestroy quits it.
				Looper.prepare();
				locationLooper = Looper.myLooper();
				getLocation();
				Looper.loop();
			}
		}).start();
		
	}
	@Override
	public void onStart() {
		
		super.onStart();
		// A failed or non-"00" ad request leaves picLs null, so the next onStart retries.
		if (picLs==null) {
			getAd();
		}
		// Restarts the banner that onPause stopped.
		if (pic!=null) {
			pic.start();
		}
		// Refreshes the badge every time the page starts, in addition to initNetData.
		if (application.getUserInfo()!=null) {
			getCount();
		}
		// getUserDetail checks the cached USER_ID itself, so it is called unconditionally.
		getUserDetail();
	};
	@Override
	public void onPause() {
		super.onPause();
		if (pic!=null) {
			pic.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 定位的监听和线程随页面结束
		if (locationListener != null)
			((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		// Quitting ends Looper.loop on the location thread so its run method returns.
		if (locationLooper != null)
			locationLooper.quit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_home_information_rl:
			intent=new Intent(mContext,InformationListActivity.class);
			startActivity(intent);
			break;
		case R.id.home_my_friend_rl:
			// The team list opens only when the user is both logged in and authenticated;
			// otherwise the click does nothing.
			if (!application.isLogin()||!application.isAuthentication()) {
				
			}else {
				intent=new Intent(mContext,TeamListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.home_send_goods_rl:
			if (!application.isLogin()||!application.isAuthentication()) {
				
			}else {
				intent=new Intent(mContext,ResourceActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.home_my_send_rl:
			if (!application.isLogin()||!application.isAuthentication()) {
				
			}else {
				intent=new Intent(mContext,MPublishActivity.class);
				startActivity(intent);
			}
		
			break;
			
		case R.id.main_home_add_friend_rl:
			if (!application.isLogin()||!application.isAuthentication()) {
				
			}else {
				Intent intent = new Intent(mContext, SearchActivity.class);
				startActivity(intent);
			}
		
			break;
		case R.id.home_detail_rl:
			// Car-goods detail requires only login, not authentication.
			if (!application.isLogin()) {
				
			}else {
				intent=new Intent(mContext,CHDetailActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.main_home_select_carrier_rl:
			if (!application.isLogin()||!application.isAuthentication()) {
				
			}else {
				intent=new Intent(mContext,MPublishActivity.class);
				// Same activity as the home_my_send_rl tile, told apart only by the "type" extra
				// "DQR".
				intent.putExtra("type", "DQR");
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 广告栏目
	 */
	private void getAd() {
		HashMap<String, String> params = null;
		OkHttpClientManager.postAsyn(ConstantsUtils.HOME_AD_URL, params,
				new OkHttpClientManager.ResultCallback<ADEntity>() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(ADEntity response) {
						// Only returnCode "00" counts as success; any other code shows the
						// server's messageInfo as a toast.
						if (response.returnCode.equals("00")) {
							picLs = new ArrayList<ADTypeEntity>();
							adList = response.adList;
							int size = adList.size();
							// Each ad maps its image, open type and click URL onto one
							// ADTypeEntity, so three ads give three banner pages.
							for (int i = 0; i < size; i++) {
								ADTypeEntity item = new ADTypeEntity();
								item.imgUrl = adList.get(i).AD_URL;
								item.Type = adList.get(i).OPEN_TYPE;
								item.httpUrl = adList.get(i).CLICK_URL;
								picLs.add(item);
							}
							// An empty list leaves picLs non-null but pic null, so no banner is
							// shown and onStart will not refetch.
							if (picLs.size()==0) {
								return;
							}
							pic = new HomePicView(mContext);
							pic.setData(picLs);
							pic.stop();
							pic.start();
							// The banner is attached to the main_pic_fl container only after its
							// data is set.
							main_pic_fl = (FrameLayout) view.findViewById(R.id.main_pic_fl);
							main_pic_fl.addView(pic.getRootView());
						}else {
							UIUtils.showToast(response.messageInfo);
						}
					}

				});

	}
	/**
	 * 获取首页抢单未读个数
	 */
	private void getCount(){
		HashMap<String, String> params= new HashMap<String, String>();
		// USER_ID comes from the cache, or an empty string when none is stored.
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn(ConstantsUtils.HOME_COUNT_URL,params,
				new OkHttpClientManager.ResultCallback<HomeCountEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						
					}

					@Override
					public void onResponse(HomeCountEntity response) {
						if (response.returnCode.equals("00")) {
							// A non-zero count shows the badge, e.g. 3 shows "3". Zero hides an
							// existing badge and never creates one.
							if (response.GRAB_ORDER_AMOUNT!=0) {
								// The first non-zero count builds and styles the badge on
								// main_home_select_carrier_v; later counts only change its text
								// and show it again.
								if (badge==null){
									View target = view.findViewById(R.id.main_home_select_carrier_v);
									badge = new BadgeView(mContext, target);
									badge.setText(response.GRAB_ORDER_AMOUNT+"");
									badge.setBadgePosition(2);
									badge.setTextColor(Color.WHITE);
									badge.setBadgeBackgroundColor(getResources().getColor(R.color.orange));
									
									badge.setTextSize(12);
									badge.setBadgeMargin(0,0);
									badge.show();
								}else {
									badge.setText(response.GRAB_ORDER_AMOUNT+"");
									badge.show();
								}
							}else {
								if (badge!=null){
									badge.hide();
								}
							}
						}
					}

				});
	}
	/**
	 * 获取当前位置
	 */
	private void getLocation() {
		final LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		// With GPS disabled only a toast is shown; the network provider is not tried.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			// Uses the cached GPS fix instead of waiting for a new one. Null means no fix exists,
			// which switches to the network path.
			Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (lastKnownLocation != null) {

				// 通过GPS获取到定位坐标
				Geocoder gc = new Geocoder(mContext);

				List<Address> addresses = null;
				try {
					// Sleeps the location thread for two seconds before geocoding. Any exception
					// here or from getFromLocation leaves addresses null, so nothing is stored and
					// no weather is fetched.
					Thread.sleep(2000);
					addresses = gc.getFromLocation(lastKnownLocation.getLatitude(),
							lastKnownLocation.getLongitude(), 5);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The first of up to five geocoded addresses decides how the coordinates are
				// handled.
				if (null != addresses && addresses.size() > 0) {

					// For country code "CN" the fix is passed through
					// LocationUtil.wgs_gcj_encrypts and the returned point is stored; any other
					// country stores the raw latitude and longitude.
					if ("CN".equals(addresses.get(0).getCountryCode())) {
						LocationPoint gcj02toEntity = LocationUtil
								.wgs_gcj_encrypts(lastKnownLocation.getLatitude(),
										lastKnownLocation.getLongitude());
						Log.e("Map", "我是GPS : Lat: " + gcj02toEntity.getLat() + " Lng: "
								+ gcj02toEntity.getLng());
						application.setLat(gcj02toEntity.getLat());
						application.setLng(gcj02toEntity.getLng());
						 
					} else {
						application.setLat(lastKnownLocation.getLatitude());
						application.setLng(lastKnownLocation.getLongitude());
						Log.e("Map", "我是GPS : Lat: " + lastKnownLocation.getLatitude()
								+ " Lng: " + lastKnownLocation.getLongitude());

					}
					// Weather is requested only after lat and lng are stored, because getWeather
					// reads them from application.
					getWeather();
					 
				}

			} else {

				// 当GPS信号弱没获取到位置的时候又啊快网络获取
				locationListener = new LocationListener() {

					// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {
						// The listener only logs new positions; it never updates the application's
						// coordinates or the weather.
						if (location != null) {
							Log.e("Map", "我是NetWork，位置发生改变 : Lat: "
									+ location.getLatitude() + " Lng: "
									+ location.getLongitude());
						}
					}
				};

				// Requests updates at most every 1000 ms with a 0 m minimum distance, delivered on
				// this thread's Looper.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0,
						locationListener);
			
				// Coordinates come from the network provider's cached location, not from the
				// listener. Null here means no position is stored and no weather is fetched.
				Location lKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lKnownLocation != null) {
		
					Geocoder gc = new Geocoder(mContext);

					List<Address> adds = null;
					try {
						Thread.sleep(2000);
						adds = gc.getFromLocation(
								lKnownLocation.getLatitude(),
								lKnownLocation.getLongitude(), 5);
					} catch (Exception e1) {

						e1.printStackTrace();
					}

					// Same country-code handling as the GPS branch.
					if (null != adds && adds.size() > 0) {
						if ("CN".equals(adds.get(0).getCountryCode())) {
							LocationPoint gcj02toEntity = LocationUtil
									.wgs_gcj_encrypts(lKnownLocation.getLatitude(),
											lKnownLocation.getLongitude());
							Log.e("Map", "我是NetWork，位置发生改变 : Lat: "
									+ gcj02toEntity.getLat() + " Lng: "
									+ gcj02toEntity.getLng());
							application.setLat(gcj02toEntity.getLat());
							application.setLng(gcj02toEntity.getLng());
							
						} else {
							
							application.setLat(lKnownLocation.getLatitude());
							application.setLng(lKnownLocation.getLongitude());
							
						}
						getWeather();
						
					}
				}
			}

		} else {
			UIUtils.showToast(R.string.gps_error);
		}
	}
	/**
	 * 获取天气
	 */
	private void getWeather() {
		HashMap<String, String> params = null;
		// Coordinates are sent longitude first, then latitude; lng 116.4 and lat 39.9 give
		// "location=116.4,39.9".
		String url=ConstantsUtils.WEATHER_URL + "?location="+application.getLng()+","+application.getLat()
				+"&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";
		OkHttpClientManager.postAsyn(url, params,
				new OkHttpClientManager.ResultCallback<WeatherEntity>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(WeatherEntity response) {
						// Only a non-empty status equal to "success" updates the views.
						if (!StringUtils.isEmpty(response.status) && response.status.equals("success")) {
							// Shows the first day of the first result, with the weather text
							// directly followed by the temperature.
							weather_tv.setText(response.results.get(0).weather_data.get(0).weather+""+response.results.get(0).weather_data.get(0).temperature);
							ImageUtils.loadImage(response.results.get(0).weather_data.get(0).dayPictureUrl, weather_img);
						}
						
					}

				});
	}
	/**
	 * 获取用户信息
	 */
	private void getUserDetail() {
		// Skipped when no USER_ID is cached, so no request is sent in that case.
		if (!StringUtils.isEmpty(CacheUtils.getString(mContext, "USER_ID", ""))) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("USER_ID", CacheUtils.getString(mContext,
					"USER_ID", ""));
			OkHttpClientManager.postAsyn(ConstantsUtils.USER_DETAIL_URL, params,
					new OkHttpClientManager.ResultCallback<UserDetailEntity>() {
	
						@Override
						public void onError(Request request, Exception e) {
							// Unlike the other requests here, a failure shows the server_error
							// toast.
							UIUtils.showToast(R.string.server_error);
	
						}
	
						@Override
						public void onResponse(UserDetailEntity response) {
							if (response.returnCode.equals("00")) {
								
								// On success the whole response is serialized with Gson and cached
								// under the key "user_info".
								CacheUtils.putString(mContext, "user_info",
										GsonUtil.gson.toJson(response));
								
							} else {
								UIUtils.showToast(response.messageInfo);
							}
						}
					});
		}
	}
}
