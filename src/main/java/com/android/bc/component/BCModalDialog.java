/*
 * A modal overlay inflated from base_modal_dailog_layout through BCLayout, exposing its title,
 * content area, OK button and center layout for callers to fill. findViews and setListener
 * override BCLayout hooks and call super first. showDialog and hideDialog go through
 * setVisibility, which mirrors the state into mIsDialogVisible. The touch listener returns that
 * flag, so touches landing on the overlay are consumed only while it is visible.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

/**
 * @ClassName: BCModalDialog
 * @Description: 自定义提示对话框
 */
public class BCModalDialog extends BCLayout
{

    private LinearLayout mCenterLayout;
    private RelativeLayout mContentLayout;
    private LinearLayout mBottomLayout;
    private LinearLayout mTitleLayout;

    private TextView mTitleView;
    private Button mOKButton;

    /**
     * Set only by setVisibility. VISIBLE sets it to true, INVISIBLE or GONE sets it to false, and
     * it starts out false.
     */
    private Boolean mIsDialogVisible = false;

    public BCModalDialog(Context context)
    {
        super(context, R.layout.base_modal_dailog_layout);
    }

    public BCModalDialog(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, R.layout.base_modal_dailog_layout);
    }

    @Override
    public void findViews()
    {
        super.findViews();
        // Each lookup searches mInflateLayout. If the layout's view at an id has a different type,
        // the cast throws ClassCastException.
        mCenterLayout = (LinearLayout) mInflateLayout.findViewById(R.id.modal_center_layout);
        mTitleLayout = (LinearLayout) mInflateLayout.findViewById(R.id.modal_title_layout);
        mTitleView = (TextView) mInflateLayout.findViewById(R.id.modal_title_textview);
        mContentLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.modal_content_layout);
        mBottomLayout = (LinearLayout) mInflateLayout.findViewById(R.id.modal_bottom_layout);
        mOKButton = (Button) mInflateLayout.findViewById(R.id.modal_comfirm_button);
    }

    @Override
    public void setListener()
    {
        super.setListener();
        setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the touch, so views underneath do not receive it while
                // the dialog is showing. Once the dialog is hidden, false lets the touch pass on.
                return mIsDialogVisible;
            }
        });

    }

    public void setTitle(String title)
    {
        mTitleView.setText(title);
    }

    public void setTitle(int titleRes)
    {
        mTitleView.setText(titleRes);
    }

    public void showDialog()
    {
        setVisibility(VISIBLE);
    }

    public void hideDialog()
    {
        setVisibility(GONE);
    }

    public void setContent(RelativeLayout.LayoutParams layoutParams, View view)
    {
        // Views are appended, so repeated calls stack them inside the content layout rather than
        // replacing the earlier ones.
        mContentLayout.addView(view, layoutParams);
    }

    public TextView getTitleView()
    {
        return mTitleView;
    }

    public Button getOKButton()
    {
        return mOKButton;
    }

    public RelativeLayout getContent()
    {
        return mContentLayout;
    }

    public LinearLayout getCenterLayout()
    {
        return mCenterLayout;
    }

    @Override
    public void setVisibility(int visibility)
    {
        // The view's visibility changes first, and the flag read by the touch listener follows.
        super.setVisibility(visibility);
        switch (visibility)
        {
            case VISIBLE:
                mIsDialogVisible = true;
                break;
            case INVISIBLE:
                mIsDialogVisible = false;
                break;
            case GONE:
                mIsDialogVisible = false;
                break;
            // Any other value leaves mIsDialogVisible unchanged.
            default:
                break;
        }
    }
}
