/*
 * Builds a landscape pop-up menu with four stream-quality buttons (clear, balanced, fluent,
 * custom) inside the base menu's content area and forwards user actions to an
 * ILandscapeStreamSecMenuDelegate. The constructors inflate the layout, attach one shared click
 * listener to all four buttons and register a close handler with the base menu. Every button or
 * close action first calls the delegate's touchAction and then the matching callback; with no
 * delegate set, the action is only logged. Callers drive the display through setStreamStatus,
 * which highlights one button, and through setIsLandScape followed by setIsShowBalanced, which
 * decide whether the balanced button is shown.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.bc.R;

public class PreStreamLandscapeMenu extends PreBaseLandscapeMenu {

    private static final String TAG = "PreStreamLandscapeMenu";

    private Button mClearButton;
    private Button mBalancedButton;
    private Button mFluentButton;
    private Button mCustomButton;

    /**
     * Last value passed to setStreamStatus; 0 to 2 highlight a button, while 3 is kept but changes
     * no highlight.
     */
    private int mStreamStatus;
    /**
     * Boxed, so null until a setter runs; mIsLandScape is unboxed in refreshIsBalancedShow and
     * must be set before setIsShowBalanced(true) is called.
     */
    private Boolean mIsShowBalanced;
    private Boolean mIsLandScape;
    private ILandscapeStreamSecMenuDelegate mStreamDelegate;

    public PreStreamLandscapeMenu(Context context) {
        super(context);
        setContentViews();
    }

    public PreStreamLandscapeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentViews();
    }

    public PreStreamLandscapeMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentViews();
    }

    public void setContentViews() {
        // Inflated with no parent and then added with wrap-content params, so the menu sizes
        // itself to its buttons.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_landscape_stream_sec_menu, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContextLayout.addView(mInflateLayout, params);

        mClearButton = (Button) mInflateLayout.findViewById(R.id.landscape_stream_clear_button);
        mBalancedButton = (Button) mInflateLayout.findViewById(R.id.landscape_stream_balanced_button);
        mFluentButton = (Button) mInflateLayout.findViewById(R.id.landscape_stream_fluent_button);
        mCustomButton = (Button) mInflateLayout.findViewById(R.id.landscape_stream_custom_button);

        setBackgroundResource(R.drawable.ptz_up_box_bg);
        // Listeners are attached only after the four buttons have been looked up, since
        // setListener dereferences each of them.
        setListener();
    }

    /**
     * Resets to portrait, a hidden balanced button and stream 0; setIsLandScape runs first so
     * mIsLandScape is non-null before any visibility refresh can read it.
     */
    public void initViews() {
        setIsLandScape(false);
        setIsShowBalanced(false);
        setStreamStatus(0);
    }

    private void setListener(){
        // The close handler goes through the base class's delegate hook, while the quality buttons
        // share the listener created below.
        setLandscapeMenuDelegate(new LandscapeSecMenuImplements());

        LandscapeStreamListener listener = new LandscapeStreamListener();
        mClearButton.setOnClickListener(listener);
        mBalancedButton.setOnClickListener(listener);
        mFluentButton.setOnClickListener(listener);
        mCustomButton.setOnClickListener(listener);
    }

    /**
     * Highlights exactly one of fluent (0), balanced (1) or clear (2) and clears the other two;
     * for example, 1 selects only the balanced button. The custom button's selected state is never
     * touched here.
     */
    public void refreshStreamSel(int detailSel){

        switch (detailSel) {
            case 0:
                mFluentButton.setSelected(true);
                mBalancedButton.setSelected(false);
                mClearButton.setSelected(false);
                break;
            case 1:
                mFluentButton.setSelected(false);
                mBalancedButton.setSelected(true);
                mClearButton.setSelected(false);
                break;
            case 2:
                mFluentButton.setSelected(false);
                mBalancedButton.setSelected(false);
                mClearButton.setSelected(true);
                break;
            // Status 3 leaves the current highlight as it is.
            case 3:
                //nothing.
                break;
            default:
                Log.e(TAG, "(refreshStreamSel) --- stream sel is not found");
                break;
        }
    }

    /**
     * Null only logs and false hides the balanced button with GONE. True shows it only in
     * landscape and otherwise leaves its visibility unchanged, so a button hidden earlier stays
     * hidden in portrait.
     */
    private void refreshIsBalancedShow(Boolean isBalanceShow) {

        if (isBalanceShow == null) {
            Log.e(TAG, "(refreshIsBalancedShow) --- isBalanceShow is null");
        } else if (!isBalanceShow) {
            mBalancedButton.setVisibility(View.GONE);
        } else {
            if (mIsLandScape) {
                mBalancedButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callbacks for this menu; implementations receive touchAction before each click or close
     * callback.
     */
    public interface ILandscapeStreamSecMenuDelegate{
        void clearClick(View view);                 //清晰
        void balancedClick(View view);              //均衡
        void fluentClick(View view);                //流畅
        void customClick(View view);                //自定义
        void closeButtonClick(View view);           //关闭按钮
        void touchAction();
    }

    public class LandscapeSecMenuImplements implements LandscapeMenuDelegate{

        @Override
        public void closeButtonClick(View view) {

            // touchAction is reported before the close callback.
            if (mStreamDelegate != null) {
                mStreamDelegate.touchAction();
                mStreamDelegate.closeButtonClick(view);
            } else {
                Log.e(TAG, "(closeButtonClick) --- mStreamDelegate is null");
            }
        }
    }

    public class LandscapeStreamListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // touchAction fires for every click, including ids that the switch below does not
            // handle.
            if (mStreamDelegate != null) {
                mStreamDelegate.touchAction();
            } else {
                Log.e(TAG, "(onClick) --- mStreamDelegate is null");
            }

            switch (view.getId()) {

                case R.id.landscape_stream_clear_button:
                    if (mStreamDelegate != null) {
                        mStreamDelegate.clearClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mStreamDelegate is null");
                    }
                    break;

                case R.id.landscape_stream_fluent_button:
                    if (mStreamDelegate != null) {
                        mStreamDelegate.fluentClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mStreamDelegate is null");
                    }
                    break;

                case R.id.landscape_stream_balanced_button:         //均衡
                    if (mStreamDelegate != null) {
                        mStreamDelegate.balancedClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mStreamDelegate is null");
                    }
                    break;

                case R.id.landscape_stream_custom_button:
                    if (mStreamDelegate != null) {
                        mStreamDelegate.customClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mStreamDelegate is null");
                    }
                    break;
                default:
                    Log.e(TAG, "(onClick) --- id is not found");
                    break;
            }
        }
    }

    public Button getClearButton() {
        return mClearButton;
    }

    public Button getBalanced() {
        return mBalancedButton;
    }

    public Button getFluentButton() {
        return mFluentButton;
    }

    public Button getCustomButton() {
        return mCustomButton;
    }

    public int getStreamStatus() {
        return mStreamStatus;
    }

    /**
     * Stores the status and immediately refreshes the button highlight.
     */
    public void setStreamStatus(int streamStatus) {
        this.mStreamStatus = streamStatus;
        refreshStreamSel(streamStatus);
    }

    public Boolean getIsShowBalanced() {
        return mIsShowBalanced;
    }

    /**
     * Stores the flag and applies it at once, using the current mIsLandScape.
     */
    public void setIsShowBalanced(Boolean isShowBalanced) {
        this.mIsShowBalanced = isShowBalanced;
        refreshIsBalancedShow(isShowBalanced);
    }

    public Boolean getIsLandScape() {
        return mIsLandScape;
    }

    /**
     * Only stores the flag and does not refresh the balanced button, so call setIsShowBalanced
     * afterwards for the change to show.
     */
    public void setIsLandScape(Boolean isLandScape) {
        this.mIsLandScape = isLandScape;
    }

    public void setLandscapeStreamSecMenuDelegate(ILandscapeStreamSecMenuDelegate landscapeStreamSecMenuDelegate) {
        this.mStreamDelegate = landscapeStreamSecMenuDelegate;
    }

}
