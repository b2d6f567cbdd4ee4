/*
 * Builds the shared frame of a landscape pop-up menu by inflating a base layout into itself. It
 * exposes a content container that subclasses fill with their own buttons, plus a close button. A
 * close click goes to whatever LandscapeMenuDelegate was set last, and is only logged when none is
 * set. Subclasses depend on the constructor having run setContextViews, so mContextLayout exists
 * before they add views to it.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;

public class PreBaseLandscapeMenu extends BaseLayout {
    private static final String TAG = "PreviewToolbarSecMenu";

    /* 上下文容器 */
    protected RelativeLayout mContextLayout;

    /* 关闭按钮 */
    protected ImageButton mCloseButton;

    /* 二级菜单委托 */
    private LandscapeMenuDelegate mMenuDelegate;

    public PreBaseLandscapeMenu(Context context) {
        super(context);

        setContextViews();
    }

    public PreBaseLandscapeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContextViews();
    }

    public PreBaseLandscapeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setContextViews();
    }

    /* 加载布局 */
    private void setContextViews() {
        // The view is inflated without a parent and attached here at wrap-content size.
        // mInflateLayout is inherited, and subclasses later reassign it to their own inflated
        // content.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_landscape_base_menu, null, false);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.addView(mInflateLayout, layoutParam);

        mContextLayout = (RelativeLayout)mInflateLayout.findViewById(R.id.landscape_menu_content_layout);
        mCloseButton = (ImageButton)mInflateLayout.findViewById(R.id.landscape_menu_close_button);

        setListener();
    }

    private void setListener() {

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delegate is read at click time, so setting it after construction still takes
                // effect.
                if (mMenuDelegate != null) {
                    mMenuDelegate.closeButtonClick(v);
                }
                else {
                    Log.e(TAG, "(onClick) --- mMenuDelegate is null");
                }
            }
        });
    }

    public RelativeLayout getContextLayout() {

        return mContextLayout;
    }

    public ImageButton getCloseButton() {

        return mCloseButton;
    }

    public void setMenuBackGround(int resid) {

        // Sets the background of the inner content container, not of this view itself.
        mContextLayout.setBackgroundResource(resid);
    }

    /* 设置二级菜单代理 */
    public void setLandscapeMenuDelegate(LandscapeMenuDelegate LandscapeMenuDelegate) {

        this.mMenuDelegate = LandscapeMenuDelegate;
    }

    /* 二级菜单代理回调 */
    public interface LandscapeMenuDelegate {
        void closeButtonClick(View v);
    }
}
