/*
 * Base activity that sets the layout from getContentLayout and then runs initGui, initData and
 * initAction in that order. Subclasses therefore find their views before loading data and wire
 * listeners last. Subclasses also get the context, the application singleton and the saved-state
 * bundle.
 */
package com.yh.dzy.entrust.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * @Function: 页面基类：setContentView 后依次调用 initGui、initData、initAction
 */
public abstract class BaseActivity extends Activity {
    protected Context mContext;
    protected BaseApplication application;
    /** onCreate 收到的 savedInstanceState */
    protected Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that initGui can call findViewById.
        setContentView(getContentLayout());
        mContext = this;
        application = BaseApplication.getInstance();
        // Null on a first launch; after recreation it holds the marker strings written in
        // onSaveInstanceState.
        bundle = savedInstanceState;
        initGui();
        initData();
        initAction();
    }

    /** 被回收后重建时，页面据此知道拍照或定位的结果已丢失 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ImageError", "Error");
        outState.putString("LocationError", "Error");
    }

    protected String getStr(int resId) {
        return getResources().getString(resId);
    }

    protected abstract int getContentLayout();

    protected abstract void initGui();

    protected abstract void initData();

    protected abstract void initAction();
}
