/*
 * Base list adapter that keeps its own copy of the row data and leaves only row binding to
 * subclasses. getView gets a recycled or newly inflated ViewHolder for the item layout and passes
 * it, with the item, to convert. append replaces or extends the rows and triggers a redraw.
 */
package com.yh.dzy.entrust.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function: 通用列表适配器，子类只需实现 convert
 * 成员名刻意不用 mContext、type、count 等：匿名子类的 convert 里这些名字指外部页面的成员。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context adapterContext;
    /**
     * Copy of the caller's list: later changes to that list reach the adapter only through append
     * or through edits to getAll().
     */
    private final ArrayList<T> adapterDatas = new ArrayList<T>();
    private final int itemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.adapterContext = context;
        this.itemLayoutId = itemLayoutId;
        if (datas != null) {
            adapterDatas.addAll(datas);
        }
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    /** isClear 为 true 时替换全部行，否则追加到末尾；list 可为 null */
    public void append(List<T> list, boolean isClear) {
        if (isClear) {
            adapterDatas.clear();
        }
        if (list != null) {
            adapterDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 返回适配器自己的 ArrayList，修改后调用 notifyDataSetChanged */
    public List<T> getAll() {
        return adapterDatas;
    }

    @Override
    public int getCount() {
        return adapterDatas.size();
    }

    @Override
    public T getItem(int position) {
        return adapterDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id names a different item after rows are replaced
        // or inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes convertView on for reuse; ViewHolder reads the holder back from that view's tag.
        ViewHolder holder = ViewHolder.get(adapterContext, convertView, parent, itemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
