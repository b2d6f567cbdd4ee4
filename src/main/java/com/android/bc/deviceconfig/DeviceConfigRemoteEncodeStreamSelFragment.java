/*
 * Lets the user switch the global edit channel's current encode selection between the clear (main)
 * and fluent (sub) stream. findViews sets up the navigation bar and the two rows and reads the
 * stored stream into mStreamSel. Only when an edit channel exists does it call initViews, which
 * shows the check mark and attaches the listeners. Tapping a row writes 0 or 2 into the shared
 * selection, updates mStreamSel and the marks, then replaces this screen with
 * DeviceConfigRemoteEncodeFragment; back does the same without any change. The frame-rate and
 * resolution screens later read the stream value written here.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;

public class DeviceConfigRemoteEncodeStreamSelFragment extends BaseControlFragment {

    private final static String TAG = "DeviceConfigRemoteEncodeStreamSelFragment";

    private RemoteItemLayout mClearLayout;
    private RemoteItemLayout mFluentLayout;

    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;

    // 0 = fluent (sub) stream, 2 = clear (main) stream
    private int mStreamSel = 0;

    private RelativeLayout mNavigationLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_config_encode_stream_sel_fragment,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.findViews();
    }
    public void findViews() {
        mActivity.setWhichConfigFragmentShow(getClassName());
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.remote_ecode_stream_sel_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.encode_stream_page_titile);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);

        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mClearLayout = (RemoteItemLayout)mActivity.findViewById(R.id.remote_encode_stream_clear);
        mFluentLayout = (RemoteItemLayout)mActivity.findViewById(R.id.remote_encode_stream_fluent);

        mClearLayout.getTextView().setText(R.string.encode_stream_page_clear);
        mFluentLayout.getTextView().setText(R.string.encode_stream_page_fluent);

        mClearLayout.setItemMode(0);
        mFluentLayout.setItemMode(0);
        // With no edit channel, initViews is skipped, so no listener is attached and even the back
        // button does nothing.
        Channel channel = getEditChannel();
        if(channel != null) {
            ChannelRemoteManager.EncodeCurrentSel sel = channel.getChannelRemoteManager().getEncodeCurrentSel();
            mStreamSel = sel.getStreamSel();
            this.initViews();
        }
    }
    public void initViews() {
        this.refreshViews();
        this.setListener();
    }
    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                gotoEncodeFragment();
            }
        });
        mClearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Channel channel = getEditChannel();
                if(channel != null) {
                    ChannelRemoteManager.EncodeCurrentSel sel = channel.getChannelRemoteManager().getEncodeCurrentSel();
                    // Written into the shared selection before navigating, so the encode screen
                    // and the frame-rate and resolution pickers treat the main stream as active.
                    sel.setStreamSel(2);
                    mStreamSel = 2;
                    // Updating the marks right before the screen is replaced keeps this view
                    // matching the new value until the replacement takes effect.
                    refreshViews();
                    gotoEncodeFragment();
                }
            }
        });
        mFluentLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Channel channel = getEditChannel();
                if(channel != null) {
                    ChannelRemoteManager.EncodeCurrentSel sel = channel.getChannelRemoteManager().getEncodeCurrentSel();
                    // Selects the sub stream, the value the other pickers test with streamSel ==
                    // 0.
                    sel.setStreamSel(0);
                    mStreamSel = 0;
                    refreshViews();
                    gotoEncodeFragment();
                }
            }
        });
    }

    /**
     * Runs the same two steps as initViews, in the same order.
     */
    public void initChannelViews() {
        refreshViews();
        setListener();
    }
    /**
     * A stream value of 2 marks the clear row and 0 marks the fluent row. Any other value, or a
     * missing edit channel, leaves both marks as they were.
     */
    public void refreshViews() {
        Channel channel = this.getEditChannel();
        if(channel != null) {
            if(2 == mStreamSel){
                mClearLayout.getSelView().setVisibility(View.VISIBLE);
                mFluentLayout.getSelView().setVisibility(View.GONE);
            }else if (mStreamSel == 0) {
                mClearLayout.getSelView().setVisibility(View.GONE);
                mFluentLayout.getSelView().setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Flag is false because picking a stream does not change the channel.
     */
    public void gotoEncodeFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DeviceConfigRemoteEncodeFragment channelFragement = new DeviceConfigRemoteEncodeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", false);
        channelFragement.setArguments(bundle);
        ft.replace(R.id.deviceconfig_fragment_container,
                channelFragement, DeviceConfigRemoteEncodeFragment.getClassName());
        ft.commit();
    }

    /**
     * Returns the shared edit channel that the click handlers write into.
     */
    public Channel getEditChannel(){
       return GlobalAppManager.getInstance().getEditChannel();
    }

    /**
     * Returns TAG, the name reported to the activity in findViews.
     */
    public static  String getClassName() {
        return TAG;
    }
}
