package com.android.bc.calendar;

/**
 * Items of a WheelView: the whole numbers from a minimum to a maximum, both included. Item 0 is
 * the minimum, and each label is the number written with the given format.
 */
public class NumericWheelAdapter {
    private static final String TAG = "NumericWheelAdapter";

    private int mMinValue;
    private int mMaxValue;
    private String mFormat;

    /**
     * Labels are the plain numbers.
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * @param format a String.format pattern for one int, such as "%02d"; null for plain numbers
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
    }

    public int getItemsCount() {
        // For example, 1..12 gives 12 items. When maxValue is minValue - 1 the count is 0, and
        // getItem then returns null for every index.
        return mMaxValue - mMinValue + 1;
    }

    /**
     * @return the label of the item at index, or null when index is outside 0..count-1
     */
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = mMinValue + index;
        if (mFormat == null) {
            return Integer.toString(value);
        }
        // For example, "%02d" with the value 7 gives "07".
        return String.format(mFormat, value);
    }
}
