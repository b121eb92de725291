/*
 * Shows a title-less dialog around a MyCalendar view, with a month header and left/right arrows.
 * The arrows move the calendar one month back or forward. The header text, built as year + 年 +
 * month + 月, is set once in onCreate and afterwards only through the calendar's date-changed
 * callback. Tapping a day passes the calendar's date string to OnCustomDialogListener.back and
 * closes the dialog.
 */
package com.yh.dzy.entrust.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.dzy.entrust.R;

public class CalendarDialog extends Dialog implements View.OnClickListener {
    private MyCalendar calendar;
    private TextView calendar_month;
    private ImageView left;
    private ImageView right;
    private OnCustomDialogListener customDialogListener;
    private Context context;

    public CalendarDialog(Context context, OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener = customDialogListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content has been
        // added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_calendar_dialog);
        calendar = (MyCalendar) findViewById(R.id.calendar);
        calendar_month = (TextView) findViewById(R.id.calendar_month);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        // Runs after the views are looked up, because the listeners it registers use both calendar
        // and calendar_month.
        initCalendar();
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
    }

    private void initCalendar() {
        calendar.setOnCalendarClickListener(new MyCalendar.OnCalendarClickListener() {

            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                int month = Integer.parseInt(dateFormat.substring(
                        dateFormat.lastIndexOf("-") + 1));
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing; a null listener passed to the constructor would throw here.
                customDialogListener.back(dateFormat);
                dismiss();
            }
        });

        calendar.setOnCalendarDateChangedListener(new MyCalendar.OnCalendarDateChangedListener() {

            @Override
            public void onCalendarDateChanged(int year, int month) {
                calendar_month.setText(year + "年" + month + "月");
            }
        });
    }

    public interface OnCustomDialogListener {
        public void back(String date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // Only moves the calendar; the header follows through the date-changed listener
                // registered in initCalendar.
                calendar.lastMonth();
                break;
            case R.id.right:
                calendar.nextMonth();
                break;

            default:
                break;
        }

    }

}
