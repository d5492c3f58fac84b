/*
 * Wraps a Dialog with five NumberPicker wheels and keeps the chosen time within the range given to
 * the constructor. Any wheel change runs read, which builds a Calendar from the wheels, and then
 * update, which clamps that Calendar to the range and rewrites each wheel's bounds and value.
 * Confirm does the same, then dismisses the dialog and reports the result. show must be called to
 * set the wheels and open the dialog. Hiding a column with the show setters leaves its wheel's
 * value in the result.
 */
package com.ai.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ai.carcorder.R;
import com.ai.carcorder.util.DateUtils;

import java.util.Calendar;

/**
 * 日期时间选择框（年、月、日、时、分），可选范围为 [begin, end]，时间格式 "yyyy-MM-dd HH:mm"。
 * 点确定后关闭，并回调所选时间的毫秒值。
 */
public class DatePicker {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    // 与 pickers 一一对应
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    public interface OnDateSelectedListener {
        void onDateSelected(long timestampMs);
    }

    private final Calendar begin = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Dialog dialog;
    private final TextView titleTv;
    private final NumberPicker[] pickers;

    public DatePicker(Context context, final OnDateSelectedListener listener, String beginTime, String endTime) {
        // begin and end are set only here and never changed later, so the range is fixed for the
        // life of the picker.
        begin.setTime(DateUtils.parseDate(beginTime, FORMAT));
        end.setTime(DateUtils.parseDate(endTime, FORMAT));
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        // findViewById on the dialog works only after setContentView, which is why these lookups
        // come after it.
        titleTv = dialog.findViewById(R.id.tv_date_title);
        pickers = new NumberPicker[]{dialog.findViewById(R.id.np_year),
                dialog.findViewById(R.id.np_month), dialog.findViewById(R.id.np_day),
                dialog.findViewById(R.id.np_hour), dialog.findViewById(R.id.np_minute)};
        // All five wheels share one listener that rebuilds the whole date, because a new year or
        // month can shorten the day range and any earlier column can move the bounds of the later
        // ones.
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                update(read());
            }
        };
        for (NumberPicker picker : pickers) {
            picker.setOnValueChangedListener(onChange);
        }
        dialog.findViewById(R.id.tv_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen time is clamped the same way as on a wheel change before it is
                // reported.
                Calendar selected = read();
                update(selected);
                dialog.dismiss();
                // Seconds and milliseconds are always zero here, because read starts from a
                // cleared Calendar.
                listener.onDateSelected(selected.getTimeInMillis());
            }
        });
    }

    /**
     * 显示选择框，定位到 time（超出范围时取最近的端点）
     */
    public void show(String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate(time, FORMAT));
        // Wheel bounds and values come only from update, so they are filled in before the dialog
        // appears.
        update(calendar);
        dialog.show();
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setLoop(boolean loop) {
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    public void setCanShowYear(boolean show) {
        // Indexes 0 to 4 follow the order of FIELDS and pickers.
        setShown(0, show);
    }

    public void setCanShowMonth(boolean show) {
        setShown(1, show);
    }

    public void setCanShowDay(boolean show) {
        setShown(2, show);
    }

    public void setCanShowTime(boolean show) {
        setShowHour(show);
        setShowMinute(show);
    }

    public void setShowHour(boolean show) {
        setShown(3, show);
    }

    public void setShowMinute(boolean show) {
        setShown(4, show);
    }

    // 每列连同其单位文字一起显示或隐藏
    private void setShown(int index, boolean show) {
        ((View) pickers[index].getParent()).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 各列当前值组成的时间；日超过该月天数时取月末
     */
    private Calendar read() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so only the five wheels decide the result.
        calendar.clear();
        // The month wheel shows 1 to 12 while Calendar counts 0 to 11. Day 1 is set first so that
        // the month's real length can be looked up.
        calendar.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        // Wheels at 2023, 2 and 31 give February 2023, which has 28 days, so the day becomes 28
        // instead of rolling over into March.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        calendar.set(Calendar.MINUTE, pickers[4].getValue());
        return calendar;
    }

    /**
     * 把 calendar 限制在 [begin, end] 内，并按它设置各列的取值范围和当前值
     */
    private void update(Calendar calendar) {
        // calendar is changed in place; on confirm this is the same object whose time is later
        // reported.
        if (calendar.before(begin)) {
            calendar.setTimeInMillis(begin.getTimeInMillis());
        } else if (calendar.after(end)) {
            calendar.setTimeInMillis(end.getTimeInMillis());
        }
        // 前面各列都等于起点（终点）时，本列的下限（上限）才受起点（终点）限制
        boolean atBegin = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            // 月份显示为 1-12
            int offset = field == Calendar.MONTH ? 1 : 0;
            // With begin 2023-03-15 10:00 and end 2024-06-20 18:30 and a date in March 2023, the
            // year runs 2023 to 2024, the month 3 to 12 because the year equals begin's, and the
            // day 15 to 31 because the month does too. In 2024 the month runs 1 to 6.
            pickers[i].setMinValue((atBegin ? begin.get(field) : calendar.getActualMinimum(field)) + offset);
            pickers[i].setMaxValue((atEnd ? end.get(field) : calendar.getActualMaximum(field)) + offset);
            // The value is set after the bounds because NumberPicker clamps a value to its current
            // range, so setting it first could land it in the old range.
            pickers[i].setValue(calendar.get(field) + offset);
            // These flags are updated after the column is set, so the next column knows whether it
            // still sits at the boundary.
            atBegin &= calendar.get(field) == begin.get(field);
            atEnd &= calendar.get(field) == end.get(field);
        }
    }
}
