/*
 * Builds a bottom date picker in code: a dimmed full-screen FrameLayout holds a white panel with
 * an OK label and three NumberPickers for year, month and day. show() attaches the overlay to the
 * Activity's content view and slides the panel in. A tap on OK turns the three wheels into a Date,
 * hands it to the listener and slides the panel out. Year or month changes reset the day wheel's
 * maximum, so only real dates can be picked. The single onClick serves both the backdrop and the
 * OK label.
 */
package com.yh.dzy.entrust.utils.timeutil;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.utils.timeutil.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * @Function: 年月日选择器，从Activity底部弹出，点“确定”回传所选日期
 */
public class TimePickerView implements View.OnClickListener {
    public enum Type {
        YEAR_MONTH_DAY
    }

    /**
     * Year wheel spans 1990 to 2100 inclusive.
     */
    private static final int MIN_YEAR = 1990, MAX_YEAR = 2100;
    private final Activity activity;
    private ViewGroup decor;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final NumberPicker year, month, day;
    private boolean cancelable;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        // The context must be an Activity, or the cast throws; show() needs its window.
        activity = (Activity) context;
        float density = context.getResources().getDisplayMetrics().density;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.dim));
        // Backdrop taps reach onClick and are told apart there by v == rootView.
        rootView.setOnClickListener(this);

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
        // A clickable panel consumes taps on itself, so they do not fall through to the backdrop
        // and close the picker.
        contentContainer.setClickable(true);
        TextView submit = new TextView(context);
        submit.setText(R.string.view_time_ok);
        submit.setTextSize(16);
        submit.setTextColor(context.getResources().getColor(R.color.green));
        // 12dp in pixels, truncated; at density 2.0 that is 24px.
        int pad = (int) (12 * density);
        submit.setPadding(pad, pad, pad, pad);
        // Shares the backdrop's listener; any click that is not from rootView counts as OK.
        submit.setOnClickListener(this);
        LinearLayout.LayoutParams submitLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        submitLp.gravity = Gravity.RIGHT;
        contentContainer.addView(submit, submitLp);

        LinearLayout pickers = new LinearLayout(context);
        year = addPicker(pickers, MIN_YEAR, MAX_YEAR);
        month = addPicker(pickers, 1, 12);
        day = addPicker(pickers, 1, 31);
        // Only year and month affect a month's length, so the day wheel gets no listener.
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(updateDays);
        month.setOnValueChangedListener(updateDays);
        contentContainer.addView(pickers);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private NumberPicker addPicker(LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Keeps the picker's embedded text field from taking focus, so the wheels are scrolled
        // rather than typed into.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 gives the three wheels equal shares of the row.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** 按所选年月调整当月天数 */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the time-of-day fields and month is 0-based; e.g. year 2024, month 2 gives
        // set(2024, 1, 1), a maximum of 29, and a day showing 31 is lowered to 29 by setMaxValue.
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        // setValue does not fire the change listener, so updateDays is called by hand, and before
        // the day is set: otherwise day 31 would be clamped to the previous month's smaller
        // maximum.
        c.setTime(date);
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    /** 是否循环滚动 */
    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
    }

    /** 点外部阴影是否关闭 */
    public void setCancelable(boolean cancelable) {
        // Only governs backdrop taps; OK always closes the picker.
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        // Already attached (shown, or still playing the exit animation): adding a view that has a
        // parent would throw.
        if (rootView.getParent() != null) {
            return;
        }
        // Kept in a field so dismiss can remove the overlay from the same container.
        decor = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(activity,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    private void dismiss() {
        Animation out = AnimationUtils.loadAnimation(activity,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        contentContainer.startAnimation(out);
        // Removal waits for the exit animation's duration, so the slide-out plays before the
        // overlay detaches.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(rootView);
            }
        }, out.getDuration());
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            if (cancelable) {
                dismiss();
            }
            return;
        }
        Calendar c = Calendar.getInstance();
        // Cleared fields leave the Date at midnight local time of the picked day; updateDays keeps
        // the day within the month, so set cannot roll into the next month.
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(c.getTime());
        }
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
