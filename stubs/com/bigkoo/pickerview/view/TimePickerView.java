// Stand-in for Android-PickerView (com.bigkoo.pickerview): a dialog with year, month and day columns that reports the chosen date.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView extends Dialog {

    private final TimePickerBuilder options;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(TimePickerBuilder options) {
        super(options.context);
        this.options = options;
        Context context = getContext();
        start = options.startDate != null ? options.startDate : dateOf(1900, 0, 1);
        end = options.endDate != null ? options.endDate : dateOf(2100, 11, 31);
        Calendar initial = options.date != null ? options.date : Calendar.getInstance();
        if (initial.before(start)) initial = start;
        if (initial.after(end)) initial = end;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (options.bgColor != null) root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (options.titleBgColor != null) bar.setBackgroundColor(options.titleBgColor);
        Button cancel = button(context, options.cancelText, options.cancelColor);
        TextView title = new TextView(context);
        title.setText(options.titleText);
        title.setGravity(Gravity.CENTER);
        if (options.titleColor != null) title.setTextColor(options.titleColor);
        if (options.titleTextSize > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleTextSize);
        Button submit = button(context, options.submitText, options.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        year = column(columns, 0);
        month = column(columns, 1);
        day = column(columns, 2);
        root.addView(columns);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        setCanceledOnTouchOutside(options.outSideCancelable);
        if (!options.dialog) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setRange(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        year.setValue(initial.get(Calendar.YEAR));
        updateRanges();
        month.setValue(initial.get(Calendar.MONTH) + 1);
        updateRanges();
        day.setValue(initial.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> updateRanges();
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);

        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            Calendar chosen = dateOf(year.getValue(), month.getValue() - 1, day.getValue());
            dismiss();
            if (options.listener != null) options.listener.onTimeSelect(chosen.getTime(), v);
        });
    }

    /** Keeps the month and day columns within the range and the chosen month's length. */
    private void updateRanges() {
        int y = year.getValue();
        setRange(month, y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1,
                y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12);
        int m = month.getValue();
        boolean firstMonth = y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1;
        boolean lastMonth = y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1;
        setRange(day, firstMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? end.get(Calendar.DAY_OF_MONTH) : dateOf(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void setRange(NumberPicker picker, int min, int max) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setWrapSelectorWheel(options.cyclic);
    }

    private NumberPicker column(LinearLayout columns, int index) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView label = new TextView(getContext());
        label.setText(options.labels[index]);
        boolean shown = options.type.length > index && options.type[index];
        picker.setVisibility(shown ? NumberPicker.VISIBLE : NumberPicker.GONE);
        label.setVisibility(picker.getVisibility());
        columns.addView(picker);
        columns.addView(label);
        return picker;
    }

    private Button button(Context context, String text, Integer color) {
        Button button = new Button(context);
        button.setText(text);
        if (color != null) button.setTextColor(color);
        if (options.buttonTextSize > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.buttonTextSize);
        return button;
    }

    private static Calendar dateOf(int y, int m, int d) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(y, m, d);
        return calendar;
    }
}
