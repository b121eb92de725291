/*
 * Row of five star images built in code. setStar fills the first n stars; when clicks are enabled,
 * a tap on star k reports k together with this view's own tag to the listener.
 */
package com.yh.dzy.entrust.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yh.dzy.entrust.R;

/**
 * @Function: 五星评级控件，可点击时点第n颗星回调n
 */
public class RatingBarView extends LinearLayout implements View.OnClickListener {
    private static final int STAR_COUNT = 5;
    private boolean mClickable;
    private OnRatingListener onRatingListener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            // The gap is a fifth of the star size; at density 2, 40px stars get 8px gaps.
            lp.rightMargin = size / 5;
            star.setImageResource(R.drawable.star_empty);
            // The tag is the 1-based score that a tap reports.
            star.setTag(i + 1);
            star.setOnClickListener(this);
            // setOnClickListener makes a view clickable, so clickability is switched off after it;
            // stars start inert until setmClickable(true).
            star.setClickable(false);
            addView(star, lp);
        }
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
        for (int i = 0; i < STAR_COUNT; i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    public void setStar(int count) {
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count ? R.drawable.star_full : R.drawable.star_empty);
        }
    }

    /** 小数部分舍去 */
    public void setStar(double count) {
        // 3.7 shows three stars.
        setStar((int) count);
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    @Override
    public void onClick(View v) {
        if (mClickable && onRatingListener != null) {
            // getTag() is the bar's own tag, so a caller can bind a data object that comes back
            // with the score.
            onRatingListener.onRating(getTag(), (Integer) v.getTag());
        }
    }

    public interface OnRatingListener {
        void onRating(Object bindObject, int RatingScore);
    }
}
