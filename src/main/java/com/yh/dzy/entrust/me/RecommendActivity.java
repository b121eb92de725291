/*
 * Displays the user's own invitation code on a page with a back button; it makes no network
 * request.
 */
package com.yh.dzy.entrust.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.utils.StringUtils;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    private TextView head_title;
    private LinearLayout head_back_ll;
    private TextView recommend_invitation_code_tv;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initGui() {
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.recommend_title);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        recommend_invitation_code_tv = (TextView) findViewById(R.id.recommend_invitation_code_tv);

        // The code is set only when user info exists and its code is non-empty; otherwise the text
        // view keeps whatever the layout gives it.
        if (application.getUserInfo() != null
                && !StringUtils.isEmpty(application.getUserInfo().MY_INVOTE_CODE)) {
            recommend_invitation_code_tv.setText(application.getUserInfo().MY_INVOTE_CODE);
        }

    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The only handled click is the header's back area, which closes the page.
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;

            default:
                break;
        }
    }
}
