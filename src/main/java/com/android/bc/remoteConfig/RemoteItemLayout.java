/*
 * Implements one configuration row that inflates a shared row layout and chooses which accessory
 * appears beside its label: a selection mark, a more arrow, a check image or an edit field.
 * setItemMode picks the accessory, and setDiverMode picks which of four divider lines show;
 * RemoteGroupView sets the divider mode from each row's place in its group. The row also carries
 * an integer value and its own tag object for callers. Both mode methods act on whatever views the
 * fields hold at that moment, so the view setters change which views the modes affect.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

/** RemoteItemLayout
 * Remote configuration Item View
 */
public class RemoteItemLayout extends RelativeLayout {
    /**
     * These values are for setItemMode. Any other value is logged and leaves visibilities as they
     * were, but is still stored in mItemMode.
     */
    public static final int ITEM_MODE_SEL = 0;      // Selection mode 0
    public static final int ITEM_MODE_HAS_SUB = 1;  // 1 with the next level of mode
    public static final int ITEM_MODE_NO_SUB = 2;   // 2 without the next level of mode
    public static final int ITEM_MODE_CHECK = 3;    // 3 check mode
    public static final int ITEM_MODE_EDIT = 4;     // Editing mode 4

    /**
     * These values are for setDiverMode. An unknown value is stored but changes no line.
     */
    public static final int ITEM_DIVER_MODE_TOP = 0;        // 上分割线模式
    public static final int ITEM_DIVER_MODE_CENTER = 1;     // 中分割线模式
    public static final int ITEM_DIVER_MODE_BOTTOM = 2;     // 下分割线模式
    public static final int ITEM_DIVER_MODE_SINGLE = 3;     // Single split line mode (three in one)

    private static final String TAG = "RemoteItemLayout";

    private LayoutInflater mLayoutInflater;
    private LinearLayout mLayout; // 布局
    private ImageView mIconView; // 图标
    private TextView mTextView; // 文字
    private TextView mSelText; // 备注信息
    private ImageView mMoreView; // 多层箭头
    private ImageView mSelView; // 选中
    private EditText mEditText;  // 编辑
    private ImageView mCheckButton; // 复选框
    /**
     * Backs the overridden getTag and setTag, so those two methods bypass View's own tag slot.
     */
    private Object mTag; // View对应的对象
    private View mTopLongDiver;
    private View mTopShortDiver;
    private View mBottomShortDiver;
    private View mBottomLongDiver;
    /**
     * Reads as 0, which equals ITEM_MODE_SEL, until setItemMode is first called, even though
     * findViews applies no item mode.
     */
    private int mItemMode;   // Item 显示模式
    private int mValue; // 值
    private int mDiverMode; // 分明分割线模式

    public RemoteItemLayout(Context context) {
        super(context);
        findViews();
    }

    public RemoteItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    /**
     * Inflates the row layout without a parent, adds it to fill this view, and caches its children
     * by id. Every id looked up here must exist in the row layout; otherwise the field is null and
     * the mode methods throw NullPointerException when they touch it. The row ends in SINGLE
     * divider mode, so a row used alone gets both top and bottom lines.
     */
    public void findViews() {
        mLayoutInflater = LayoutInflater.from(getContext());
        LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(R.layout.remote_config_base_item, null, false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(layout, lp);
        mLayout = (LinearLayout) layout.findViewById(R.id.remote_base_item_layout);
        mIconView = (ImageView) layout.findViewById(R.id.remote_base_item_icon_image);
        mEditText = (EditText) layout.findViewById(R.id.remote_base_item_edit);
        mTextView = (TextView) layout.findViewById(R.id.remote_base_item_text_view);
        mMoreView = (ImageView) layout.findViewById(R.id.remote_base_item_more);
        mCheckButton = (ImageView) layout.findViewById(R.id.remote_base_item_slip_button);
        mSelView = (ImageView) layout.findViewById(R.id.remote_base_item_sel_button);
        mSelText = (TextView) layout.findViewById(R.id.remote_base_item_sel_text);
        mTopLongDiver = layout.findViewById(R.id.remote_base_item_top_lone_diver);
        mTopShortDiver = layout.findViewById(R.id.remote_base_item_top_short_diver);
        mBottomLongDiver = layout.findViewById(R.id.remote_base_item_bottom_lone_diver);
        mBottomShortDiver = layout.findViewById(R.id.remote_base_item_bottom_short_diver);
        mValue = 0;
        // This call must come after the divider fields are found, because it sets their
        // visibility.
        setDiverMode(ITEM_DIVER_MODE_SINGLE);
    }

    // 设置Item模式
    public void setItemMode(int mode){
        mItemMode = mode;
        switch (mode){
            case ITEM_MODE_SEL:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(VISIBLE);
                mIconView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mCheckButton.setVisibility(GONE);
                break;
            case ITEM_MODE_HAS_SUB:
                mMoreView.setVisibility(VISIBLE);
                mSelView.setVisibility(GONE);
                mIconView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                // The cast requires mSelText to sit in a RelativeLayout. Rules are added to its
                // existing params and never removed, so a row switched from HAS_SUB to NO_SUB
                // keeps both LEFT_OF and ALIGN_PARENT_RIGHT.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mSelText.getLayoutParams();
                lp.addRule(RelativeLayout.LEFT_OF, mMoreView.getId());
                mCheckButton.setVisibility(GONE);
                break;
            case ITEM_MODE_NO_SUB:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(GONE);
                mIconView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)mSelText.getLayoutParams();
                // With no arrow shown, the note text is pinned to the right edge instead.
                lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mCheckButton.setVisibility(GONE);
                break;
            case ITEM_MODE_CHECK:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(GONE);
                mIconView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mCheckButton.setVisibility(VISIBLE);
                break;
            case ITEM_MODE_EDIT:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(GONE);
                mIconView.setVisibility(GONE);
                mEditText.setVisibility(VISIBLE);
                mCheckButton.setVisibility(GONE);
                break;
            default:
                Log.e(TAG, "(setItemMode) --- item mode is error");
                break;
        }
    }

    // 设置分割线模式
    public void setDiverMode(int diverMode){
        mDiverMode = diverMode;
        switch (diverMode) {
            case ITEM_DIVER_MODE_TOP:
                mTopShortDiver.setVisibility(GONE);
                mTopLongDiver.setVisibility(VISIBLE);
                mBottomShortDiver.setVisibility(VISIBLE);
                mBottomLongDiver.setVisibility(GONE);
                break;
            case ITEM_DIVER_MODE_CENTER:
                mTopShortDiver.setVisibility(GONE);
                mTopLongDiver.setVisibility(GONE);
                mBottomShortDiver.setVisibility(VISIBLE);
                mBottomLongDiver.setVisibility(GONE);
                break;
            case ITEM_DIVER_MODE_BOTTOM:
                mTopShortDiver.setVisibility(GONE);
                mTopLongDiver.setVisibility(GONE);
                mBottomShortDiver.setVisibility(GONE);
                mBottomLongDiver.setVisibility(VISIBLE);
                break;
            case ITEM_DIVER_MODE_SINGLE:
                mTopShortDiver.setVisibility(GONE);
                mTopLongDiver.setVisibility(VISIBLE);
                mBottomShortDiver.setVisibility(GONE);
                mBottomLongDiver.setVisibility(VISIBLE);
                break;
            default:
                Log.e(TAG, "(refreshDiverMode) --- error mode");
                break;
        }
    }

    public View getBottomLongDiver() {
        return mBottomLongDiver;
    }

    /**
     * This setter, like the other view setters, only swaps the field reference and leaves the
     * hierarchy untouched. Later mode calls then change the replacement view, not the inflated
     * one.
     */
    public void setBottomLongDiver(View bottomLongDiver) {
        mBottomLongDiver = bottomLongDiver;
    }

    public View getBottomShortDiver() {
        return mBottomShortDiver;
    }

    public void setBottomShortDiver(View bottomShortDiver) {
        mBottomShortDiver = bottomShortDiver;
    }

    public ImageView getCheckButton() {
        return mCheckButton;
    }

    public void setCheckButton(ImageView checkButton) {
        mCheckButton = checkButton;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public void setIconView(ImageView iconView) {
        mIconView = iconView;
    }

    public int getItemMode() {
        return mItemMode;
    }

    public LinearLayout getLayout() {
        return mLayout;
    }

    public void setLayout(LinearLayout layout) {
        mLayout = layout;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    /**
     * Replacing the inflater does not affect the layout already inflated in findViews.
     */
    public void setLayoutInflater(LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
    }

    public ImageView getMoreView() {
        return mMoreView;
    }

    public void setMoreView(ImageView moreView) {
        mMoreView = moreView;
    }

    public TextView getSelText() {
        return mSelText;
    }

    public void setSelText(TextView selText) {
        mSelText = selText;
    }

    public ImageView getSelView() {
        return mSelView;
    }

    public void setSelView(ImageView selView) {
        mSelView = selView;
    }

    /**
     * Returns the object stored by setTag below, not View's tag. RemotePositionAdapter keeps its
     * row holder here.
     */
    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public View getTopLongDiver() {
        return mTopLongDiver;
    }

    public void setTopLongDiver(View topLongDiver) {
        mTopLongDiver = topLongDiver;
    }

    public View getTopShortDiver() {
        return mTopShortDiver;
    }

    public void setTopShortDiver(View topShortDiver) {
        mTopShortDiver = topShortDiver;
    }

    /**
     * Starts at 0 from findViews. The row only stores this value; nothing here reads it to change
     * the display.
     */
    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }

    /**
     * Returns the last value passed to setDiverMode, including unrecognized ones.
     */
    public int getDiverMode() {
        return mDiverMode;
    }

}
