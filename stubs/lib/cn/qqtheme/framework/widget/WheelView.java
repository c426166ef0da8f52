// Stand-in for AndroidPicker's WheelView (library not served): a wheel of text items, drawn by the
// platform NumberPicker (which keeps its own divider, row count, spacing and widths).
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {
    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    private boolean cycle = true;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setItems(List<?> items, int index) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(index);
        setWrapSelectorWheel(cycle);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        setOnValueChangedListener((picker, oldIndex, newIndex) -> listener.onSelected(newIndex));
    }

    public void setCycleDisable(boolean cycleDisable) {
        cycle = !cycleDisable;
        setWrapSelectorWheel(cycle);
    }

    /** The selected item's colour (NumberPicker takes one colour, from API 29). */
    public void setTextColor(int unselectedColor, int selectedColor) {
        // Unlike AndroidPicker's WheelView, this stub drops the unselected colour, and below API
        // 29 it drops both colours.
        if (Build.VERSION.SDK_INT >= 29) super.setTextColor(selectedColor);
    }

    /** Size in sp (NumberPicker takes it from API 29). */
    @Override
    public void setTextSize(float sp) {
        if (Build.VERSION.SDK_INT >= 29) {
            super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        }
    }

    /**
     * Empty in this stub, while AndroidPicker's WheelView paints its divider lines in the given
     * colour.
     */
    public void setDividerColor(int color) {
    }

    public void setVisibleItemCount(int count) {
    }

    public void setLineSpaceMultiplier(float multiplier) {
    }

    public void setUseWeight(boolean useWeight) {
    }
}
