/*
 * Controls the menu bar already laid out in MainActivity, which has a left item, a centre area and
 * a right item. findViews looks up the views, selects the left item and sets the labels. The right
 * item shows help or setting text and icon, depending on the app client's getIsUseHelpString flag.
 * setMenuSel marks one side selected and the other not. The three visibility setters show or hide
 * the bar, the centre area, or both.
 */
package com.android.bc.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

public class MenuBar {
    private static String TAG = "MenuBar";

    /**
     * Side selectors for setMenuSel; any other value leaves both sides as they are.
     */
    public static int MENU_LEFT = 0;
    public static int MENU_RIGHT = 1;

    private RelativeLayout mMenuBarLayout;
    private LinearLayout mMenuLeftLayout;
    private ImageView mMenuLeftIcon;
    private TextView mMenuLeftText;

    private RelativeLayout mMenuCenterLayout;

    private LinearLayout mMenuRightLayout;
    private ImageView mMenuRightIcon;
    private TextView mMenuRightText;

    private MainActivity mMainActivity;

    public MenuBar(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
        findViews();
    }

    public void findViews() {
        mMenuBarLayout = (RelativeLayout)mMainActivity.findViewById(R.id.base_config_menu_bar);
        mMenuLeftLayout = (LinearLayout)mMainActivity.findViewById(R.id.base_menubar_left_layout);
        mMenuCenterLayout = (RelativeLayout)mMainActivity.findViewById(R.id.base_menubar_center_layout);
        mMenuRightLayout = (LinearLayout)mMainActivity.findViewById(R.id.base_menubar_right_layout);

        mMenuLeftIcon = (ImageView)mMainActivity.findViewById(R.id.base_menu_left_icon);
        mMenuLeftText = (TextView)mMainActivity.findViewById(R.id.base_menu_left_text);

        mMenuRightIcon = (ImageView)mMainActivity.findViewById(R.id.base_menu_right_icon);
        mMenuRightText = (TextView)mMainActivity.findViewById(R.id.base_menu_right_text);

        // Starts with the left item selected and the right one cleared.
        setMenuSel(MENU_LEFT);

        mMenuLeftText.setText(R.string.root_views_devices_button);
        // The flag is read only here, so a later change does not relabel the right item until
        // findViews runs again.
        if (GlobalApplication.getInstance().getAppClient().getIsUseHelpString()) {
            mMenuRightText.setText(R.string.root_views_help_button);
            mMenuRightIcon.setImageResource(R.drawable.base_menu_help_icon_selector);
        } else {
            mMenuRightText.setText(R.string.root_views_help_button_2);
            mMenuRightIcon.setImageResource(R.drawable.base_menu_setting_icon_selector);
        }
    }

    public void setMenuSel(int menuSel) {
        if (menuSel == MENU_LEFT) {
            // The selected state set on a layout is passed down to its children, so the icon
            // selector drawables inside follow it.
            mMenuLeftLayout.setSelected(true);
            mMenuRightLayout.setSelected(false);
        } else if (menuSel == MENU_RIGHT) {
            mMenuLeftLayout.setSelected(false);
            mMenuRightLayout.setSelected(true);
        }
    }

    public RelativeLayout getMenuBarLayout() {
        return mMenuBarLayout;
    }

    public LinearLayout getMenuLeftLayout() {
        return mMenuLeftLayout;
    }

    public ImageView getMenuLeftIcon() {
        return mMenuLeftIcon;
    }

    public TextView getMenuLeftText() {
        return mMenuLeftText;
    }

    public RelativeLayout getMenuCenterLayout() {
        return mMenuCenterLayout;
    }

    public LinearLayout getMenuRightLayout() {
        return mMenuRightLayout;
    }

    public ImageView getMenuRightIcon() {
        return mMenuRightIcon;
    }

    public TextView getMenuRightText() {
        return mMenuRightText;
    }

    /**
     * 控制菜单栏及中间布局的显示
     */
    public void setMenuVisible(int visible) {
        // Shows or hides the bar and the centre area together; values other than the three View
        // constants are ignored.
        if (visible == View.VISIBLE) {
            mMenuBarLayout.setVisibility(View.VISIBLE);
            mMenuCenterLayout.setVisibility(View.VISIBLE);
        } else if (visible == View.INVISIBLE) {
            mMenuBarLayout.setVisibility(View.INVISIBLE);
            mMenuCenterLayout.setVisibility(View.INVISIBLE);
        } else if (visible == View.GONE) {
            mMenuBarLayout.setVisibility(View.GONE);
            mMenuCenterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the centre area and leaves the bar's own visibility as it is.
     */
    public void setCenterMenuVisible(int visible) {
        if (visible == View.VISIBLE) {
            mMenuCenterLayout.setVisibility(View.VISIBLE);
        } else if (visible == View.INVISIBLE) {
            mMenuCenterLayout.setVisibility(View.INVISIBLE);
        } else if (visible == View.GONE) {
            mMenuCenterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the bar's own visibility; the centre area's setting is left untouched.
     */
    public void setTwoMenuVisible(int visible) {
        if (visible == View.VISIBLE) {
            mMenuBarLayout.setVisibility(View.VISIBLE);
        } else if (visible == View.INVISIBLE) {
            mMenuBarLayout.setVisibility(View.INVISIBLE);
        } else if (visible == View.GONE) {
            mMenuBarLayout.setVisibility(View.GONE);
        }
    }

}
