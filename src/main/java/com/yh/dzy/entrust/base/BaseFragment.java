/*
 * Base fragment for the main tabs. onAttach keeps the activity as the context, along with the
 * application singleton. onCreateView builds the view through initView and then calls initData
 * with the saved state. initNetData is an empty hook that MainActivity calls when an already-added
 * tab is shown again.
 */
package com.yh.dzy.entrust.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Function: 首页各标签页的基类
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected BaseApplication application;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        application = BaseApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must return the root view; the inflater and container are not passed on, so
        // subclasses inflate with mContext themselves.
        View view = initView();
        initData(savedInstanceState);
        return view;
    }

    public abstract View initView();

    public abstract void initData(Bundle savedInstanceState);

    /** 标签页被切换显示时由 MainActivity 调用，刷新网络数据 */
    public void initNetData() {
    }
}
