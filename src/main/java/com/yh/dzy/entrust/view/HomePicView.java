/*
 * Turns a list of ads into fading pages of a ViewFlipper that advances on a timer; tapping a page
 * opens that ad's link. setData replaces all pages, start and stop drive the timer, and
 * getRootView hands the flipper to the caller to place in a layout.
 */
package com.yh.dzy.entrust.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.yh.dzy.entrust.entity.ADTypeEntity;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.StringUtils;

import java.util.ArrayList;

/**
 * @Function: 首页广告轮播，点击打开广告链接
 */
public class HomePicView {
    /**
     * Milliseconds each page stays before the next.
     */
    private static final int FLIP_INTERVAL = 4000;
    private Context mContext;
    private ViewFlipper flipper;

    public HomePicView(Context context) {
        mContext = context;
        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(FLIP_INTERVAL);
        flipper.setInAnimation(context, android.R.anim.fade_in);
        flipper.setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setData(ArrayList<ADTypeEntity> data) {
        // Old pages are removed so repeated calls replace the content instead of adding to it.
        flipper.removeAllViews();
        for (final ADTypeEntity item : data) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImage(item.imgUrl, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link leaves the tap with no effect; each listener captures its own
                    // item.
                    if (!StringUtils.isEmpty(item.httpUrl)) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.httpUrl)));
                    }
                }
            });
            flipper.addView(iv);
        }
    }

    /** 开始自动轮播，重复调用无副作用 */
    public void start() {
        flipper.startFlipping();
    }

    public void stop() {
        flipper.stopFlipping();
    }

    public View getRootView() {
        return flipper;
    }
}
