/*
 * Builds the PTZ secondary toolbar menu: it inflates a layout into the parent's content container,
 * sets button backgrounds and labels, and attaches a touch listener to each of the seven control
 * buttons. A press on a button is routed by its view id through ptzActionByView to the matching
 * IPTZSecMenuDelegate callback. Releasing or cancelling the press on any button except auto calls
 * upAction, so the delegate gets a start and a stop for each press. Setting the delegate also
 * installs an inner adapter as the base menu's delegate, which forwards left-button and show/hide
 * animation events to the same object. Every forward checks the delegate for null and only logs
 * when none is set.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

public class PreviewPTZSecMenu extends PreviewToolbarSecMenu {
    private static final String TAG = "PreviewPTZSecMenu";

    private ImageView mAutoButton;
    private ImageView mIrisAddButton;
    private ImageView mIrisReduceButton;
    private TextView mIrisTextView;
    private ImageView mFocusAddButton;
    private ImageView mFocusReduceButton;
    private TextView  mFocusTextView;
    private ImageView mZoomInButton;
    private ImageView mZoomOutButton;
    private TextView  mZoomInTextView;

    /**
     * Only stored and returned by this class and never read by its own layout code; it stays null
     * until setIsLandscape is called.
     */
    private Boolean mIsLandscape;

    /**
     * Null until setPTZSecMenuDelegate is called. Every listener reads this field when an event
     * arrives, so a delegate set after the listeners are attached still receives the next touch.
     */
    private IPTZSecMenuDelegate mPTZSecMenuDelegate;

    /**
     * The seven button callbacks fire on ACTION_DOWN and upAction fires on release. The last five
     * methods are reached only through the base menu's delegate adapter below.
     */
    public interface IPTZSecMenuDelegate {
        void autoButtonClick (View clickView);
        void irisAddButtonClick (View clickView);
        void irisReduceButtonClick (View clickView);
        void focusAddButtonClick (View clickView);
        void focusReduceButtonClick (View clickView);
        void zoomInButtonClick (View clickView);
        void zoomOutButtonClick (View clickView);
        void upAction (View upView);
        void hideViewAnimationStart();
        void hideViewAnimationEnd();
        void showViewAnimationStart();
        void showViewAnimationEnd();
        void leftButtonClick();
    }

    /**
     * Each constructor calls setContentViews right after super, so mLayoutInflater and
     * getContextContainer() from the parent must already be usable at that point.
     */
    public PreviewPTZSecMenu(Context context) {
        super(context);
        setContentViews();
    }

    public PreviewPTZSecMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentViews();
    }

    public PreviewPTZSecMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContentViews();
    }

    /**
     * Each call inflates a new layout, adds it to the container and rebinds the fields to it. The
     * layout is inflated with a null root and attachToRoot false, so its root layout params are
     * not applied, which is why explicit MATCH_PARENT params are passed to addView.
     */
    public void setContentViews(){
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_toolbar_ptz_sec_menu, null, false);
        RelativeLayout.LayoutParams fullFillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getContextContainer().addView(mInflateLayout, fullFillParams);

        mAutoButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_auto_button);
        mAutoButton.setBackgroundResource(R.drawable.ptz_auto_selector);

        mIrisAddButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_iris_open_button);
        mIrisTextView = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_iris_text);
        mIrisReduceButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_iris_close_button);
        mIrisAddButton.setBackgroundResource(R.drawable.ptz_aperture_big_selector);
        mIrisTextView.setText(R.string.live_page_toolbar_ptz_iris);
        mIrisReduceButton.setBackgroundResource(R.drawable.ptz_aperture_small_selector);

        mFocusAddButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_focus_add_button);
        mFocusTextView = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_focus_text);
        mFocusReduceButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_focus_reduce_button);
        mFocusAddButton.setBackgroundResource(R.drawable.ptz_focus_add_selector);
        mFocusTextView.setText(R.string.live_page_toolbar_ptz_focus);
        mFocusReduceButton.setBackgroundResource(R.drawable.ptz_focus_sub_selector);

        mZoomInButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_zoom_in_button);
        mZoomInTextView = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_zoom_text);
        mZoomOutButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_ptz_zoom_out_button);
        mZoomInButton.setBackgroundResource(R.drawable.ptz_zoom_in_selector);
        mZoomInTextView.setText(R.string.live_page_toolbar_ptz_zoom);
        mZoomOutButton.setBackgroundResource(R.drawable.ptz_zoomout_selector);

        setTitle(R.string.live_page_toolbar_ptz_title);
        setViewsListener();
    }

    private void setViewsListener(){
        // Each button gets its own listener instance. The listener holds no state of its own: it
        // reads only the touched view and the outer delegate field.
        mAutoButton.setOnTouchListener(new PTZTouchListener());
        mIrisAddButton.setOnTouchListener(new PTZTouchListener());
        mIrisReduceButton.setOnTouchListener(new PTZTouchListener());
        mFocusAddButton.setOnTouchListener(new PTZTouchListener());
        mFocusReduceButton.setOnTouchListener(new PTZTouchListener());
        mZoomInButton.setOnTouchListener(new PTZTouchListener());
        mZoomOutButton.setOnTouchListener(new PTZTouchListener());
    }

    /**
     * A null argument only logs and leaves the current selected state unchanged. true and false
     * set the button's selected flag directly.
     */
    public void refreshPTZAutoButton(Boolean isAuto){
        if (null == isAuto) {
            Log.e(TAG, "(refreshPTZAutoButton) --- is null");
        }else if (isAuto) {
            mAutoButton.setSelected(true);
        }else {
            mAutoButton.setSelected(false);
        }
    }

    /**
     * Public, so it can also be called with a view from outside the touch path. It dispatches on
     * view id alone. For example, a view with the iris close id calls irisReduceButtonClick, while
     * any id outside the seven reaches the default branch and only logs.
     */
    public void ptzActionByView(View view){
        if (view == null) {
            Log.e(TAG, "(ptzActionByView) --- view is null");
            return;
        }
        switch (view.getId()){
        case R.id.preview_toolbar_ptz_auto_button:
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.autoButtonClick(view);
            }else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.preview_toolbar_ptz_iris_open_button:
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.irisAddButtonClick(view);
            }else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.preview_toolbar_ptz_iris_close_button:
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.irisReduceButtonClick(view);
            }else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.preview_toolbar_ptz_focus_add_button:
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.focusAddButtonClick(view);
            }else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.preview_toolbar_ptz_focus_reduce_button:
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.focusReduceButtonClick(view);
            }else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.preview_toolbar_ptz_zoom_in_button:
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.zoomInButtonClick(view);
            }else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.preview_toolbar_ptz_zoom_out_button:
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.zoomOutButtonClick(view);
            }else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        default:
            Log.e(TAG, "(onClick) --- id is not found");
            break;
        }
    }

    public class PTZTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only DOWN, UP and CANCEL are handled. Moves and secondary-pointer actions fall
            // through to the default branch and are ignored, so a drag off the button still ends
            // with UP or CANCEL.
            switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                ptzActionByView(v);
                break;
            // ACTION_UP and ACTION_CANCEL both end the press and call upAction.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The auto button is a toggle and has no release action
                if (R.id.preview_toolbar_ptz_auto_button != v.getId()){
                    if (mPTZSecMenuDelegate != null){
                        mPTZSecMenuDelegate.upAction(v);
                    }else {
                        Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                    }
                }
                break;
            default:
                break;
            }

            // Returning true for every event, including ACTION_DOWN, keeps the later UP or CANCEL
            // of the same gesture coming to this listener. Because the view's own touch handling
            // is skipped, no click listener on these buttons is triggered.
            return true;
        }
    }

    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    /**
     * Stores the given value, null included, with no further effect in this class.
     */
    public void setIsLandscape(Boolean mIsLandscape) {
        this.mIsLandscape = mIsLandscape;
    }

    /**
     * Each call builds a new adapter and replaces the base menu's delegate. Because the adapter
     * reads mPTZSecMenuDelegate when an event arrives, passing null leaves an adapter that only
     * logs.
     */
    public void setPTZSecMenuDelegate(IPTZSecMenuDelegate ptzSecMenuDelegate){
        this.mPTZSecMenuDelegate = ptzSecMenuDelegate;
        setToolbarSecMenuDelegate(new PTZBaseSecMenuDelegateImplements());
    }

    /**
     * Adapts the base menu's IToolbarSecMenuDelegate to the PTZ delegate. Each method forwards one
     * to one, except rightButtonClick.
     */
    public class PTZBaseSecMenuDelegateImplements implements PreviewToolbarSecMenu.IToolbarSecMenuDelegate{

        @Override
        public void leftButtonClick(){
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.leftButtonClick();
            }else {
                Log.e(TAG, "(showViewAnimationEnd) --- mPTZSecMenuDelegate is null");
            }
        }
        @Override
        public void rightButtonClick() {}
        @Override
        public void hideViewAnimationStart() {
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.hideViewAnimationStart();
            }else {
                Log.e(TAG, "(hideViewAnimationStart) --- mPTZSecMenuDelegate is null");
            }
        }
        @Override
        public void hideViewAnimationEnd() {
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.hideViewAnimationEnd();
            }else {
                Log.e(TAG, "(hideViewAnimationEnd) --- mPTZSecMenuDelegate is null");
            }
        }
        @Override
        public void showViewAnimationStart() {
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.showViewAnimationStart();
            }else {
                Log.e(TAG, "(showViewAnimationStart) --- mPTZSecMenuDelegate is null");
            }
        }
        @Override
        public void showViewAnimationEnd() {
            if (mPTZSecMenuDelegate != null){
                mPTZSecMenuDelegate.showViewAnimationEnd();
            }else {
                Log.e(TAG, "(showViewAnimationEnd) --- mPTZSecMenuDelegate is null");
            }
        }

    }


}
