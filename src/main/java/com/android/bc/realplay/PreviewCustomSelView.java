/*
 * Drives a pop-up panel in the live preview for choosing stream type, resolution, frame rate and
 * bit rate, shown as a four-group expandable list backed by PreviewCustomItem objects, with cancel
 * and confirm buttons. setCustomData supplies the device's encode profiles and a current-selection
 * object, and refreshPreviewCustomItem rebuilds each group's child strings and selected index from
 * them. A child tap goes through AdapterImplements, which stores the index, writes the chosen
 * value into that shared selection via itemClick, and then refreshes. Confirm hands the same
 * edited selection to the ICustomDelegate, while cancel and touches on the container hide the
 * panel. The constructor looks views up with findViewById, so the activity's layout must already
 * contain them.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.EncodeProfile;
import com.android.bc.util.Utility;

import java.util.ArrayList;

/**
 * 自定义界面
 */
public class PreviewCustomSelView {
    private static final String TAG = "PreviewCustomSelView";

    // 主子码流类型
    public static final int STREAM_SEL_INDEX_CLEAR = 0;
    /**
     * Child indexes of the stream group: clear (0) pairs with streamSel 2 and fluent (1) with
     * streamSel 0, in both refreshPreviewCustomItem and itemClick.
     */
    public static final int STREAM_SEL_INDEX_FLUENT = 1;

    // 下拉菜单选项的分类
    public static final int ITEM_INDEX_STREAM = 0;
    /**
     * Group positions must match the order in which initPreviewCustomItems adds the four items,
     * because refreshPreviewCustomItem and the switch in itemClick look groups up by these
     * numbers.
     */
    public static final int ITEM_INDEX_RESOLUTION = 1;
    public static final int ITEM_INDEX_FRAME_RATE = 2;
    public static final int ITEM_INDEX_BIT_RATE = 3;

    // 自定义区域
    private RelativeLayout mCustomContainerLayout;
    private LinearLayout mCenterLayout;
    private ExpandableListView mCustomListView;
    private Button mCancelButton;
    private Button mConfirmButton;
    private CustomAdapter mAdapter;

    /**
     * refreshPreviewCustomItem changes these items' child lists and selected indexes in place
     * rather than building new items.
     */
    private ArrayList<PreviewCustomItem> mPreviewCustomItems;
    /**
     * Replaced by reference in setCustomData and searched by the Utility helpers for the profile
     * that matches mEncodeCurrentSel.
     */
    private ArrayList<EncodeProfile> mEncodeProfiles;
    private MainActivity mActivity;

    /**
     * Set by showCustomView and hideCustomView, and read by ContainerTouch to decide whether a
     * touch should close the panel.
     */
    private Boolean mIsCustomShow;
    private ICustomDelegate mCustomDelegate;     // 接口
    // streamSel: 2 为主码流, 0 为次码流
    private ChannelRemoteManager.EncodeCurrentSel mEncodeCurrentSel;

    /**
     * findViews must run before setListener, because setListener attaches listeners to the buttons
     * and container that findViews looks up.
     */
    public PreviewCustomSelView(MainActivity activity){
		mActivity = activity;
		findViews();
		setListener();
    }

    /*
     * Find views
     */
    private void findViews(){
        mPreviewCustomItems = new ArrayList<>();
        mEncodeProfiles = new ArrayList<EncodeProfile>();
        // No selection exists until setCustomData runs; itemClick dereferences mEncodeCurrentSel
        // without a null check, so data must be set before any child tap.
        mEncodeCurrentSel = null;
        mCustomContainerLayout = (RelativeLayout) mActivity.findViewById(R.id.player_preview_custom_layout);
        mCenterLayout = (LinearLayout) mActivity.findViewById(R.id.preview_custom_center_layout);
        mCustomListView = (ExpandableListView) mActivity.findViewById(R.id.preview_custom_list);
        mCancelButton = (Button) mActivity.findViewById(R.id.preview_custom_cancel_button);
        mConfirmButton = (Button) mActivity.findViewById(R.id.preview_custom_comfirm_button);

		// Runs after the lookups because initCustomView hands the adapter to mCustomListView.
		initCustomView();
    }

    // 初始化自定义界面
    public void initCustomView(){
        // The four groups exist before the adapter receives the list, but the resolution,
        // frame-rate and bit-rate groups have no children until refreshPreviewCustomItem fills
        // them.
        initPreviewCustomItems(mActivity);

        mAdapter = new CustomAdapter(mActivity);
	    mAdapter.updateData(mPreviewCustomItems);
	    mAdapter.setDelegate(new AdapterImplements());
	    mCustomListView.setGroupIndicator(null);                // 这句是给ExpandableListView 去掉“展开”箭头用的
	    mCustomListView.setAdapter(mAdapter);
    }

	// 初始化自定义选项内容
    public void initPreviewCustomItems(Context context){
        if(context == null){
            // Returning here adds no groups to mPreviewCustomItems.
            Log.e(TAG, "(initPreviewCustomItems) --- context is null");
            return;
        }

        Resources res = context.getResources();

        String streamTypeItem = res.getString(R.string.live_page_toolbar_stream_config_stream_type);
        String streamClear = res.getString(R.string.live_page_toolbar_stream_config_stream_clear);
        String streamFluent = res.getString(R.string.live_page_toolbar_stream_config_stream_fluent);
        // The variable named frameRate holds the resolution label and resolution holds the
        // frame-rate label; the constructors below use them crosswise, so each group still gets
        // its own label.
        String frameRate = res.getString(R.string.live_page_toolbar_stream_config_resolution);
        String resolution = res.getString(R.string.live_page_toolbar_stream_config_frame_rate);
        String bitRate = res.getString(R.string.live_page_toolbar_stream_config_bitrate);

        ArrayList<String> streamType = new ArrayList<>();
        ArrayList<String> resolutionTypeList = new ArrayList<>();
        ArrayList<String> frameRateTypeList = new ArrayList<>();
        ArrayList<String> bitRateTypeList = new ArrayList<>();

        streamType.add(streamClear);
        streamType.add(streamFluent);

        // Every group starts with selected index -1, meaning no child is chosen; only the stream
        // group has fixed children, clear at index 0 and fluent at index 1.
        PreviewCustomItem streamCustom = new PreviewCustomItem(streamTypeItem, -1, streamType);
        PreviewCustomItem resolutionCustom = new PreviewCustomItem(frameRate, -1, resolutionTypeList);
        PreviewCustomItem frameRateCustom = new PreviewCustomItem(resolution, -1, frameRateTypeList);
        PreviewCustomItem bitRateCustom = new PreviewCustomItem(bitRate, -1, bitRateTypeList);

        mPreviewCustomItems.add(streamCustom);
        mPreviewCustomItems.add(resolutionCustom);
        mPreviewCustomItems.add(frameRateCustom);
        mPreviewCustomItems.add(bitRateCustom);
    }

    // 刷新自定义选项内容
    public void refreshPreviewCustomItem(){
        // If no profile matches the current selection, the method returns here and all four groups
        // keep their previous children and indexes.
        EncodeProfile curEncodeProfile = Utility.getCurAbility(mEncodeProfiles, mEncodeCurrentSel);

        if(curEncodeProfile == null){
            Log.e(TAG, "(setCustomData) --- curEncodeProfile is null");
            return;
        }

        // 码流类型
        {

            PreviewCustomItem streamCustom = mPreviewCustomItems.get(ITEM_INDEX_STREAM);
            // streamSel 2 selects child 0 (clear); any other value, including 0, selects child 1
            // (fluent).
            if(2 == mEncodeCurrentSel.getStreamSel()){
                streamCustom.setChildSelIndex(STREAM_SEL_INDEX_CLEAR);
            }else{
                streamCustom.setChildSelIndex(STREAM_SEL_INDEX_FLUENT);
            }
        }

        // 分辨率
        {
            PreviewCustomItem resolutionCustom = mPreviewCustomItems.get(ITEM_INDEX_RESOLUTION);
            ArrayList<EncodeProfile.ResolutionProfile> resolutionProfile;
            ArrayList<String> resolutionList;

            // The child strings are the resolution names returned for the current selection, in
            // the same order, so a child position also indexes resolutionProfile.
            resolutionProfile = Utility.getResolutionsByStream(mEncodeProfiles, mEncodeCurrentSel);
            resolutionList = resolutionCustom.getChildItemList();
            // Cleared and refilled rather than replaced, so the item keeps the same list object
            // across refreshes.
            resolutionList.clear();
            for(int i = 0; i < resolutionProfile.size(); i++){
                String element = resolutionProfile.get(i).getResolutionName();
                resolutionList.add(element);
            }

            // Selects the first position whose ID equals the configured resolution ID, taken from
            // the main config when streamSel is 2 and from the sub config otherwise; with no match
            // the index stays -1.
            int resolutionIndex = -1;
            for(int i = 0; i < resolutionProfile.size(); i++){
                if(2 == mEncodeCurrentSel.getStreamSel()){
                    int resolutionId = mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().getResolutionID();
                    if(resolutionProfile.get(i).getResolutionID() == resolutionId){
                       resolutionIndex = i;
                       break;
                    }
                }else{
                    int resolutionId = mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().getResolutionID();
                    if(resolutionProfile.get(i).getResolutionID() == resolutionId){
                        resolutionIndex = i;
                        break;
                    }
                }
            }

            resolutionCustom.setChildSelIndex(resolutionIndex);
        }

        // 帧率
        {
            PreviewCustomItem frameRateCustom = mPreviewCustomItems.get(ITEM_INDEX_FRAME_RATE);
            ArrayList<String> frameRateList = frameRateCustom.getChildItemList();
            ArrayList<Long> frameRateArrayList;
            int frameRateIndex = -1;
            boolean isInlist = false;

            // Frame-rate children come from the current profile's main or sub list, chosen by
            // streamSel.
            frameRateList.clear();

            // 主码流
            if(2 == mEncodeCurrentSel.getStreamSel()){
                long curFrameRate = mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().getFrameRate();
                frameRateArrayList = curEncodeProfile.getMainProfile().getFrameRateArrayList();

                // The first loop both renders each rate as text, e.g. 25 becomes "25", and records
                // whether the configured rate appears in the list.
                for(int i = 0; i < frameRateArrayList.size(); i++){
                    if(frameRateArrayList.get(i) == curFrameRate){
                        isInlist = true;
                    }
                    String frameRateString = frameRateArrayList.get(i) + "";
                    frameRateList.add(frameRateString);
                }

                // 如果当前帧率不在帧率列表里，就默认选择列表里的第一个
                if(Utility.isInList(0, frameRateArrayList.size()) && !isInlist){
                    long firstFrameRate = frameRateArrayList.get(0);
                    mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().setFrameRate(firstFrameRate);
                }

                for(int i = 0; i < frameRateArrayList.size(); i++){
                    if(frameRateArrayList.get(i) == mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().getFrameRate()){
                        frameRateIndex = i;
                        break;
                    }
                }
            }else{  // 次码流
                // The sub stream has no such correction: a configured rate missing from the list
                // leaves the index at -1 and the config unchanged.
                frameRateArrayList = curEncodeProfile.getSubProfile().getFrameRateArrayList();

                for(int i = 0; i < frameRateArrayList.size(); i++){
                    String frameRateString = frameRateArrayList.get(i) + "";
                    frameRateList.add(frameRateString);
                }

                for(int i = 0; i < frameRateArrayList.size(); i++){
                    if(frameRateArrayList.get(i) == mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().getFrameRate()){
                        frameRateIndex = i;
                        break;
                    }
                }
            }

            frameRateCustom.setChildSelIndex(frameRateIndex);
        }

        // 码率
        {
            // Bit rate follows the frame-rate pattern for both streams but never corrects the
            // config; an unmatched bit rate leaves the index at -1.
            PreviewCustomItem bitRateCustom = mPreviewCustomItems.get(ITEM_INDEX_BIT_RATE);
            ArrayList<String> bitRateList = bitRateCustom.getChildItemList();
            int bitRateIndex = -1;

            bitRateList.clear();

            if(2 == mEncodeCurrentSel.getStreamSel()){
                ArrayList<Long> bitRateArrayList = curEncodeProfile.getMainProfile().getBitRateArrayList();

                for(int i = 0; i < bitRateArrayList.size(); i++){
                    String bitRateString = bitRateArrayList.get(i) + "";
                    bitRateList.add(bitRateString);
                }

                for(int i = 0; i < bitRateArrayList.size(); i++){
                    if(bitRateArrayList.get(i) == mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().getBitRate()){
                        bitRateIndex = i;
                        break;
                    }
                }
            }else{  // 次码流
                ArrayList<Long> bitRateArrayList = curEncodeProfile.getSubProfile().getBitRateArrayList();

                for(int i = 0; i < bitRateArrayList.size(); i++){
                    String bitRateString = bitRateArrayList.get(i) + "";
                    bitRateList.add(bitRateString);
                }

                for(int i = 0; i < bitRateArrayList.size(); i++){
                    if(bitRateArrayList.get(i) == mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().getBitRate()){
                        bitRateIndex = i;
                        break;
                    }
                }
            }

            bitRateCustom.setChildSelIndex(bitRateIndex);
        }
    }

    // 根据当前选择的选项改变EncodeSel
	public void itemClick(int group, int position){
        // Group numbers that fail the Utility.isInList check against the item count are logged and
        // ignored.
        if(!Utility.isInList(group, mPreviewCustomItems.size())){
            Log.e(TAG, "(itemClick) --- out of index group " + group);
            return;
        }

        PreviewCustomItem previewCustomItem = mPreviewCustomItems.get(group);

        switch (group){
            case ITEM_INDEX_STREAM:
                // 更新码流
                if(previewCustomItem.getChildSelIndex() == STREAM_SEL_INDEX_CLEAR){
                    mEncodeCurrentSel.setStreamSel(2);
                }else if(STREAM_SEL_INDEX_FLUENT == previewCustomItem.getChildSelIndex()){
                    mEncodeCurrentSel.setStreamSel(0);
                }else{
                    Log.e(TAG, "(refreshCurrentEncodeSelByPreviewCustomItems) --- stream type is error");
                }
                break;
            case ITEM_INDEX_RESOLUTION:
                int streamType = mEncodeCurrentSel.getStreamSel();

                // 次码流分辨率
                if(streamType == 0){
                    ArrayList<EncodeProfile.ResolutionProfile> subResolutionList;
                    subResolutionList = Utility.getResolutionsByStream(mEncodeProfiles, mEncodeCurrentSel);

                    if(Utility.isInList(position, subResolutionList.size())){
                        int resolutionID = subResolutionList.get(position).getResolutionID();
                        mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().setResolutionID(resolutionID);
                    }

                    // 分辨率改变后，帧率和码率重设为默认值
                    EncodeProfile curEncodeProfile = Utility.getCurAbility(mEncodeProfiles, mEncodeCurrentSel);
                    // A null profile skips the reset and leaves the earlier frame and bit rates on
                    // the new resolution.
                    if(curEncodeProfile != null){
                        long frameRate = curEncodeProfile.getSubProfile().getDefFrameRate();
                        mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().setFrameRate(frameRate);

                        long bitRate = curEncodeProfile.getSubProfile().getDefBitRate();
                        mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().setBitRate(bitRate);
                    }
                }else if(streamType == 2){   // 主码流分辨率
                    ArrayList<EncodeProfile.ResolutionProfile> mainResolutionList;
                    mainResolutionList = Utility.getResolutionsByStream(mEncodeProfiles, mEncodeCurrentSel);

                    // For the main stream, nothing at all changes unless position passes the
                    // check, unlike the sub branch above.
                    if(Utility.isInList(position, mainResolutionList.size())){
                        int resolutionID = mainResolutionList.get(position).getResolutionID();

                        // Copies the sub resolution ID from the first profile whose main
                        // resolution matches, keeping main and sub paired; for example, choosing
                        // main ID 5 where a profile pairs 5 with sub ID 2 sets the sub config to
                        // 2. With no match the sub config is left alone.
                        for(int i = 0; i < mEncodeProfiles.size(); i++){
                            if(mEncodeProfiles.get(i).getMainProfile().getResolutionID() == resolutionID){
                                int subResolutionID =  mEncodeProfiles.get(i).getSubProfile().getResolutionID();
                                mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().setResolutionID(subResolutionID);
                                break;
                            }
                        }

                        // Written before getCurAbility below, so the default frame and bit rates
                        // come from the profile found with the new main and sub IDs.
                        mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().setResolutionID(resolutionID);

                        // 分辨率改变后，帧率和码率重设为默认值
                        EncodeProfile curEncodeProfile = Utility.getCurAbility(mEncodeProfiles, mEncodeCurrentSel);
                        if(curEncodeProfile != null){
                            long frameRate = curEncodeProfile.getMainProfile().getDefFrameRate();
                            mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().setFrameRate(frameRate);

                            long bitRate = curEncodeProfile.getMainProfile().getDefBitRate();
                            mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().setBitRate(bitRate);
                        }
                    }
                }
                break;
            case ITEM_INDEX_FRAME_RATE:
                // streamType and curEncodeProfile are reused here and in the bit-rate case from
                // declarations under earlier case labels, which Java allows because a switch body
                // is one scope.
                streamType = mEncodeCurrentSel.getStreamSel();

                // This value is checked for null here, as in the resolution branch.
                EncodeProfile curEncodeProfile = Utility.getCurAbility(mEncodeProfiles, mEncodeCurrentSel);
                if(curEncodeProfile == null){
                    Log.e(TAG, "(itemClick) --- curEncodeProfile is null");
                    break;
                }

                // position indexes the active stream's allowed frame-rate list; an out-of-range
                // position or a streamSel other than 0 or 2 changes nothing.
                if(streamType == 0){
                    ArrayList<Long> subFrameRateProfile = curEncodeProfile.getSubProfile().getFrameRateArrayList();
                    if(Utility.isInList(position, subFrameRateProfile.size())){
                        mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().setFrameRate(subFrameRateProfile.get(position));
                    }
                }else if(streamType == 2){
                    ArrayList<Long> mainFrameRateProfile = curEncodeProfile.getMainProfile().getFrameRateArrayList();
                    if(Utility.isInList(position, mainFrameRateProfile.size())){
                        mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().setFrameRate(mainFrameRateProfile.get(position));
                    }
                }
                break;
            case ITEM_INDEX_BIT_RATE:
                streamType = mEncodeCurrentSel.getStreamSel();

                curEncodeProfile = Utility.getCurAbility(mEncodeProfiles, mEncodeCurrentSel);
                if(curEncodeProfile == null){
                    Log.e(TAG, "(itemClick) --- curEncodeProfile is null");
                    break;
                }

                // Same rule as the frame-rate case, applied to the bit-rate lists.
                if(streamType == 0){
                    ArrayList<Long> subBitRateProfile = curEncodeProfile.getSubProfile().getBitRateArrayList();
                    if(Utility.isInList(position, subBitRateProfile.size())){
                        mEncodeCurrentSel.getSubEncodeSel().getEncodeCFG().setBitRate(subBitRateProfile.get(position));
                    }
                }else if(streamType == 2){
                    ArrayList<Long> mainBitRateProfile = curEncodeProfile.getMainProfile().getBitRateArrayList();
                    if(Utility.isInList(position, mainBitRateProfile.size())){
                        mEncodeCurrentSel.getMainEncodeSel().getEncodeCFG().setBitRate(mainBitRateProfile.get(position));
                    }
                }
                break;
            default:
                // Group numbers past the four known indexes end up here and are only logged.
                Log.e(TAG, "(itemClick) --- out of index");
                break;
        }
    }

    /**
     * Stores both references without copying, so itemClick later edits the caller's
     * EncodeCurrentSel object directly; a null argument is logged and the previous data stays in
     * place.
     */
    public void setCustomData(ArrayList<EncodeProfile> encodeProfiles,
                              ChannelRemoteManager.EncodeCurrentSel encodeCurrentSel) {

        if(encodeProfiles == null || encodeCurrentSel == null){
            Log.e(TAG, "(setCustomData) --- encodeProfiles is null");
            return;
        }

        mEncodeProfiles = encodeProfiles;
        mEncodeCurrentSel = encodeCurrentSel;
        refreshPreviewCustomItem();
        // Needed because refreshPreviewCustomItem changes the items' contents in place, and the
        // list redraws only after the adapter reports a change.
        mAdapter.notifyDataSetChanged();
    }

    // 显示自定义视界界面
    public void showCustomView(){
        // The flag is set before the container becomes visible, so the next touch that reaches the
        // container closes it.
        setIsCustomShow(true);

        mCustomContainerLayout.setVisibility(View.VISIBLE);
    }

    // 隐藏自定义视界界面
    public void hideCustomView(){
        setIsCustomShow(false);
        mCustomContainerLayout.setVisibility(View.GONE);
    }

	/*
     * Set listener
	 */
    public void setListener(){
        mCancelButton.setOnClickListener(new CancelClick());
        mConfirmButton.setOnClickListener(new ConfirmClick());
        // Touches that reach the container close the panel while it is shown.
        mCustomContainerLayout.setOnTouchListener(new ContainerTouch());
    }

	/*
     * Cancel Click
	 */
    private class CancelClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hides first, then notifies the delegate; this listener does not restore an
            // EncodeCurrentSel already edited by child taps.
            hideCustomView();
            if(mCustomDelegate != null){
                mCustomDelegate.cancelButtonClick();
            }else{
                Log.e(TAG, "(onClick) --- mCustomDelegate is null");
            }
        }
    }

	/*
     * Confirm Click
	 */
    private class ConfirmClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Passes the edited selection but does not hide the panel itself; a null delegate only
            // logs.
            if(mCustomDelegate != null){
                mCustomDelegate.confirmButtonClick(mEncodeCurrentSel);
            }else{
                Log.e(TAG, "(onClick) --- mCustomDelegate is null");
            }
        }
    }

	/*
	 * Container touch
	 */
    private class ContainerTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true, consuming the touch, only when the panel was open and has just been
            // hidden; otherwise false lets the touch continue to other handlers.
            boolean isReturn = false;
            if(getIsCustomShow()){
                hideCustomView();
                isReturn = true;
            }

            return isReturn;
        }
    }

    // 获取容器的UI
    public RelativeLayout getCustomContainerLayout() {
        return mCustomContainerLayout;
    }

    // 获取内容container的UI
    public LinearLayout getCenterLayout() {
        return mCenterLayout;
    }

    // 获取列表的UI
    public ExpandableListView getCustomListView() {
        return mCustomListView;
    }

    // 获取取消按钮的UI
    public Button getCancelButton() {
        return mCancelButton;
    }

    // 获取确定按钮的UI
    public Button getConfirmButton() {
        return mConfirmButton;
    }

    // 获取数据源
    public BaseExpandableListAdapter getAdapter() {
        return mAdapter;
    }

    public Boolean getIsCustomShow() {
        // Null until showCustomView or hideCustomView has run at least once.
        return mIsCustomShow;
    }

    public void setIsCustomShow(Boolean isCustomShow) {
        mIsCustomShow = isCustomShow;
    }

    public void setCustomDelegate(ICustomDelegate delegate){
        // May be null; both button listeners then only log an error.
        mCustomDelegate = delegate;
    }

    /*
     * CustomAdapter delegate
     */
    private class AdapterImplements implements CustomAdapter.IAdapterCustomDelegate {
        @Override
        public void childClick(int group, int position) {
            // The index is stored before itemClick because the stream case reads getChildSelIndex;
            // the refresh afterward rebuilds every group for the new settings and recomputes all
            // selected indexes, possibly replacing the one just stored.
            PreviewCustomItem previewCustomItem = mPreviewCustomItems.get(group);
            previewCustomItem.setChildSelIndex(position);
            itemClick(group, position);
            refreshPreviewCustomItem();
        }
    }

    /*
     * The delegate of Live page top tool bar stream config
     */
    public interface ICustomDelegate{

        /**
         * Called after the panel has already been hidden.
         */
        void cancelButtonClick();

        /**
         * Receives the same object given to setCustomData, with every child tap already applied to
         * it.
         */
        void confirmButtonClick(ChannelRemoteManager.EncodeCurrentSel encodeCurrentSel);
    }
}
