/*
 * Lets the user pick the maximum bit rate for the stream currently selected on the channel being
 * edited. findViews binds the navigation bar and a list backed by RemoteBitRateAdapter, and
 * setListener wires the back button and list taps. A tap finds the encode profile that matches the
 * channel's current encode selection, takes the bit rate list of the sub or main profile, and
 * writes the entry at the tapped position into that stream's encode config. The page then returns
 * to the encode page. The edit channel from GlobalAppManager holds the selection, and nothing is
 * sent to the device here.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.EncodeProfile;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class DeviceConfigRemoteEncodeBitSelFragment extends
        BaseControlFragment
{
    private final static String TAG = "DeviceConfigRemoteEncodeBitSelFragment";

    protected Button      mLeftButton, mRightButton;
    protected TextView    mTitle;

    private RelativeLayout mNavigationLayout;

    private RemoteBitRateAdapter mBitRateSelAdapter;
    private ListView mbitRatesListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.remote_config_encode_bitrate_sel_fragment,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    public void findViews()
    {
        mActivity.setWhichConfigFragmentShow(getClassName());

        mNavigationLayout = (RelativeLayout) mActivity
            .findViewById(R.id.remote_ecode_bitrate_sel_navigationbar);
        mLeftButton = (Button) mNavigationLayout
                .findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout
                .findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout
                .findViewById(R.id.base_right_button);

        mTitle.setText(R.string.encode_max_bitrate_page_titile);
        mLeftButton
            .setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mbitRatesListView = (ListView) mActivity
            .findViewById(R.id.remote_encode_bitrate_sel_listview);
        mBitRateSelAdapter = new RemoteBitRateAdapter(mActivity);
        mbitRatesListView.setAdapter(mBitRateSelAdapter);
        // setListener needs the list view and adapter to be assigned, so it runs last.
        setListener();
    }

    public void setListener()
    {
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                gotoEncodeFragment();
            }
        });

        mbitRatesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Without an edit channel, a tap does nothing and the page stays open.
                Channel tmpChannel = getTmpChannel();

                if (tmpChannel != null) {
                    ChannelRemoteManager.EncodeCurrentSel encodeSel = tmpChannel
                        .getChannelRemoteManager()
                        .getEncodeCurrentSel();

                    int streamSel = encodeSel.getStreamSel();
                    // Reads the edit channel a second time; it is the same channel as tmpChannel,
                    // since both come from getEditChannel.
                    ChannelRemoteManager channelRemoteManager = getTmpChannel()
                        .getChannelRemoteManager();
                    // Utility.getCurAbility picks the channel's encode profile that matches
                    // encodeSel; its sub and main profiles supply the bit rate lists below.
                    EncodeProfile encodeProfile = Utility
                        .getCurAbility(channelRemoteManager.getEncodeProfiles(), encodeSel);
                    // stream selection: 0 = sub stream, 2 = main stream
                    if (0 == streamSel)
                    {
                        ArrayList<Long> mBitRates = encodeProfile.getSubProfile().getBitRateArrayList();
                        // Utility.isInList checks the tapped position against the list size before
                        // get is called. For example, position 3 in a list of five stores the
                        // fourth bit rate.
                        if (Utility.isInList(position, mBitRates.size()))
                        {
                            encodeSel.getSubEncodeSel().getEncodeCFG()
                                .setBitRate(mBitRates.get(position).longValue());
                        }
                    }
                    else if (2 == streamSel)
                    {
                        ArrayList<Long> mBitRates = encodeProfile.getMainProfile().getBitRateArrayList();
                        if (Utility.isInList(position, mBitRates.size()))
                        {
                            encodeSel.getMainEncodeSel().getEncodeCFG()
                                .setBitRate(mBitRates.get(position).longValue());
                        }
                    }
                    // A stream selection other than 0 or 2 writes nothing, but the adapter is
                    // still refreshed and the page still closes.
                    mBitRateSelAdapter.notifyDataSetChanged();
                    gotoEncodeFragment();
                }
            }

        });

    }

    /**
     * Opens a new DeviceConfigRemoteEncodeFragment in place of this page with
     * KEY_IS_WANT_TO_GET_INFO set to false, without adding a back stack entry.
     */
    public void gotoEncodeFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DeviceConfigRemoteEncodeFragment channelFragement = new DeviceConfigRemoteEncodeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", false);
        channelFragement.setArguments(bundle);

        fragmentTransaction.replace(R.id.deviceconfig_fragment_container,
                channelFragement, DeviceConfigRemoteEncodeFragment.getClassName());
        fragmentTransaction.commit();
    }

    /**
     * get the temporary channel
     */
    public Channel getTmpChannel()
    {
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public static String getClassName()
    {
        return TAG;
    }
}
