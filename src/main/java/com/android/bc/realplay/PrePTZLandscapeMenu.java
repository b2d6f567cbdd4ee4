/*
 * Builds the landscape PTZ menu by adding seven PTZ buttons (auto, plus IRIS, FOCUS and ZOOM
 * pairs) to the base menu's content container. Their use is reported to an
 * ILandscapePTZSecMenuDelegate. A single touch listener turns each press into touchAction plus the
 * matching button callback through ptzActionByView. Each release or cancel of a non-auto button
 * becomes upAction. The base close button is routed to the same delegate through an internal
 * LandscapeMenuDelegate. Until setLandscapePTZSecMenuDelegate has been given a delegate, each
 * event is only logged.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.bc.R;

/**
 * 实时预览横屏下的PTZ操作的二级菜单。<br>
 * 在横屏下，当PTZ按钮被点击后，会弹出此二级菜单。<br>
 */
public class PrePTZLandscapeMenu extends PreBaseLandscapeMenu {
    private static final String TAG = "PrePTZLandscapeMenu";

    /** PTZ操作的事件接口 */
    public interface ILandscapePTZSecMenuDelegate {
        /**
         * upAction is sent when any button other than auto is released or its gesture cancelled.
         * touchAction is sent before each button action and before close.
         */
        void upAction();
        void touchAction();
        void autoClick(View v);
        void irisAddClick(View v);
        void irisRedClick(View v);
        void focusAddClick(View v);
        void focusRedClick(View v);
        void zoomInClick(View v);
        void zoomOutClick(View v);
        void closeButtonClick(View v);
    };

    private ImageButton mAutoButton;
    private ImageButton mIrisAddButton;
    private ImageButton mIrisSubButton;
    private ImageButton mFocusAddButton;
    private ImageButton mFocusSubButton;
    private ImageButton mZoomInButton;
    private ImageButton mZoomOutButton;
    private ILandscapePTZSecMenuDelegate mPTZDelegate;
    /**
     * Only stored and returned, never read inside this class; it stays null until setIsLandsacape
     * is called.
     */
    private Boolean mIsLandsacape;

    public PrePTZLandscapeMenu(Context context) {
        super(context);

        // Runs after the base constructor, which has already inflated the frame and bound
        // mContextLayout, the container this content is added into.
        setContentViews();
    }

    public PrePTZLandscapeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentViews();
    }

    public PrePTZLandscapeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setContentViews();
    }

    /* 加载布局，绑定各个功能按钮 */
    public void setContentViews() {
        // Each call inflates a fresh copy of the PTZ layout into the content container and rebinds
        // the button fields to it; the constructors call it once.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_landscape_ptz_sec_menu, null, false);
        // Sized wrap-content inside the content container set up by the base class.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContextLayout.addView(mInflateLayout, layoutParam);

        /* 找到PTZ二级菜单的自动按钮 */
        mAutoButton = (ImageButton)mInflateLayout.findViewById(R.id.ptz_landscape_menu_auto);
        /* 找到PTZ二级菜单的IRIS+按钮 */
        mIrisAddButton = (ImageButton)mInflateLayout.findViewById(R.id.ptz_landscape_menu_iris_add);
        /* 找到PTZ二级菜单的IRIS-按钮 */
        mIrisSubButton = (ImageButton)mInflateLayout.findViewById(R.id.ptz_landscape_menu_iris_sub);
        /* 找到PTZ二级菜单的FOCUS+按钮 */
        mFocusAddButton = (ImageButton)mInflateLayout.findViewById(R.id.ptz_landscape_menu_focus_add);
        /* 找到PTZ二级菜单的FOCUS-按钮 */
        mFocusSubButton = (ImageButton)mInflateLayout.findViewById(R.id.ptz_landscape_menu_focus_sub);
        /* 找到PTZ二级菜单的ZOOM[+]按钮 */
        mZoomInButton = (ImageButton)mInflateLayout.findViewById(R.id.ptz_landscape_menu_zoom_in);
        /* 找到PTZ二级菜单的ZOOM[-]按钮 */
        mZoomOutButton = (ImageButton)mInflateLayout.findViewById(R.id.ptz_landscape_menu_zoom_out);
        /* 设置PTZ二级菜单的背景图 */
        this.setBackgroundResource(R.drawable.fullscreen_bar);

        setListener();
    }

    /* 设置事件监听器 */
    private void setListener() {
        // Fills the base menu's delegate slot with a forwarder, so a close click reaches
        // mPTZDelegate as touchAction followed by closeButtonClick. A later outside call to
        // setLandscapeMenuDelegate would remove that forwarding.
        setLandscapeMenuDelegate(new LandscapeSecMenuImplements());

        // One listener instance serves all seven buttons and tells them apart by view id.
        LandscapePTZTouchListener landscapePTZTouchListener = new LandscapePTZTouchListener();

        mAutoButton.setOnTouchListener(landscapePTZTouchListener);
        mIrisAddButton.setOnTouchListener(landscapePTZTouchListener);
        mIrisSubButton.setOnTouchListener(landscapePTZTouchListener);
        mFocusAddButton.setOnTouchListener(landscapePTZTouchListener);
        mFocusSubButton.setOnTouchListener(landscapePTZTouchListener);
        mZoomInButton.setOnTouchListener(landscapePTZTouchListener);
        mZoomOutButton.setOnTouchListener(landscapePTZTouchListener);
    }

    /* PTZ二级菜单的代理实现类 */
    public class LandscapeSecMenuImplements implements LandscapeMenuDelegate {

        @Override
        public void closeButtonClick(View v) {

            if (mPTZDelegate != null) {
                // touchAction goes out first, the same order used for the PTZ buttons.
                mPTZDelegate.touchAction();
                mPTZDelegate.closeButtonClick(v);
            }
            else
                Log.e(TAG, "(closeButtonClick) --- mPTZDelegate is null");
        }
    }

    /* PTZ按钮的touch监听类 */
    public class LandscapePTZTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Holding ZOOM[+] sends touchAction and zoomInClick on ACTION_DOWN, then upAction on
            // release. The auto button gets touchAction and autoClick on press and nothing on
            // release, so it acts once per press.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    ptzActionByView(v);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(R.id.ptz_landscape_menu_auto != v.getId()){
                        if (mPTZDelegate != null) {
                            // ACTION_CANCEL is handled the same way, so a cancelled gesture also
                            // sends upAction.
                            mPTZDelegate.upAction();
                        }
                        else
                            Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling,
            // such as its pressed state, still runs.
            return false;
        }
    }

    /* 根据按下的按钮执行对应的PTZ操作 */
    public void ptzActionByView(View view){
        // With a null view nothing is sent, not even touchAction.
        if(view == null) {
            Log.e(TAG, "(ptzActionByView) --- view is null");
            return;
        }
        if (mPTZDelegate != null) {
            // touchAction is sent for every non-null view, even when its id matches none of the
            // cases below.
            mPTZDelegate.touchAction();
        }
        else
            Log.e(TAG, "(onClick) --- mPTZDelegate is null");

        switch (view.getId()) {
            case R.id.ptz_landscape_menu_auto:
                if (mPTZDelegate != null) {
                    mPTZDelegate.autoClick(view);
                }
                else
                    Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                break;

            case R.id.ptz_landscape_menu_iris_add:
                if (mPTZDelegate != null) {
                    mPTZDelegate.irisAddClick(view);
                }
                else
                    Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                break;

            case R.id.ptz_landscape_menu_iris_sub:
                if (mPTZDelegate != null) {
                    mPTZDelegate.irisRedClick(view);
                }
                else
                    Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                break;

            case R.id.ptz_landscape_menu_focus_add:
                if (mPTZDelegate != null) {
                    mPTZDelegate.focusAddClick(view);
                }
                else
                    Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                break;

            case R.id.ptz_landscape_menu_focus_sub:
                if (mPTZDelegate != null) {
                    mPTZDelegate.focusRedClick(view);
                }
                else
                    Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                break;

            case R.id.ptz_landscape_menu_zoom_in:
                if (mPTZDelegate != null) {
                    mPTZDelegate.zoomInClick(view);
                }
                else
                    Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                break;

            case R.id.ptz_landscape_menu_zoom_out:
                if (mPTZDelegate != null) {
                    mPTZDelegate.zoomOutClick(view);
                }
                else
                    Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                break;
            default:
                Log.e(TAG, "(onClick) --- id is not found");
        }
    }

    /** PTZ二级菜单的自动按钮getter方法 */
    public ImageButton getAutoButton() {
        // The returned buttons already carry this menu's touch listener; replacing it with
        // setOnTouchListener stops the PTZ callbacks for that button.
        return mAutoButton;
    }

    /** PTZ二级菜单的ZOOM[+]按钮getter方法 */
    public ImageButton getZoomInButton() {
        return mZoomInButton;
    }

    /** PTZ二级菜单的ZOOM[-]按钮getter方法 */
    public ImageButton getZoomOutButton() {
        return mZoomOutButton;
    }

    /** PTZ二级菜单的FOCUS[+]按钮getter方法 */
    public ImageButton getFocusAddButton() {
        return mFocusAddButton;
    }

    /** PTZ二级菜单的FOCUS[-]按钮getter方法 */
    public ImageButton getFocusSubButton() {
        return mFocusSubButton;
    }

    /** PTZ二级菜单的IRIS[+]按钮getter方法 */
    public ImageButton getIrisAddButton() {
        return mIrisAddButton;
    }

    /** PTZ二级菜单的IRIS[-]按钮getter方法 */
    public ImageButton getIrisSubButton() {
        return mIrisSubButton;
    }

    /** 模式变量getter方法 */
    public Boolean getIsLandsacape() {
        return mIsLandsacape;
    }

    /** 模式变量setter方法 */
    public void setIsLandsacape(Boolean isLandsacape) {
        this.mIsLandsacape = isLandsacape;
    }

    /** 设置PTZ二级菜单的代理实现类 */
    public void setLandscapePTZSecMenuDelegate(ILandscapePTZSecMenuDelegate LandscapeSecMenuDelegate) {
        // Read at event time, so it can be set or replaced after construction. Passing null makes
        // every callback log instead of firing.
        this.mPTZDelegate = LandscapeSecMenuDelegate;
    }
}
