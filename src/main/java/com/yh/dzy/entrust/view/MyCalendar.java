/*
 * Month grid built in code: a weekday header row, then 6 rows of 7 day cells, Sunday first. The
 * month field always stays on day 1 of the shown month, so fill() can take the first cell's offset
 * from its weekday, write the day numbers and mark today. lastMonth and nextMonth shift the month,
 * refill the grid and then notify the date-changed listener. A tap on a day cell reports its row,
 * column and a yyyy-MM-dd string.
 */
package com.yh.dzy.entrust.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.entrust.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * @Function: 月历，6行7列（周日在前），点某天回传 yyyy-MM-dd
 */
public class MyCalendar extends LinearLayout implements View.OnClickListener {
    /**
     * Character index matches column index, 0 being Sunday.
     */
    private static final String WEEK = "日一二三四五六";
    /**
     * Six weeks are needed when a 31-day month starts on Saturday: offset 6 plus 31 days is 37
     * cells, more than 35.
     */
    private static final int ROWS = 6;
    private final Calendar month = Calendar.getInstance();
    private final TextView[][] cells = new TextView[ROWS][7];
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
        LinearLayout week = new LinearLayout(context);
        for (int col = 0; col < 7; col++) {
            TextView tv = newCell(context);
            tv.setText(String.valueOf(WEEK.charAt(col)));
            tv.setTextColor(getResources().getColor(R.color.text_gray));
            week.addView(tv, new LayoutParams(0, cellHeight, 1));
        }
        addView(week);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView tv = newCell(context);
                tv.setOnClickListener(this);
                cells[row][col] = tv;
                line.addView(tv, new LayoutParams(0, cellHeight, 1));
            }
            addView(line);
        }
        // Pinned to the 1st so DAY_OF_WEEK gives the weekday of the 1st, and so month.add never
        // has to clamp a day such as 31.
        month.set(Calendar.DAY_OF_MONTH, 1);
        fill();
    }

    private TextView newCell(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        return tv;
    }

    /** 按当前月份填格子；不属于本月的格子留空且不可点 */
    private void fill() {
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == getCalendarYear()
                && today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        // Sunday is 1 in Calendar, so the offset is 0 for a month starting on Sunday and 6 for one
        // starting on Saturday.
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < ROWS * 7; i++) {
            TextView tv = cells[i / 7][i % 7];
            // With offset 3 (starting Wednesday), cell 0 gives -2 and stays blank, and cell 3
            // gives day 1.
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            tv.setText(inMonth ? String.valueOf(day) : "");
            // The tag holds the day number; a null tag marks a blank cell, which onClick ignores.
            tv.setTag(inMonth ? day : null);
            tv.setEnabled(inMonth);
            // Today is marked orange only when the shown year and month are the current ones.
            tv.setTextColor(getResources().getColor(thisMonth && day == today.get(Calendar.DAY_OF_MONTH)
                    ? R.color.orange : R.color.text_dark));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null || onCalendarClickListener == null) {
            return;
        }
        int day = (Integer) v.getTag();
        // Inverse of the formula in fill(): day 10 with offset 3 gives index 12, which is row 1,
        // column 5.
        int index = day - 1 + month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Locale.US keeps ASCII digits on any device; 2024, 3, 5 becomes 2024-03-05.
        String date = String.format(Locale.US, "%04d-%02d-%02d", getCalendarYear(), getCalendarMonth(), day);
        onCalendarClickListener.onCalendarClick(index / 7, index % 7, date);
    }

    public int getCalendarYear() {
        return month.get(Calendar.YEAR);
    }

    /** 月份从1开始 */
    public int getCalendarMonth() {
        return month.get(Calendar.MONTH) + 1;
    }

    public void lastMonth() {
        changeMonth(-1);
    }

    public void nextMonth() {
        changeMonth(1);
    }

    private void changeMonth(int amount) {
        // Rolls across years: December plus one gives January of the next year.
        month.add(Calendar.MONTH, amount);
        fill();
        // Notified after fill(), so the year and month getters already return the new values.
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(getCalendarYear(), getCalendarMonth());
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
