/*
 * Full-screen image viewer on black: each URL in the imageList extra becomes one ViewFlipper page,
 * a bottom counter shows current/total, and horizontal flings move one page at a time without
 * wrapping. The starting page comes from the position extra.
 */
package com.yh.dzy.entrust.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.yh.dzy.entrust.utils.ImageUtils;

import java.util.ArrayList;

/**
 * @Function: 全屏查看图片，左右滑动翻页；extras: "imageList" 图片地址, "position" 起始页
 */
public class ViewPagerActivity extends Activity {
    private ViewFlipper flipper;
    private TextView page_tv;
    private GestureDetector detector;
    /**
     * Page total, used for the last-page bound and the counter.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
        ArrayList<String> imageList = extras.getStringArrayList("imageList");
        count = imageList.size();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        flipper = new ViewFlipper(this);
        for (String url : imageList) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageUtils.loadImage(url, iv);
            flipper.addView(iv);
        }
        root.addView(flipper);
        page_tv = new TextView(this);
        page_tv.setTextColor(Color.WHITE);
        page_tv.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Raises the counter 24dp above the bottom edge.
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(page_tv, lp);
        setContentView(root);

        // A missing position extra reads as 0, the first page; the flipper wraps an index past
        // either end to the other end.
        flipper.setDisplayedChild(extras.getInt("position"));
        showPage();
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int current = flipper.getDisplayedChild();
                // A negative X velocity is a fling to the left and moves to the next page; the
                // bounds checks stop at the first and last pages.
                if (velocityX < 0 && current < count - 1) {
                    flipper.setDisplayedChild(current + 1);
                } else if (velocityX > 0 && current > 0) {
                    flipper.setDisplayedChild(current - 1);
                }
                // The counter is refreshed even when the page did not change.
                showPage();
                return true;
            }
        });
    }

    private void showPage() {
        page_tv.setText((flipper.getDisplayedChild() + 1) + "/" + count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumes reach the activity and are fed to the gesture detector.
        return detector.onTouchEvent(event);
    }
}
