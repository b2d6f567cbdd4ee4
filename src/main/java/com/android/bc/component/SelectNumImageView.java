/*
 * Shows a number as this view's background by mapping an integer to one of the list_number_NN
 * drawables. setSelectNum stores the value and swaps the background, and getSelectNum returns the
 * last stored value. The three-argument constructor also reads an integer from the
 * customCheckBoxStyle attributes and shows its drawable without storing it. The one- and
 * two-argument constructors set no number background at all.
 */
package com.android.bc.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.bc.R;

public class SelectNumImageView extends ImageView {

    /**
     * Holds only what setSelectNum last received, including out-of-range values; it stays 0 after
     * any constructor.
     */
    private int mSelectNum = 0;

    public SelectNumImageView(Context context) {
        // Delegates to the two-argument constructor, which reads no attributes, so no number
        // background is set until setSelectNum.
        this(context, null);
    }

    public SelectNumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // Attributes resolve against defStyleAttr with no default style resource; index 0 is the
        // first attribute of the customCheckBoxStyle styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customCheckBoxStyle, defStyleAttr, 0);
        // Falls back to 16 when the attribute is absent, so a view built this way shows
        // list_number_16 unless the layout sets the value.
        int size = a.getInt(0, 16);
        setBackGroundNum(size);
        // The TypedArray is returned to the framework once the value is read, as TypedArray
        // requires.
        a.recycle();
    }

    public SelectNumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps 0 through 32 to the drawable with the same two-digit number; for example, 7 gives
     * list_number_07 and 32 gives list_number_32. Any other value, such as -1 or 40, falls back to
     * list_number_00.
     */
    private void setBackGroundNum(int num) {
        switch (num) {
            case 0:
                setBackgroundResource(R.drawable.list_number_00);
                break;
            case 1:
                setBackgroundResource(R.drawable.list_number_01);
                break;
            case 2:
                setBackgroundResource(R.drawable.list_number_02);
                break;
            case 3:
                setBackgroundResource(R.drawable.list_number_03);
                break;
            case 4:
                setBackgroundResource(R.drawable.list_number_04);
                break;
            case 5:
                setBackgroundResource(R.drawable.list_number_05);
                break;
            case 6:
                setBackgroundResource(R.drawable.list_number_06);
                break;
            case 7:
                setBackgroundResource(R.drawable.list_number_07);
                break;
            case 8:
                setBackgroundResource(R.drawable.list_number_08);
                break;
            case 9:
                setBackgroundResource(R.drawable.list_number_09);
                break;
            case 10:
                setBackgroundResource(R.drawable.list_number_10);
                break;
            case 11:
                setBackgroundResource(R.drawable.list_number_11);
                break;
            case 12:
                setBackgroundResource(R.drawable.list_number_12);
                break;
            case 13:
                setBackgroundResource(R.drawable.list_number_13);
                break;
            case 14:
                setBackgroundResource(R.drawable.list_number_14);
                break;
            case 15:
                setBackgroundResource(R.drawable.list_number_15);
                break;
            case 16:
                setBackgroundResource(R.drawable.list_number_16);
                break;
            case 17:
                setBackgroundResource(R.drawable.list_number_17);
                break;
            case 18:
                setBackgroundResource(R.drawable.list_number_18);
                break;
            case 19:
                setBackgroundResource(R.drawable.list_number_19);
                break;
            case 20:
                setBackgroundResource(R.drawable.list_number_20);
                break;
            case 21:
                setBackgroundResource(R.drawable.list_number_21);
                break;
            case 22:
                setBackgroundResource(R.drawable.list_number_22);
                break;
            case 23:
                setBackgroundResource(R.drawable.list_number_23);
                break;
            case 24:
                setBackgroundResource(R.drawable.list_number_24);
                break;
            case 25:
                setBackgroundResource(R.drawable.list_number_25);
                break;
            case 26:
                setBackgroundResource(R.drawable.list_number_26);
                break;
            case 27:
                setBackgroundResource(R.drawable.list_number_27);
                break;
            case 28:
                setBackgroundResource(R.drawable.list_number_28);
                break;
            case 29:
                setBackgroundResource(R.drawable.list_number_29);
                break;
            case 30:
                setBackgroundResource(R.drawable.list_number_30);
                break;
            case 31:
                setBackgroundResource(R.drawable.list_number_31);
                break;
            case 32:
                setBackgroundResource(R.drawable.list_number_32);
                break;
            default:
                setBackgroundResource(R.drawable.list_number_00);
        }
    }
    public int getSelectNum() {
        return mSelectNum;
    }

    /**
     * The value is stored as given before the background updates, so setSelectNum(40) shows
     * list_number_00 while getSelectNum returns 40.
     */
    public void setSelectNum(int num) {
        mSelectNum = num;
        setBackGroundNum(mSelectNum);
    }

}
