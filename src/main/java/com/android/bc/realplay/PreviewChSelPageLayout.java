/*
 * Shows a channel selection page made of an expandable list backed by ChannelSelAdapter, a
 * navigation bar and a start-preview button in an under bar. setDevices copies the caller's
 * devices into the page's own list, which the adapter displays and whose channel selection flags
 * are read back later. Pressing the preview button writes those flags onto the matching channels
 * held by GlobalAppManager, sets the login type to preview, asks GlobalAppManager to update its
 * selection info and then notifies the IPreviewChannelSelDelegate. The right navigation button
 * only forwards to the delegate.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;

import java.util.ArrayList;

public class PreviewChSelPageLayout extends BasePageLayout {

    private static final String TAG = "PreviewChSelPageLayout";

    private ExpandableListView mChannelListViews;
    private RelativeLayout mUnderBarLayout;
    private RelativeLayout mPreviewButtonLayout;

    private TextView mPreviewText;
    private ChannelSelAdapter mAdapter;
    private ArrayList<Device> mControlDevices;
    private IPreviewChannelSelDelegate mIPreviewChannelSelDelegate;
    public PreviewChSelPageLayout(Context context) {
        super(context);
        findViews();
    }

    public PreviewChSelPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public PreviewChSelPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
    }

    private void findViews(){

        // Inflated without a parent, then added to the base page's content layout so that it fills
        // it.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_channel_selector_fragment_content, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, params);

        // Created before any setDevices call, so the clear() there always has a list to work on.
        mControlDevices = new ArrayList<>();

        mChannelListViews = (ExpandableListView) mInflateLayout.findViewById(R.id.channel_selector_list_view);
        mUnderBarLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.channel_sel_under_bar);
        mPreviewButtonLayout = (RelativeLayout) mUnderBarLayout.findViewById(R.id.base_underbar_center_button);

        mPreviewText = (TextView) mUnderBarLayout.findViewById(R.id.base_underbar_center_text);

        mAdapter = new ChannelSelAdapter(getContext());
        mChannelListViews.setAdapter(mAdapter);
        mChannelListViews.setDivider(null);
        // initViews runs after the lookups because it sets text on mPreviewText.
        initViews();
        setListener();
    }

    /**
     * Clears and refills the same list object with a clone of each device, then hands that list to
     * the adapter, so the page keeps its own Device objects instead of the caller's. On null, the
     * field is replaced by a new empty list and the adapter is not updated.
     */
    public void setDevices(ArrayList<Device> list) {

        //caution : do not set the list directly.
        if (null == list) {
            Log.e(TAG, "(setDevices) --- devices is null");
            mControlDevices = new ArrayList<>();
        } else {
            mControlDevices.clear();

            for(int i = 0; i < list.size(); i++){
                Device dev = list.get(i);
                Device temp = (Device) dev.clone();
                mControlDevices.add(temp);
            }

            mAdapter.setDevices(mControlDevices);
        }
    }

    public void initViews(){
        //init navigation bar
        mNavigationBar.setRightButtonBackground(R.drawable.navigationbar_right_back_button_selector);
        // Only the right button is used on this page, so the left one is hidden.
        mNavigationBar.getLeftButton().setVisibility(View.GONE);

        mNavigationBar.setTitle(R.string.live_config_page_title);
        mPreviewText.setText(R.string.live_config_start_live_view);
    }

    public void setListener() {
        mNavigationBar.getRightButton().setOnClickListener(new RightButtonClick());
        mPreviewButtonLayout.setOnClickListener(new PreviewButtonClick());
    }

    /**
     * For each non-null device, looks up every channel in GlobalAppManager by the cloned channel
     * and copies its isSelected flag onto the global one; channels with no global match are logged
     * and skipped. Example: for a device with 4 channels where only channel 2 is selected here,
     * all 4 global channels end with only channel 2 selected, provided all 4 are found.
     */
    public void updateGlManagerChannelSel() {

        for(int i = 0; i < mControlDevices.size(); i++){

            Device dev = mControlDevices.get(i);
            if(dev != null){
                for(int j = 0; j < dev.getChannelCount(); j++){
                    Channel channl = dev.getChannelList().get(j);

                    Channel glChannl = GlobalAppManager.getInstance().getChannlByChannel(channl);
                    if (glChannl == null) {
                        Log.e(TAG, "(updateGlManagerChannelSel) --- glChannel is null");
                    } else {
                        glChannl.setIsSelected(channl.getIsSelected());
                    }
                }
            }
        }
    }

    private class RightButtonClick implements OnClickListener{

        @Override
        public void onClick(View view) {

            if (mIPreviewChannelSelDelegate == null) {
                Log.e(TAG, "(onClick) --- mIPreviewChannelSelDelegate is null");
            } else {
                mIPreviewChannelSelDelegate.rightButtonClick(view);
            }
        }
    }

    private class PreviewButtonClick implements OnClickListener{

        @Override
        public void onClick(View view) {

            // Selections are pushed to the global channels first, so updateChannelsSelInfo and the
            // delegate see the user's latest choices.
            updateGlManagerChannelSel();

            GlobalApplication.getInstance().setLoginType(InfoManager.PREVIEW_LOGIN_TYPE_PREVIEW);

            GlobalAppManager.getInstance().updateChannelsSelInfo();
            ArrayList<Device> list = (ArrayList<Device>) GlobalAppManager.getInstance().getDeviceList();

            if (mIPreviewChannelSelDelegate == null) {
                Log.e(TAG, "(onClick) --- mIPreviewChannelSelDelegate is null");
            } else {
                mIPreviewChannelSelDelegate.previewButtonClick(view);
            }
        }
    }

    /**
     * previewButtonClick is called only after the global selection and the login type have been
     * updated.
     */
    public interface IPreviewChannelSelDelegate {
        void previewButtonClick(View view);               //播放按钮
        void rightButtonClick(View view);                 //右按钮
    }

    public void setDelegate(IPreviewChannelSelDelegate previewChannelSelDelegate) {
        this.mIPreviewChannelSelDelegate = previewChannelSelDelegate;
    }
}
