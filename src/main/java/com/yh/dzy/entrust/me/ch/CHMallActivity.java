/*
 * Lists gifts with their needed points and remaining stock in a grid that can be pulled both ways,
 * and shows the user's current points above it. Each time the activity starts, onStart reloads
 * page 1 of the goods and fetches the user details again, so returning from another screen shows
 * current stock and points. getData posts only the page number, advances pageIndex on success and
 * records totalPage, which pull-up compares against to decide whether another page exists. Tapping
 * a gift opens GoodsDetailActivity with its id; the introduce text opens CHIntroducesActivity.
 */
package com.yh.dzy.entrust.me.ch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.adapter.ViewHolder;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.MallGoodsEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.me.CHIntroducesActivity;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.GsonUtil;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;

/**
 * @annotation:CH商城
 */
public class CHMallActivity extends BaseActivity implements View.OnClickListener,
PullToRefreshBase.OnRefreshListener2<GridView> {

    private PullToRefreshGridView ch_mall_gv;
    private LinearLayout head_back_ll;
    private TextView header_title;

    /**
     * Next page to request; getData(true) sets it to 1, and it is incremented only after a
     * successful response.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last successful response; 0 until the first success.
     */
    private int totalPage;
    private CommonAdapter<MallGoodsEntity.GoodsEntity> mAdapter;
    private TextView ch_count;
    private TextView ch_introduce;

    private UserDetailEntity userDetailEntity;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ch_mall;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.ch_mall);

        ch_mall_gv = (PullToRefreshGridView) findViewById(R.id.ch_mall_gv);
        ch_count = (TextView) findViewById(R.id.ch_count);
        ch_introduce = (TextView) findViewById(R.id.ch_introduce);

        ch_count = (TextView) findViewById(R.id.ch_count);
        ch_introduce = (TextView) findViewById(R.id.ch_introduce);
        initGv();
    }

    private void initGv(){
        mAdapter = new CommonAdapter<MallGoodsEntity.GoodsEntity>(mContext, null,
                R.layout.item_ch_mall) {
            @Override
            public void convert(ViewHolder helper, final MallGoodsEntity.GoodsEntity item, final int position) {
                // Each cell shows the image from LIST_URL, the name, NEED_POINT followed by a unit
                // string and GIFT_STORE followed by a unit string.
                helper.setServerImg(R.id.ch_mall_iv,item.LIST_URL);
                helper.setText(R.id.ch_mall_title, item.GIFT_NAME);
                helper.setText(R.id.ch_mall_ch_count, item.NEED_POINT + getStr(R.string.ch_detail_ch));
                helper.setText(R.id.ch_mall_surplus_count, item.GIFT_STORE + getStr(R.string.ch_detail_share));

                // The listener is attached again on every bind, so a recycled cell opens the gift
                // it currently shows; item is final so that the listener can capture it.
                helper.setOnClick(R.id.item_ch_mall_root, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(CHMallActivity .this,GoodsDetailActivity.class);
                        intent.putExtra("GOODS_ID", item.POINT_GIFT_ID);
                        startActivity(intent);
                    }
                });
            }
        };
        ch_mall_gv.setAdapter(mAdapter);
        
    }
    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        ch_mall_gv.setMode(PullToRefreshBase.Mode.BOTH);
        ch_mall_gv.setOnRefreshListener(this);
        ch_introduce.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Because loading happens here and not in initData, both requests run again whenever the
        // activity comes back into view.
        getData(true);
        getUserDetail();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ch_introduce:
                Intent intent = new Intent(mContext, CHIntroducesActivity.class);
                startActivity(intent);
                break;
            case R.id.head_back_ll:
                finish();
                break;

            default:
                break;
        }
    }

    private void getData(final boolean isClear) {
        // A fresh load resets pageIndex itself; appended loads keep the current page.
        if (isClear) {
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
            pageIndex = 1;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("currentPage", pageIndex + "");
        OkHttpClientManager.postAsyn(ConstantsUtils.GOODS_LIST, params,
                new OkHttpClientManager.ResultCallback<MallGoodsEntity>() {

            @Override
            public void onError(Request request, Exception e) {

                UIUtils.showToast(R.string.server_error);
                ch_mall_gv.onRefreshComplete();
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(MallGoodsEntity response) {
                ProgressUtil.hide();
                ch_mall_gv.onRefreshComplete();

                // Only code 00 advances paging; other codes show messageInfo and keep pageIndex,
                // so the next pull asks for the same page.
                if (response.returnCode.equals("00")) {
                    response.list.size();
                    pageIndex++;
                    totalPage = response.totalPage;
                    mAdapter.append(response.list, isClear);
                    mAdapter.notifyDataSetChanged();

                } else {
                    UIUtils.showToast(response.messageInfo);
                }

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        pageIndex = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // With totalPage 2 and both pages loaded, pageIndex is 3, so pull-up only ends the refresh
        // after 1000 ms and shows the no-more-data toast.
        if (totalPage >= pageIndex) {
            getData(false);
        } else {
            ch_mall_gv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ch_mall_gv.onRefreshComplete();
                    UIUtils.showToast(R.string.no_moer_data);
                }
            }, 1000);
        }

    }

    /**
     * Fetches details for the cached USER_ID and stores the whole response as JSON under
     * user_info. It then reads the user info from the application and shows its USER_POINT after
     * the available-points label. Unlike getData it touches neither the progress dialog nor the
     * grid.
     */
    private void getUserDetail() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
        OkHttpClientManager.postAsyn(ConstantsUtils.USER_DETAIL_URL, params,
                new OkHttpClientManager.ResultCallback<UserDetailEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(UserDetailEntity response) {
                if (response.returnCode.equals("00")) {
                    CacheUtils.putString(mContext, "user_info",
                            GsonUtil.gson.toJson(response));
                    userDetailEntity = application.getUserInfo();
                    ch_count.setText(getStr(R.string.ch_detail_available2) + userDetailEntity.USER_POINT);
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

}
