/*
 * A sub-menu view that offers three stream choices (fluent, balanced and clear) as clickable rows,
 * highlights the chosen one and can hide the balanced row. Construction inflates the layout, binds
 * the rows, shows the right navigation button and sets defaults: not landscape, balanced row
 * shown, choice 0. setStreamSel stores an index and recolors and reselects the rows through
 * refreshStreamSel. setIsBalanceShow stores a flag and shows or hides the balanced row through
 * refreshIsBalancedShow. Once setStreamSecMenuDelegate has been called, row clicks and toolbar
 * events, including the right button, reach IStreamSecMenuDelegate; before that they are only
 * logged.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

public class PreviewStreamSecMenu extends PreviewToolbarSecMenu {
    private static final String TAG = "PreviewStreamSecMenu";

    private Boolean mIsLandscape;
    /**
     * Whether the balanced row should show. It is set to true during construction and changed
     * through setIsBalanceShow.
     */
    private Boolean mIsBalanceShow;

    /**
     * Chosen stream index: 0 fluent, 1 balanced, 2 clear, 3 none. Only setStreamSel writes it.
     * Construction calls refreshStreamSel(0) directly, so the field keeps the int default of 0.
     */
    private int mStreamSel;

    private IStreamSecMenuDelegate mStreamSecMenuDelegate;

    private RelativeLayout mFluentLayout;
    private TextView mFluentTextView;
    private RelativeLayout mBalancedLayout;
    private TextView mBalancedTextView;
    private RelativeLayout mClearLayout;
    private TextView mClearTextView;

    public PreviewStreamSecMenu(Context context) {
        super(context);
        setContentViews();
    }

    public PreviewStreamSecMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentViews();
    }

    public PreviewStreamSecMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentViews();
    }

    /**
     * Inflates and adds the layout, binds each row and its label, then sets the title, the right
     * button and the default state before any listener is attached.
     */
    public void setContentViews(){
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_toolbar_stream_sec_menu,null,false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getContextContainer().addView(mInflateLayout,layoutParams);

        mFluentLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.preview_toolbar_stream_sec_menu_fluent_layout);
        mFluentTextView = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_stream_sec_menu_fluent_text);
        mFluentTextView.setText(R.string.live_page_toolbar_stream_fluent);

        mBalancedLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.preview_toolbar_stream_sec_menu_balance_layout);
        mBalancedTextView = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_stream_sec_menu_balance_text);
        mBalancedTextView.setText(R.string.live_page_toolbar_stream_balanced);

        mClearLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.preview_toolbar_stream_sec_menu_clear_layout);
        mClearTextView = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_stream_sec_menu_clear_text);
        mClearTextView.setText(R.string.live_page_toolbar_stream_clear);

        setTitle(R.string.live_page_toolbar_stream_title);
        // This menu shows the right navigation button, and its adapter passes rightButtonClick on
        // to the delegate.
        getNavigationRightButton().setVisibility(View.VISIBLE);

        // Must be set before refreshIsBalancedShow below, which unboxes mIsLandscape; a null
        // Boolean there would throw NullPointerException.
        mIsLandscape = false;
        mIsBalanceShow = true;

        refreshStreamSel(0);

        refreshIsBalancedShow(true);

        setViewsListener();
    }

    /**
     * Reads the colors from resources on each call: light blue for the chosen label and white for
     * the others. It also sets each row layout's selected state to match. It does not touch
     * mStreamSel.
     */
    public void refreshStreamSel(int streamSel){

        int textColorSel = getResources().getColor(R.color.light_blue);
        int textColorUnSel = getResources().getColor(R.color.white);

        switch (streamSel){
            case 0 :
                mFluentTextView.setTextColor(textColorSel);
                mBalancedTextView.setTextColor(textColorUnSel);
                mClearTextView.setTextColor(textColorUnSel);
                mFluentLayout.setSelected(true);
                mBalancedLayout.setSelected(false);
                mClearLayout.setSelected(false);
                break;
            case 1 :
                mFluentTextView.setTextColor(textColorUnSel);
                mBalancedTextView.setTextColor(textColorSel);
                mClearTextView.setTextColor(textColorUnSel);
                mFluentLayout.setSelected(false);
                mBalancedLayout.setSelected(true);
                mClearLayout.setSelected(false);
                break;
            case 2 :
                mFluentTextView.setTextColor(textColorUnSel);
                mBalancedTextView.setTextColor(textColorUnSel);
                mClearTextView.setTextColor(textColorSel);
                mFluentLayout.setSelected(false);
                mBalancedLayout.setSelected(false);
                mClearLayout.setSelected(true);
                break;
            // Index 3 leaves all labels white and all rows unselected, so no stream appears
            // chosen.
            case 3 :
                mFluentTextView.setTextColor(textColorUnSel);
                mBalancedTextView.setTextColor(textColorUnSel);
                mClearTextView.setTextColor(textColorUnSel);
                mFluentLayout.setSelected(false);
                mBalancedLayout.setSelected(false);
                mClearLayout.setSelected(false);
                break;
            // Any other value, such as -1 or 5, is handled like 0 and highlights the fluent row.
            default:
                mFluentTextView.setTextColor(textColorSel);
                mBalancedTextView.setTextColor(textColorUnSel);
                mClearTextView.setTextColor(textColorUnSel);
                mFluentLayout.setSelected(true);
                mBalancedLayout.setSelected(false);
                mClearLayout.setSelected(false);
                break;
        }
    }

    /**
     * A null flag only logs an error and leaves visibility as it was. False sets the balanced row
     * GONE, so it takes no space in the layout.
     */
    private void refreshIsBalancedShow(Boolean isBalanceShow){
        if(isBalanceShow == null){
            Log.e(TAG,"(refreshIsBalancedShow) --- isBalanceShow is null");
        }else{
            // When the flag is true, the row ends VISIBLE whatever mIsLandscape holds, but
            // mIsLandscape is still unboxed, so it must not be null here.
            if(isBalanceShow){
                if(!mIsLandscape){
                    mBalancedLayout.setVisibility(View.VISIBLE);
                }
                mBalancedLayout.setVisibility(View.VISIBLE);
            }else{
                mBalancedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fluent, balanced and clear listen on their whole row layouts.
     */
    private void setViewsListener() {
        mFluentLayout.setOnClickListener(new StreamFluentClickListener());
        mBalancedLayout.setOnClickListener(new StreamBalancedClickListener());
        mClearLayout.setOnClickListener(new StreamClearClickListener());
    }

    /**
     * Passes the clicked row on unchanged; with no delegate set the click is dropped after an
     * error log. The three row listeners differ only in which delegate method they call.
     */
    public class StreamFluentClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.fluentClick(v);
            }else{
                Log.e(TAG,"(onClick) --- mPTZSecMenuDelegate is null");
            }
        }
    }

    public class StreamBalancedClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.balanceClick(v);
            }else{
                Log.e(TAG,"(onClick) --- mPTZSecMenuDelegate is null");
            }
        }
    }

    public class StreamClearClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.clearClick(v);
            }else{
                Log.e(TAG,"(onClick) --- mPTZSecMenuDelegate is null");
            }
        }
    }

    /**
     * Receives the three row clicks, both navigation buttons and the show and hide animation
     * phases. The last six arrive from the parent toolbar through StreamToolbarSecMenuImplements.
     */
    public interface IStreamSecMenuDelegate{
        public void fluentClick(View v);
        public void balanceClick(View v);
        public void clearClick(View v);

        public void rightButtonClick();
        public void leftButtonClick();

        public void hideViewAnimationStart();
        public void hideViewAnimationEnd();
        public void showViewAnimationStart();
        public void showViewAnimationEnd();
    }

    /**
     * Bridges the parent's IToolbarSecMenuDelegate to IStreamSecMenuDelegate. Each method calls
     * the same-named delegate method when a delegate is set, otherwise it logs an error.
     */
    public class StreamToolbarSecMenuImplements implements IToolbarSecMenuDelegate{
        @Override
        public void rightButtonClick() {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.rightButtonClick();
            }else{
                Log.e(TAG,"(rightButtonClick) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void leftButtonClick() {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.leftButtonClick();
            }else{
                Log.e(TAG,"(leftButtonClick) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void hideViewAnimationStart() {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.hideViewAnimationStart();
            }else{
                Log.e(TAG,"(hideViewAnimationStart) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void hideViewAnimationEnd() {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.hideViewAnimationEnd();
            }else{
                Log.e(TAG,"(hideViewAnimationEnd) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void showViewAnimationStart() {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.showViewAnimationStart();
            }else{
                Log.e(TAG,"(showViewAnimationStart) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void showViewAnimationEnd() {
            if(mStreamSecMenuDelegate != null){
                mStreamSecMenuDelegate.showViewAnimationEnd();
            }else{
                Log.e(TAG,"(showViewAnimationEnd) --- mPTZSecMenuDelegate is null");
            }
        }
    }

    /**
     * Getters hand out the row views themselves, so a caller can change their look or visibility
     * directly.
     */
    public RelativeLayout getFluentLayout() {
        return mFluentLayout;
    }

    public TextView getFluentTextView() {
        return mFluentTextView;
    }

    public RelativeLayout getBalancedLayout() {
        return mBalancedLayout;
    }

    public TextView getBalancedTextView() {
        return mBalancedTextView;
    }

    public RelativeLayout getClearLayout() {
        return mClearLayout;
    }

    public TextView getClearTextView() {
        return mClearTextView;
    }

    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(Boolean isLandscape) {
        this.mIsLandscape = isLandscape;
    }

    public int getStreamSel() {
        return mStreamSel;
    }

    /**
     * Stores the index before refreshing, so getStreamSel agrees with the highlighted row
     * afterwards; for example, setStreamSel(2) colors only the clear label light blue.
     */
    public void setStreamSel(int streamSel) {
        this.mStreamSel = streamSel;
        refreshStreamSel(streamSel);
    }

    public Boolean getIsBalanceShow() {
        return mIsBalanceShow;
    }

    /**
     * A null flag is stored as given, while the refresh only logs and keeps the current
     * visibility.
     */
    public void setIsBalanceShow(Boolean isBalanceShow) {
        this.mIsBalanceShow = isBalanceShow;
        refreshIsBalancedShow(isBalanceShow);
    }

    /**
     * Each call replaces the delegate and installs a new adapter on the parent. The adapter reads
     * the field when an event arrives, so the latest delegate receives all events.
     */
    public void setStreamSecMenuDelegate(IStreamSecMenuDelegate streamSecMenuDelegate) {
        this.mStreamSecMenuDelegate = streamSecMenuDelegate;
        setToolbarSecMenuDelegate(new StreamToolbarSecMenuImplements());
    }
}
