/*
 * Builds the landscape split-screen menu by filling the base menu's content container with four
 * buttons for one, four, nine and sixteen views. A click on any of them sends touchAction and then
 * the matching callback to ILandscapeScreenSecMenuDelegate. The base close button is forwarded to
 * the same delegate as touchAction and closeButtonClick. Which button looks selected is driven
 * from outside through setScreenMode, which stores the mode and updates the selection via
 * updateScreenSle. Clicks themselves do not alter the selection.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.bc.R;

/**
 * 实时预览横屏下的画面分割按钮的二级菜单。<br>
 * 在横屏下，当画面分割按钮被点击后，会弹出此二级菜单。<br>
 */
public class PreScreenLandscapeMenu extends PreBaseLandscapeMenu {
    private static final String TAG = "PreScreenLandscapeMenu";

    /** 画面分割二级菜单的事件接口 */
    public interface ILandscapeScreenSecMenuDelegate {
        void touchAction();
        void oneScreenClick(View v);
        void fourScreenClick(View v);
        void nineScreenClick(View v);
        void sixteenScreenClick(View v);
        void closeButtonClick(View v);
    };

    /**
     * Only stored and returned here; it stays null until initViews or setIsLandscape runs.
     */
    private Boolean mIsLandscape;
    /**
     * Holds the value last passed to setScreenMode, where 0 to 3 map to one, four, nine and
     * sixteen screens. It is 0 before any call, yet no button is selected until setScreenMode or
     * initViews runs.
     */
    private int mScreenMode;                                       // 画面分割的模式

    /** 画面分割二级菜单的各种分割单位的按钮 */
    private ImageButton mOneScreenButton;
    private ImageButton mFourScreenButton;
    private ImageButton mNineScreenButton;
    private ImageButton mSixteenScreenButton;
    /**
     * Receives every split-button click and the forwarded close click; when null, each of those is
     * only logged.
     */
    private ILandscapeScreenSecMenuDelegate mScreenDelegate;


    public PreScreenLandscapeMenu(Context context) {
        super(context);

        // Runs after the base constructor, so mContextLayout is already bound.
        setContentViews();
    }

    public PreScreenLandscapeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentViews();
    }

    public PreScreenLandscapeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setContentViews();
    }

    /* 加载布局文件，并且绑定各个分割按钮 */
    public void setContentViews() {
        // Each call inflates another copy of the split layout into the content container and
        // rebinds the four button fields to it.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_landscape_screen_sec_menu, null, false);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContextLayout.addView(mInflateLayout, layoutParam);

        /* 找到画面分割二级菜单的单画面按钮 */
        mOneScreenButton = (ImageButton)mInflateLayout.findViewById(R.id.landscape_one_screen_button);
        /* 找到画面分割二级菜单的四画面按钮 */
        mFourScreenButton = (ImageButton)mInflateLayout.findViewById(R.id.landscape_four_screen_button);
        /* 找到画面分割二级菜单的九画面按钮 */
        mNineScreenButton = (ImageButton)mInflateLayout.findViewById(R.id.landscape_nine_screen_button);
        /* 找到画面分割二级菜单的十六画面按钮 */
        mSixteenScreenButton = (ImageButton)mInflateLayout.findViewById(R.id.landscape_sixteen_screen_button);
        /* 设置画面分割二级菜单的背景图 */
        this.setBackgroundResource(R.drawable.ptz_up_box_bg);

        setListener();
    }

    /* 初始化视图状态 */
    public void initViews() {
        // Not called by the constructors; it selects the one-screen button and sets the landscape
        // flag to false.
        setScreenMode(0);                   // 默认在分割显示模式,一分割显示
        mIsLandscape = false;
    }

    /* 注册监听器 */
    private void setListener() {
        // Installs the forwarder so a base close click reaches mScreenDelegate as touchAction then
        // closeButtonClick.
        setLandscapeMenuDelegate(new LandscapeSecMenuImplements());

        // Click listeners are used here rather than touch listeners, so each split button fires
        // once per click and there is no up callback.
        LandscapeScreenListener screenListener = new LandscapeScreenListener();

        mOneScreenButton.setOnClickListener(screenListener);
        mFourScreenButton.setOnClickListener(screenListener);
        mNineScreenButton.setOnClickListener(screenListener);
        mSixteenScreenButton.setOnClickListener(screenListener);
    }

    /* 更新分割按钮的选中状态 */
    public void updateScreenSle(int screenSel) {
        // Exactly one button ends up selected. Modes 0 to 3 select one, four, nine and sixteen in
        // turn, and any other value, such as 7 or -1, falls back to the one-screen button.
        switch(screenSel) {
            case 0:
                mOneScreenButton.setSelected(true);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
            case 1:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(true);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
            case 2:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(true);
                mSixteenScreenButton.setSelected(false);
                break;
            case 3:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(true);
                break;
            default:
                mOneScreenButton.setSelected(true);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
        }
    }

    /** 画面分割二级菜单的单画面按钮的getter方法 */
    public  ImageButton getOneScreenButton() {
        // The returned buttons carry this menu's click listener; replacing it with
        // setOnClickListener stops that button's split callbacks.
        return mOneScreenButton;
    }

    /** 画面分割二级菜单的四画面按钮的getter方法 */
    public  ImageButton getFourScreenButton() {
        return mFourScreenButton;
    }

    /** 画面分割二级菜单的九画面按钮的getter方法 */
    public  ImageButton getNineScreenButton() {
        return mNineScreenButton;
    }

    /** 画面分割二级菜单的十六画面按钮的getter方法 */
    public  ImageButton getSixteenScreenButton() {
        return mSixteenScreenButton;
    }

    /** 分割模式的getter方法 */
    public int getScreenMode() {
        return mScreenMode;
    }

    /** 分割模式的setter方法 */
    public void setScreenMode(int isScreenMode) {
        // The raw value is stored unchecked, so setScreenMode(5) makes getScreenMode return 5
        // while the one-screen button shows as selected.
        this.mScreenMode = isScreenMode;
        updateScreenSle(isScreenMode);
    }

    /** 是否为横屏模式的getter方法 */
    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    /** 是否为横屏模式的setter方法 */
    public void setIsLandscape(Boolean isLandscape) {
        this.mIsLandscape = isLandscape;
    }

    /** 设置代理实现类 */
    public void setLandscapeScreenSecMenuDelegate(ILandscapeScreenSecMenuDelegate LandscapeSecMenuDelegate) {
        // Read at click time, so it can be set after construction.
        this.mScreenDelegate = LandscapeSecMenuDelegate;
    }

    /**
     * 画面分割的二级菜单的代理实现类。
     */
    public class LandscapeSecMenuImplements implements LandscapeMenuDelegate {

        @Override
        public void closeButtonClick(View v) {

            if (mScreenDelegate != null) {
                mScreenDelegate.touchAction();
                mScreenDelegate.closeButtonClick(v);
            }
            else
                Log.e(TAG, "(closeButtonClick) --- mScreenDelegate is null");
        }
    }

    /**
     * 画面分割的二级菜单按钮点击监听器。
     */
    public class LandscapeScreenListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // touchAction comes before the split callback and is sent even for an unrecognised id.
            if (mScreenDelegate != null) {
                mScreenDelegate.touchAction();
            }
            else
                Log.e(TAG, "(onClick) --- mScreenDelegate is null");

            // A click changes neither mScreenMode nor the selected state; those change only
            // through setScreenMode.
            switch(v.getId()) {

                case R.id.landscape_one_screen_button :
                    if (mScreenDelegate != null) {
                        mScreenDelegate.oneScreenClick(v);
                    }
                    else
                        Log.e(TAG, "(onClick) --- mScreenDelegate is null");
                    break;

                case R.id.landscape_four_screen_button :
                    if (mScreenDelegate != null) {
                        mScreenDelegate.fourScreenClick(v);
                    }
                    else
                        Log.e(TAG, "(onClick) --- mScreenDelegate is null");
                    break;

                case R.id.landscape_nine_screen_button :
                    if (mScreenDelegate != null) {
                        mScreenDelegate.nineScreenClick(v);
                    }
                    else
                        Log.e(TAG, "(onClick) --- mScreenDelegate is null");
                    break;

                case R.id.landscape_sixteen_screen_button :
                    if (mScreenDelegate != null) {
                        mScreenDelegate.sixteenScreenClick(v);
                    }
                    else
                        Log.e(TAG, "(onClick) --- mScreenDelegate is null");
                    break;
                default:
                    Log.e(TAG, "(onClick) --- id is not found");
            }
        }
    }
}
