/*
 * Shows a small rounded text badge over an existing view by re-parenting that view. The
 * constructor moves the target into a new FrameLayout at the same place in its parent and stacks
 * the badge on top of it. The badge starts hidden; the position, colour and margin setters only
 * store values, and show() applies them to the badge's layout params before making it visible.
 */
package com.yh.dzy.entrust.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * @Function: 角标，把目标View包进一个FrameLayout，角标叠在其左上角或右上角
 */
public class BadgeView extends TextView {
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin, verticalMargin;
    private final GradientDrawable background = new GradientDrawable();
    private final float density;

    public BadgeView(Context context, View target) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        int pad = (int) (5 * density);
        setPadding(pad, 0, pad, 0);
        setGravity(Gravity.CENTER);
        // A 10dp corner radius on a badge padded 5dp at the sides gives a pill shape.
        background.setCornerRadius(10 * density);
        setBackgroundDrawable(background);
        setVisibility(GONE);

        // The target must already sit in a ViewGroup; its index and layout params are saved so the
        // container takes its exact slot.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The target is removed first because a view cannot be added to a second parent while it
        // still has one.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws on top of it.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 1 左上角，2 右上角 */
    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    /** 边距，单位dp */
    public void setBadgeMargin(int horizontal, int vertical) {
        // dp to pixels, truncated; 4dp at density 3 gives 12px.
        horizontalMargin = (int) (horizontal * density);
        verticalMargin = (int) (vertical * density);
    }

    public void show() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Any value other than 1 puts the badge top-right.
        lp.gravity = Gravity.TOP | (badgePosition == POSITION_TOP_LEFT ? Gravity.LEFT : Gravity.RIGHT);
        // The same horizontal margin on both sides works for either corner; the bottom margin
        // stays 0.
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        setLayoutParams(lp);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
