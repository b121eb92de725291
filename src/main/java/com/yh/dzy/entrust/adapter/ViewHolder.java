/*
 * Caches the child views of one list row so that repeated binding skips findViewById. The
 * constructor inflates the layout and stores itself as the root view's tag. get returns that
 * tagged holder when the list hands back a recycled row. The chainable setters all go through
 * getView, which looks each id up once and keeps the result in a SparseArray.
 */
package com.yh.dzy.entrust.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.view.RatingBarView;

/**
 * @Function: CommonAdapter 的行视图缓存
 */
public class ViewHolder {
    /**
     * Keyed by view id. A lookup that finds nothing stores null, so the next call for that id
     * searches again.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated with attachToRoot false, so the parent's layout params apply but the ListView
        // does the attaching.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Precondition: a recycled convertView must have been inflated by this class, because its
        // tag is cast to ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * stringId is a string resource id, not a number to display.
     */
    public ViewHolder setText(int viewId, int stringId) {
        TextView tv = getView(viewId);
        tv.setText(stringId);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(drawableId);
        return this;
    }

    /** 加载网络图片 */
    public ViewHolder setServerImg(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.loadImage(url, iv);
        return this;
    }

    /**
     * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public ViewHolder setVisivility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** resId 可以是 drawable 也可以是 color */
    public ViewHolder setBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setTextDrawableRight(int viewId, int drawableId) {
        TextView tv = getView(viewId);
        // The zeros clear the left, top and bottom drawables; only the right one is set, at its
        // intrinsic size.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        return this;
    }

    /** 先去掉旧监听，复用的行不会把新状态记到上一条数据上 */
    public ViewHolder setChecked(int viewId, boolean checked) {
        CheckBox cb = getView(viewId);
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(checked);
        return this;
    }

    /**
     * Call this after setChecked for the same view, because setChecked removes the listener.
     */
    public ViewHolder setOnCheckedChange(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton cb = getView(viewId);
        cb.setOnCheckedChangeListener(listener);
        return this;
    }

    public ViewHolder setStarCount(int viewId, int count) {
        RatingBarView star = getView(viewId);
        star.setStar(count);
        return this;
    }

    public ViewHolder setmClickable(int viewId, boolean clickable) {
        RatingBarView star = getView(viewId);
        star.setmClickable(clickable);
        return this;
    }

    public ViewHolder setAdapter(int viewId, ListAdapter adapter) {
        // Accepts any AbsListView in the row, such as a nested GridView or ListView.
        AbsListView lv = getView(viewId);
        lv.setAdapter(adapter);
        return this;
    }
}
