/*
 * An EditText that shows a clear icon at its right edge while it holds text, and empties itself
 * when a touch is released over that icon. Each constructor runs initViews, which sets the Done
 * IME action and the text size, installs the icon as the right compound drawable, keeps it in
 * mClearDrawable, hides it again, and then attaches a focus listener and a text listener. Both
 * listeners show or hide the icon through setClearDrawableVisible, which swaps the right compound
 * slot between mClearDrawable and null. The text listener shows the icon for non-empty text, and
 * losing focus hides it.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.bc.R;

/**
 * @ClassName: BCClearEditView
 * @Description: EditText 加强版
 */
public class BCClearEditView extends EditText
{

    private static final String TAG = "BCClearEditView";
    public static final int TEXT_SIZE = 15;

    private Drawable mClearDrawable;
    private Boolean mIsHasFocus;

    /**
     * Every constructor calls initViews after super, so the icon and listeners are set up the same
     * way whether the view is built in code or inflated from XML.
     */
    public BCClearEditView(Context context)
    {
        super(context);
        initViews();
    }

    public BCClearEditView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    public BCClearEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            {
                // Hit test for the icon column: left of it lies the text area, and right of it
                // lies the plain right padding. With width 300, total right padding 50 and right
                // padding 10, only x strictly between 250 and 290 clears the field. When the icon
                // is hidden, the right slot is null, so the total right padding drops to about the
                // plain padding and the range is normally empty.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth)
                {// 点击按钮位置，清空输入
                    this.setText("");
                }
                break;
            }
        }
        // The event always reaches EditText as well, so cursor placement and focus work even on a
        // touch that cleared the text.
        return super.onTouchEvent(event);
    }

    public void initViews()
    {
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        Drawable drawable = getResources().getDrawable(R.drawable.btn_close_selector);
        // setCompoundDrawables draws a drawable only within the bounds already set on it, so the
        // bounds must be set before installing it.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawables(null, null, drawable, null);

        setTextSize(TEXT_SIZE);

        // 右侧图标即清除按钮
        mClearDrawable = getCompoundDrawables()[2];

        // This must run after mClearDrawable has been captured, because hiding writes null into
        // the right slot that the capture reads.
        setClearDrawableVisible(false);

        setListener();
    }

    public void setListener()
    {
        /* 添加listener */
        setOnFocusChangeListener(new FocusChangeListener());
        addTextChangedListener(new TextChangeListener());
    }

    /**
     * 设置右侧清除按钮是否显示
     *
     * @param isVisible
     */
    protected void setClearDrawableVisible(boolean isVisible)
    {
        // Index 2 of getCompoundDrawables is the right slot, and the left, top and bottom
        // drawables are passed back unchanged.
        Drawable right = isVisible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    private class TextChangeListener implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            /* 文本非空时显示删除按钮 */
            boolean isShow = 1 <= getText().toString().length();
            // Any non-empty text shows the icon here, whatever the focus state.
            setClearDrawableVisible(isShow);

        }

    }

    private class FocusChangeListener implements View.OnFocusChangeListener
    {

        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            mIsHasFocus = hasFocus();
            if (mIsHasFocus)
            {
                /* 文本非空时显示删除按钮 */
                boolean isShow = 1 <= getText().toString().length() == true;
                setClearDrawableVisible(isShow);
            }
            else
            {
                // On focus loss the icon is hidden even if text remains; it comes back on the next
                // focus gain or text change.
                setClearDrawableVisible(false);
            }
        }
    }

}
