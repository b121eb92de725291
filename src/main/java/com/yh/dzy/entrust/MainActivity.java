/*
 * Hosts four bottom tabs in a RadioGroup and swaps their fragments in one content container.
 * initAction registers this activity as the listener and then checks the home button, so the first
 * tab is built through the same onCheckedChanged path as a user tap. onCheckedChanged recolors
 * every button and hands the matching tab to showTab. showTab adds that tab's fragment under its
 * tag on the first visit, and on later visits shows it and hides the others. Fragments are found
 * by tag rather than kept in fields, so any fragment already in the FragmentManager is reused
 * instead of duplicated.
 */
package com.yh.dzy.entrust;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.base.BaseFragment;
import com.yh.dzy.entrust.home.HomeFragment;
import com.yh.dzy.entrust.me.MeFragment;
import com.yh.dzy.entrust.message.MessageFragment;
import com.yh.dzy.entrust.order.OrderFragment;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.Enums.TabName;

/**
 * @Function: 主页：底部四个标签（首页、消息、订单、我的），标签页按 tag 添加，切换时显示/隐藏
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /** 下标为 TabName.ordinal() */
    private static final int[] TAB_IDS = { R.id.main_tab_home_rb, R.id.main_tab_message_rb,
            R.id.main_tab_order_rb, R.id.main_tab_me_rb };
    /**
     * Parallel to TAB_IDS: both arrays are indexed by TabName.ordinal(), so their order must match
     * the enum's declaration order. The tag at a tab's ordinal names that tab's fragment in the
     * FragmentManager.
     */
    private static final String[] TAGS = { ConstantsUtils.HOME_FRAGMENT_TAG, ConstantsUtils.MESSAGE_FRAGMENT_TAG,
            ConstantsUtils.ORDER_FRAGMENT_TAG, ConstantsUtils.ME_FRAGMENT_TAG };
    private RadioGroup main_tab_rg;
    /**
     * Tab last passed to showTab; it is null until the first check, so the first call always gets
     * through.
     */
    private TabName currentTab;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initGui() {
        main_tab_rg = (RadioGroup) findViewById(R.id.main_tab_rg);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAction() {
        main_tab_rg.setOnCheckedChangeListener(this);
        // The listener is set before this check, and the check is what creates and shows the home
        // fragment on launch. With the two lines swapped, no callback would fire and the content
        // area would stay empty.
        main_tab_rg.check(TAB_IDS[TabName.HOME.ordinal()]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (TabName tab : TabName.values()) {
            RadioButton rb = (RadioButton) findViewById(TAB_IDS[tab.ordinal()]);
            // The color follows each button's own checked state, so every button is repainted on
            // each change, not only the newly checked one.
            rb.setTextColor(getResources().getColor(rb.isChecked() ? R.color.green : R.color.text_gray));
            if (TAB_IDS[tab.ordinal()] == checkedId) {
                showTab(tab);
            }
        }
    }

    /** 显示 tab 对应的页面并隐藏其余；已添加过的页面重新显示时刷新网络数据 */
    private void showTab(TabName tab) {
        // RadioGroup.check() 会回调两次
        if (tab == currentTab) {
            return;
        }
        // Set before the transaction, so a repeated callback for the same tab returns early above.
        currentTab = tab;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment shown = null;
        for (TabName t : TabName.values()) {
            Fragment f = fm.findFragmentByTag(TAGS[t.ordinal()]);
            if (t != tab) {
                if (f != null) {
                    ft.hide(f);
                }
            } else if (f == null) {
                // First visit: the new fragment builds its view and data in
                // BaseFragment.onCreateView, so shown stays null and initNetData is not called for
                // it.
                ft.add(R.id.main_content_fl, newFragment(t), TAGS[t.ordinal()]);
            } else {
                ft.show(f);
                shown = (BaseFragment) f;
            }
        }
        // commit() only schedules the transaction, so initNetData below runs before the show takes
        // effect, on a fragment that is already attached.
        ft.commit();
        if (shown != null) {
            shown.initNetData();
        }
    }

    /**
     * Maps a tab to a fresh fragment instance; HOME falls through to the default branch.
     */
    private BaseFragment newFragment(TabName tab) {
        switch (tab) {
        case MESSAGE:
            return new MessageFragment();
        case ORDER:
            return new OrderFragment();
        case ME:
            return new MeFragment();
        default:
            return new HomeFragment();
        }
    }

    /**
     * Goes through the RadioGroup rather than calling showTab directly, so the button colors are
     * updated in onCheckedChanged as well.
     */
    public void setHome() {
        main_tab_rg.check(TAB_IDS[TabName.HOME.ordinal()]);
    }

    public void setOrder() {
        main_tab_rg.check(TAB_IDS[TabName.ORDER.ordinal()]);
    }
}
