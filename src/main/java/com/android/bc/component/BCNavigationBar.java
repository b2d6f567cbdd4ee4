/*
 * A title bar built on BaseLayout. Every constructor calls findViews, which inflates
 * base_navigationbar, adds it as a wrap-content child and caches its container, title and left and
 * right buttons. setTitle and the background setters write to the cached views. The set methods
 * for the fields only replace the references held here; they don't add or remove views, so later
 * setTitle or background calls act on whatever reference was set last.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

public class BCNavigationBar extends BaseLayout
{

    private static final String TAG = "BCNavigationBar";
    
    private RelativeLayout mContainer;

    private TextView mTitleTextView;

    private Button mLeftButton;
    private Button mRightButton;

    public BCNavigationBar(Context context)
    {
        super(context);
        // findViews inflates and adds a new copy on each call. Calling it again leaves two bars in
        // the layout, with the fields bound to the newer one.
        findViews();
    }

    public BCNavigationBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        findViews();
    }

    public BCNavigationBar(Context context, AttributeSet attributeSet, int style)
    {
        super(context, attributeSet, style);
        findViews();
    }

    public void findViews()
    {
        // The layout is inflated with no root and not attached, so its own root layout params are
        // dropped and the wrap-content params below apply when it is added.
        mInflateLayout = mLayoutInflater.inflate(R.layout.base_navigationbar, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mInflateLayout, params);

        // These lookups rely on the ids in base_navigationbar; a type mismatch fails at the cast.
        mContainer = (RelativeLayout) mInflateLayout.findViewById(R.id.base_navigationbar);
        mTitleTextView = (TextView) mInflateLayout.findViewById(R.id.base_navigationbar_title);
        mLeftButton = (Button)mInflateLayout.findViewById(R.id.base_left_button);
        mRightButton = (Button)mInflateLayout.findViewById(R.id.base_right_button);
    }


    public void setTitle(String titleString)
    {
        mTitleTextView.setText(titleString);
    }

    public void setTitle(int titleRes)
    {
        mTitleTextView.setText(titleRes);
    }

    public void setLeftButtonBackground(int res)
    {
        mLeftButton.setBackgroundResource(res);
    }

    public void setRightButtonBackground(int res)
    {
        mRightButton.setBackgroundResource(res);
    }

    public RelativeLayout getContainer()
    {
        return mContainer;
    }

    public void setContainer(RelativeLayout container)
    {
        // This replaces only the cached reference and does not change the view hierarchy.
        mContainer = container;
    }

    public TextView getTitleTextView()
    {
        return mTitleTextView;
    }

    public void setTitleTextView(TextView titleTextView)
    {
        mTitleTextView = titleTextView;
    }

    public Button getLeftButton()
    {
        return mLeftButton;
    }

    public void setLeftButton(Button leftButton)
    {
        mLeftButton = leftButton;
    }

    public Button getRightButton()
    {
        return mRightButton;
    }

    public void setRightButton(Button rightButton)
    {
        mRightButton = rightButton;
    }
}
