/*
 * Image view that draws a three-state selection box: ALL shows the full box, SOME the half box and
 * NO the empty one. setCheckBoxType stores the state and swaps the background, and getCheckBoxType
 * returns the stored value.
 */
package com.android.bc.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.bc.R;

public class CheckBoxImageView extends ImageView {
    public static final int ALL = 0;
    public static final int SOME = 1;
    public static final int NO = 2;

    /**
     * Starts as NO; the styled-attribute constructor changes only the background, not this field.
     */
    private int mStatus = NO;

    public CheckBoxImageView(Context context){
        this(context, null);
    }

    public CheckBoxImageView(Context context, AttributeSet attr){
        super(context, attr);
    }

    /**
     * Reads the first attribute of customCheckBoxStyle, defaulting to NO when it is absent, and
     * applies it as the starting background.
     */
    public CheckBoxImageView(Context context, AttributeSet attr, int defStyle){
        super(context, attr);
        //Use this to get AttributeSet///////////////////////////////////////
        TypedArray mTypedArray = context.obtainStyledAttributes(attr,
                R.styleable.customCheckBoxStyle, defStyle, 0);
        //木有定义或者没找到的话会调用defValues//////////////////////////////
        setBackGroundType(mTypedArray.getInt(0, NO));
        //Recycle/////////////////////////////
        mTypedArray.recycle();
    }

    private void setBackGroundType(int status) {
        switch (status) {
            case ALL:
                this.setBackgroundResource(R.drawable.list_box_full);
                break;
            case SOME:
                this.setBackgroundResource(R.drawable.list_box_half);
                break;
            case NO:
                this.setBackgroundResource(R.drawable.list_box_empty);
                break;
            // Any value outside the three constants falls back to the empty box.
            default:
                this.setBackgroundResource(R.drawable.list_box_empty);
                break;
        }
    }

    public int getCheckBoxType() {
        return mStatus;
    }

    public void setCheckBoxType(int status) {
        mStatus = status;
        setBackGroundType(mStatus);
    }

}
