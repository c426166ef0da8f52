// Stand-in for AndroidPicker's DateTimePicker (library not served): a dialog with year, month, day,
// hour and minute wheels (24-hour, mode 3 being the only one the app uses) kept inside the set
// ranges, and Cancel/Confirm buttons; Confirm hands the picked values, zero-padded, to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * This stub is a plain Dialog, drawn where the system places dialogs, whereas AndroidPicker's
 * DateTimePicker is a popup that sits at the bottom of the screen.
 */
public class DateTimePicker extends Dialog {
    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    // wheels: 0 year, 1 month, 2 day, 3 hour, 4 minute; a month, day or minute is free (within
    // MIN..MAX) unless the wheels before it in its group (date 0-2, time 3-4) sit on a range end
    private static final int[] MIN = {0, 1, 1, 0, 0};
    private static final int[] MAX = {0, 12, 31, 0, 59};
    private final int[] start = {1970, 1, 1, 0, 0};
    private final int[] end = {2100, 12, 31, 23, 59};
    private final int[] value = new int[5];
    /**
     * Labels start empty in this stub, so the wheels show no units until setLabel is called,
     * whereas AndroidPicker's picker starts with its own unit labels.
     */
    private final String[] labels = {"", "", "", "", ""};
    private final NumberPicker[] wheels = new NumberPicker[5];
    private boolean useWeight;
    private int topPadding;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayTimePickListener listener;

    /**
     * The timeMode argument is ignored in this stub, which always builds hour and minute wheels,
     * while in AndroidPicker the mode chooses which time wheels the picker shows.
     */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** In dp, above the wheels. */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setLabel(String year, String month, String day, String hour, String minute) {
        String[] given = {year, month, day, hour, minute};
        System.arraycopy(given, 0, labels, 0, 5);
    }

    public void setDateRangeStart(int year, int month, int day) {
        start[0] = year;
        start[1] = month;
        start[2] = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end[0] = year;
        end[1] = month;
        end[2] = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        start[3] = hour;
        start[4] = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        end[3] = hour;
        end[4] = minute;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        int[] given = {year, month, day, hour, minute};
        System.arraycopy(given, 0, value, 0, 5);
    }

    /** Whether turning a wheel sets the wheels after it to their first item (else they keep theirs, kept in range). */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateTimePicked(String.valueOf(value[0]), twoDigits(value[1]), twoDigits(value[2]),
                        twoDigits(value[3]), twoDigits(value[4]));
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new TextView(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, (int) (topPadding * getContext().getResources().getDisplayMetrics().density), 0, 0);
        for (int k = 0; k < 5; k++) {
            final int wheel = k;
            wheels[k] = new NumberPicker(getContext());
            wheels[k].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (k > 0) wheels[k].setFormatter(DateTimePicker::twoDigits);
            wheels[k].setOnValueChangedListener((picker, oldValue, newValue) -> {
                value[wheel] = newValue;
                fitWheels(wheel + 1, resetWhileWheel);
            });
            row.addView(wheels[k], useWeight ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView label = new TextView(getContext());
            label.setText(labels[k]);
            row.addView(label);
        }
        root.addView(bar);
        root.addView(row);
        setContentView(root);
        fitWheels(0, false);
    }

    /** Sets the ranges of wheels from..4 from the wheels before them, and keeps their values inside. */
    private void fitWheels(int from, boolean reset) {
        for (int k = from; k < 5; k++) {
            boolean atStart = true;
            boolean atEnd = true;
            for (int j = k < 3 ? 0 : 3; j < k; j++) {
                atStart &= value[j] == start[j];
                atEnd &= value[j] == end[j];
            }
            int low = atStart ? start[k] : MIN[k];
            int high = atEnd ? end[k] : MAX[k];
            if (k == 2) {
                high = Math.min(high, new GregorianCalendar(value[0], value[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            value[k] = reset ? low : Math.max(low, Math.min(high, value[k]));
            wheels[k].setMinValue(low);
            wheels[k].setMaxValue(high);
            wheels[k].setValue(value[k]);
        }
    }

    private static String twoDigits(int number) {
        return String.format(Locale.US, "%02d", number);
    }
}
