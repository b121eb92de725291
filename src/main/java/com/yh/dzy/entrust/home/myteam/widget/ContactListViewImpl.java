/*
 * ListView that remembers whether fast scrolling was requested and turns it off while in search
 * mode. Both setters set the real value to "requested and not searching", so either can be called
 * first.
 */
package com.yh.dzy.entrust.home.myteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @Function: 联系人列表：字母快速索引由适配器的分组提供，搜索时隐藏
 */
public class ContactListViewImpl extends ListView {
    private boolean indexEnabled;
    private boolean inSearchMode;

    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        super.setFastScrollEnabled(enabled && !inSearchMode);
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
        super.setFastScrollEnabled(indexEnabled && !inSearchMode);
    }
}
