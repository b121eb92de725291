/*
 * Builds fixed lists from string resources: type 1 gives the one-entry message category list, and
 * any other type gives an empty list.
 */
package com.yh.dzy.entrust.utils;

import com.yh.dzy.entrust.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function: 本地固定列表数据
 */
public class DataUtils {

    /** type 1：消息分类 */
    public static List<String> getData(int type) {
        List<String> ls = new ArrayList<String>();
        if (type == 1) {
            ls.add(UIUtils.getResources().getString(R.string.message_type_system));
        }
        return ls;
    }
}
