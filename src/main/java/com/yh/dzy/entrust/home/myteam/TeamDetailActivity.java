/*
 * Shows one user's profile, looked up by the "User_ID" intent extra, and lets the viewer send that
 * user a friend request. initData reads the extras and starts an asynchronous detail request. A
 * "00" response hands the entity to paddingData. paddingData fills the common fields, then picks
 * the status icon, name source and certificate images by USER_TYPE and AUTH_FLAG. The add button
 * posts the same friend request SearchActivity sends and opens TeamListActivity on success.
 */
package com.yh.dzy.entrust.home.myteam;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.BaseEntity;
import com.yh.dzy.entrust.entity.UserDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.CacheUtils;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;
import com.yh.dzy.entrust.view.CircleImageView;
import com.yh.dzy.entrust.view.RatingBarView;

import java.util.HashMap;

/**
 * Built on BaseActivity's getContentLayout, initGui, initAction and initData hooks. Both click
 * targets are handled in the single onClick below.
 */
public class TeamDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initData from the intent extra; the add-friend click handler reuses it as the id to
     * befriend.
     */
    private String User_ID;
    private LinearLayout head_back_ll;
    private TextView head_title;
    private ImageView team_detail_upload_iv, team_detail_upload_iv2, team_detail_upload_iv3;
    private TextView team_detail_username, team_detail_phone, receiving_count_tv, complete_count_tv,
            receiving_count_tv2, team_detail_add_tv;

    private RatingBarView starView;
    private ImageView user_type_iv;
    private CircleImageView team_detail_logo;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_team_detail;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        head_title = (TextView) findViewById(R.id.header_title);

        team_detail_upload_iv = (ImageView) findViewById(R.id.team_detail_upload_iv);
        team_detail_upload_iv2 = (ImageView) findViewById(R.id.team_detail_upload_iv2);
        team_detail_upload_iv3 = (ImageView) findViewById(R.id.team_detail_upload_iv3);
        team_detail_add_tv = (TextView) findViewById(R.id.team_detail_add_tv);

        team_detail_username = (TextView) findViewById(R.id.team_detail_username);
        team_detail_phone = (TextView) findViewById(R.id.team_detail_phone);
        receiving_count_tv = (TextView) findViewById(R.id.receiving_count_tv);

        complete_count_tv = (TextView) findViewById(R.id.complete_count_tv);
        starView = (RatingBarView) findViewById(R.id.starView);

        user_type_iv = (ImageView) findViewById(R.id.user_type_iv);
        team_detail_logo = (CircleImageView) findViewById(R.id.team_detail_logo);

        receiving_count_tv2 = (TextView) findViewById(R.id.receiving_count_tv2);

    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        team_detail_add_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Any non-empty "MyFriend" extra hides the add button; when the extra is absent or empty,
        // the button stays visible.
        String MyFriend = getIntent().getStringExtra("MyFriend");
        if(!StringUtils.isEmpty(MyFriend)){
            team_detail_add_tv.setVisibility(View.GONE);
        }
        User_ID = getIntent().getStringExtra("User_ID");
        getUserDetail(User_ID);
    }

    @Override
    public void onClick(View v) {
        // Only the back row and the add button register this listener, so the default case is not
        // reached by either of them.
        switch (v.getId()) {
            case R.id.team_detail_add_tv://加好友
                sendRequst(User_ID);
                break;

            case R.id.head_back_ll:
                finish();
                break;

            default:
                break;
        }

    }

    private void getUserDetail(String User_ID) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the friend request, only the viewed user's id is posted here; the viewer's cached
        // id is not sent.
        params.put("USER_ID", User_ID);

        OkHttpClientManager.postAsyn(ConstantsUtils.USER_DETAIL_URL, params,
                new OkHttpClientManager.ResultCallback<UserDetailEntity>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure a generic server-error toast appears and the views keep their
                        // layout defaults.
                        UIUtils.showToast(R.string.server_error);
                        ProgressUtil.hide();
                    }

                    @Override
                    public void onResponse(UserDetailEntity response) {
                        ProgressUtil.hide();
                        // Only "00" fills the screen; any other code shows messageInfo and leaves
                        // every view as the layout set it.
                        if (response.returnCode.equals("00")) {
                            paddingData(response);
                        } else {
                            UIUtils.showToast(response.messageInfo);
                        }

                    }

                });

    }


    /**
     * Common fields are set first. Then at most one USER_TYPE branch (SJ, CZ or HZ) sets the name,
     * the status icon and the certificate images. For an empty or other type, only the common
     * fields and the title change.
     */
    private void paddingData(UserDetailEntity user) {
        team_detail_phone.setText(user.PHONE);
        //星级
        double star_count = user.AVERAGE_STAR_LEVEL;
        // The rating is halved before display; for example, an AVERAGE_STAR_LEVEL of 7 gives
        // setStar(3.5).
        starView.setStar(star_count / 2);
        //已完成订单
        complete_count_tv.setText(user.COMPLETE_ORDER_AMOUNT + "");

        //图片
        ImageUtils.loadImage(user.HEAD_URL, team_detail_logo);

        // This title is the default; only the HZ branch below overrides it.
        head_title.setText(UIUtils.getResources().getString(R.string.my_team_title3));

        // The isEmpty check comes before equals, so an empty USER_TYPE falls through all three
        // branches.
        if (!StringUtils.isEmpty(user.USER_TYPE) && user.USER_TYPE.equals("SJ")) {
            //已接订单
            receiving_count_tv.setText(user.RECEIVE_ORDER_AMOUNT + "");

            // Verified SJ users get their NAME and a _02 image for each URL that is present; a
            // missing URL leaves that image as the layout set it.
            if (!StringUtils.isEmpty(user.AUTH_FLAG) && user.AUTH_FLAG.equals("YRZ")) {
                user_type_iv.setBackgroundResource(R.drawable.user_status_01);
                team_detail_username.setText(user.NAME);

                //驾驶证
                if (!StringUtils.isEmpty(user.DRIVING_LICENCE_URL)) {
                    team_detail_upload_iv.setImageResource(R.drawable.authentication_driving_license_02);
                }
                //行驶证
                if (!StringUtils.isEmpty(user.RUN_LICENCE_URL)) {
                    team_detail_upload_iv2.setImageResource(R.drawable.authentication_driving_license_rb2_02);
                }
                //车辆照片
                if (!StringUtils.isEmpty(user.CAR_URL)) {
                    team_detail_upload_iv3.setImageResource(R.drawable.authentication_vehicle_photo_02);
                }

            } else {
                // Unverified SJ users get the _01 version of all three images, and their name is
                // not filled in.
                user_type_iv.setBackgroundResource(R.drawable.user_status_02);
                team_detail_upload_iv.setImageResource(R.drawable.authentication_driving_license_01);
                team_detail_upload_iv2.setImageResource(R.drawable.authentication_driving_license_rb2_01);
                team_detail_upload_iv3.setImageResource(R.drawable.authentication_vehicle_photo_01);

            }

        } else if (!StringUtils.isEmpty(user.USER_TYPE) && user.USER_TYPE.equals("CZ")) {
            //已接订单
            receiving_count_tv.setText(user.RECEIVE_ORDER_AMOUNT + "");

            // For verified CZ users, each certificate image is set in both cases: _02 when its URL
            // is present, _01 when it is empty.
            if (!StringUtils.isEmpty(user.AUTH_FLAG) && user.AUTH_FLAG.equals("YRZ")) {
                user_type_iv.setBackgroundResource(R.drawable.compay_status_01);
                // CZ users are named by ENT_NAME rather than NAME, the same as HZ below.
                team_detail_username.setText(user.ENT_NAME);
                //身份证审核状态
                if (!StringUtils.isEmpty(user.ID_URL)) {
                    team_detail_upload_iv.setImageResource(R.drawable.authentication_id_02);
                } else {
                    team_detail_upload_iv.setImageResource(R.drawable.authentication_id_01);
                }

                //营业执照审核状态
                if (!StringUtils.isEmpty(user.LICENSE_URL)) {
                    team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_02);
                } else {
                    team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_01);
                }

                //道路运输许可证审核状态
                if (!StringUtils.isEmpty(user.RALD_TRAN_LICENCE_URL)) {
                    team_detail_upload_iv3.setImageResource(R.drawable.authentication_transportation_license_02);
                } else {
                    team_detail_upload_iv3.setImageResource(R.drawable.authentication_transportation_license_01);
                }
            } else {
                // Unverified CZ users fall back to the _01 version of all three images, and the
                // name stays unset.
                user_type_iv.setBackgroundResource(R.drawable.compay_status_02);
                team_detail_upload_iv.setImageResource(R.drawable.authentication_id_01);
                team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_01);
                team_detail_upload_iv3.setImageResource(R.drawable.authentication_transportation_license_01);

            }
        } else if (!StringUtils.isEmpty(user.USER_TYPE) && user.USER_TYPE.equals("HZ")) {
            // HZ replaces both the title and the label beside receiving_count_tv, so the same
            // RECEIVE_ORDER_AMOUNT value appears under a different label.
            head_title.setText(UIUtils.getResources().getString(R.string.my_team_title2));
            receiving_count_tv2.setText(R.string.my_team_order_count2);
            //已发布订单
            receiving_count_tv.setText(user.RECEIVE_ORDER_AMOUNT + "");

            if (!StringUtils.isEmpty(user.AUTH_FLAG) && user.AUTH_FLAG.equals("YRZ")) {
                user_type_iv.setBackgroundResource(R.drawable.shipper_status_01);
                // HZ shows only two certificates, so the third image view is hidden in both
                // verification states.
                team_detail_upload_iv3.setVisibility(View.GONE);
                team_detail_username.setText(user.ENT_NAME);
                // As with SJ, only URLs that are present switch their image to _02; absent ones
                // keep the layout's image.
                if (!StringUtils.isEmpty(user.ID_URL)) {
                    team_detail_upload_iv.setImageResource(R.drawable.authentication_id_02);
                }
                if (!StringUtils.isEmpty(user.LICENSE_URL)) {
                    team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_02);
                }
            } else {
                user_type_iv.setBackgroundResource(R.drawable.shipper_status_02);
                team_detail_upload_iv3.setVisibility(View.GONE);
                team_detail_upload_iv.setImageResource(R.drawable.authentication_id_01);
                team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_01);
            }
        }

    }

    //加好友
    private void sendRequst(String user_id){

        // Shown before posting and hidden first in both callbacks, so the dialog is dismissed
        // whatever the outcome.
        ProgressUtil.show(this, getStr(R.string.load_dialog));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // Both ids are posted: the viewed user's id and the viewer's cached USER_ID, with an empty
        // string as the default.
        params.put("my_user_id", CacheUtils.getString(mContext, "USER_ID", ""));
        OkHttpClientManager.postAsyn(ConstantsUtils.ADD_FRIEND_URL, params,
                new OkHttpClientManager.ResultCallback<BaseEntity>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ProgressUtil.hide();

                        UIUtils.showToast(R.string.server_error);
                    }

                    @Override
                    public void onResponse(BaseEntity response) {
                        ProgressUtil.hide();

                        // On "00" the server message is shown and TeamListActivity is opened. This
                        // screen is not finished, so it stays on the back stack.
                        if(response.returnCode.equals("00")){
                            UIUtils.showToast(response.messageInfo);
                            //跳转到我的车队界面
                            Intent intent = new Intent(TeamDetailActivity.this, TeamListActivity.class);
                            startActivity(intent);
                        }else{

                            UIUtils.showToast(response.messageInfo);
                        }

                    }

                });

    }

}
