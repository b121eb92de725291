/*
 * Application singleton that keeps the last known latitude and longitude in memory and the
 * logged-in user in the preference cache. The user is written with Gson and parsed again on every
 * read. getUserInfo therefore returns a new object on each call, and edits to it are lost unless
 * passed back to setUserDetail. isLogin and isAuthentication act as guards that show a toast when
 * they return false; isLogin also opens the login screen.
 */
package com.yh.dzy.entrust.base;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.login.LoginActivity;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.GsonUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

/**
 * @Function: 应用入口，保存当前用户与定位
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate; reads before the application is created get null.
     */
    private static BaseApplication instance;
    /**
     * Both coordinates stay 0.0 until set.
     */
    private double lat;
    private double lng;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /** 当前用户，每次从缓存 "user_info" 读取；未登录时为 null */
    public UserDetailEntity getUserInfo() {
        String json = CacheUtils.getString(this, "user_info", null);
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.gson.fromJson(json, UserDetailEntity.class);
    }

    public void setUserDetail(UserDetailEntity user) {
        // Passing null removes the key, after which getUserInfo returns null and isLogin fails.
        CacheUtils.putString(this, "user_info", user == null ? null : GsonUtil.gson.toJson(user));
    }

    /** 已登录返回 true，否则提示并打开登录页 */
    public boolean isLogin() {
        if (getUserInfo() != null) {
            return true;
        }
        UIUtils.showToast(R.string.please_log_in);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required because this starts an activity from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return false;
    }

    /** 已认证返回 true，否则提示 */
    public boolean isAuthentication() {
        UserDetailEntity user = getUserInfo();
        // Only the exact value "YRZ" passes; a missing user fails too.
        if (user != null && "YRZ".equals(user.AUTH_FLAG)) {
            return true;
        }
        UIUtils.showToast(R.string.my_team_not_authenticated);
        return false;
    }

    public String getApp_version() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
