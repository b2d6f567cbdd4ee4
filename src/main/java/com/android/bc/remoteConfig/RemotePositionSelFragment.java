/*
 * Lets the user pick where the channel name or the date is drawn on the video, and stores the pick
 * in the edit channel held by GlobalAppManager. onActivityCreated calls findViews, which reads the
 * mode from the arguments, builds the page inside the BasePageLayout content area, fills the
 * adapter with one string per position code and marks the current one, and then attaches the
 * listeners. A tap writes the row index into the edit channel's OSDData, in the date field or the
 * name field depending on the mode, marks that row and swaps in a new OSDFragment. Nothing is sent
 * to the device here; the pick only changes the edit channel's OSD data.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.component.BasePageLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.global.GlobalAppManager;

import java.util.ArrayList;

/**
 * OSD position picker: lists the six positions for the channel name or the date
 * (KEY_POSITION_MODE), writes the choice into the global edit channel and returns to OSDFragment.
 */
public class RemotePositionSelFragment extends BaseControlFragment
{
    private static final String TAG = "RemotePositionSelFragment";

    /**
     * Mode values read from KEY_POSITION_MODE.
     */
    public static final int POSITION_SEL_MODE_NAME = 0x00;
    public static final int POSITION_SEL_MODE_DATE = 0x01;

    public static final String KEY_POSITION_MODE = "KEY_POSITION_MODE";

    private BasePageLayout mPageLayout;
    private ListView mPositionListView;
    private RemotePositionAdapter mPositionAdapter;

    /**
     * Either POSITION_SEL_MODE_NAME or POSITION_SEL_MODE_DATE; it picks the page title, the row
     * that starts out marked and the OSDData field that a tap writes.
     */
    private int mMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.remote_config_position_sel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    public void findViews()
    {
        mActivity.setWhichConfigFragmentShow(TAG);

        // Missing arguments fall back to the name position.
        try
        {
            // Bundle.getInt returns 0, which is POSITION_SEL_MODE_NAME, when the key is absent;
            // the catch handles getArguments() returning null.
            mMode = this.getArguments().getInt(KEY_POSITION_MODE);
        }
        catch (Exception e)
        {
            mMode = POSITION_SEL_MODE_NAME;
            e.printStackTrace();
        }

        mPageLayout = (BasePageLayout) mActivity.findViewById(R.id.remote_config_position_sel_page);
        // The view is inflated without a parent, so the layout params on its XML root are not
        // applied; the params below give it full width and wrap-content height inside the content
        // layout.
        View content = LayoutInflater.from(mActivity)
                .inflate(R.layout.remote_config_position_sel_fragment_content, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPageLayout.getContentLayout().addView(content, params);
        // Any mode other than DATE, including an unexpected value, gets the name title.
        if (POSITION_SEL_MODE_DATE == mMode)
        {
            mPageLayout.getNavigationBar().setTitle(R.string.osd_date_position_page_titile);
        }
        else
        {
            mPageLayout.getNavigationBar().setTitle(R.string.osd_name_position_page_titile);
        }
        mPageLayout.getNavigationBar().getLeftButton().setVisibility(View.VISIBLE);
        // Only the back button is shown, because a tap on a row already stores the choice and
        // there is nothing to save.
        mPageLayout.getNavigationBar().getRightButton().setVisibility(View.GONE);
        mPageLayout.getUnderBarLayout().setVisibility(View.INVISIBLE);

        mPositionListView = (ListView) content.findViewById(R.id.remote_position_sel_list_view);
        mPositionAdapter = new RemotePositionAdapter(mActivity);
        mPositionListView.setAdapter(mPositionAdapter);
        mPositionListView.setDivider(null);

        // The list index is the DISPLAY_POSITION_* code.
        ArrayList<String> positions = new ArrayList<>();
        // Both bounds are inclusive, so each code from TOP_LEFT to BOTTOM_RIGHT gets exactly one
        // row, in ascending order.
        for (int position = ChannelRemoteManager.DISPLAY_POSITION_TOP_LEFT;
             position <= ChannelRemoteManager.DISPLAY_POSITION_BOTTOM_RIGHT; position++)
        {
            positions.add(ChannelRemoteManager.getPositionString(position));
        }
        // getCurrentPosition depends on mMode, so the mode has to be read before this call, as it
        // is above.
        mPositionAdapter.initData(positions, getCurrentPosition());

        setListener();
    }

    public void setListener()
    {
        mPageLayout.getNavigationBar().getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToOSDFragment();
            }
        });

        mPositionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The edit channel is read at tap time rather than kept from findViews. When it is
                // null the tap is logged and ignored, and the page stays open.
                Channel editChannel = GlobalAppManager.getInstance().getEditChannel();
                if (editChannel == null)
                {
                    Log.e(TAG, "(onItemClick) --- editChannel is null");
                    return;
                }
                ChannelRemoteManager.OSDData osdData = editChannel.getChannelRemoteManager().getOSDData();
                if (POSITION_SEL_MODE_DATE == mMode)
                {
                    // The row index is stored as the position code as it stands; for example,
                    // tapping the fourth row stores 3.
                    osdData.setDatePosition(position);
                }
                else
                {
                    osdData.setNamePosition(position);
                }
                mPositionAdapter.updateSel(position);
                backToOSDFragment();
            }
        });
    }

    /**
     * Returns the stored code of the field the mode selects, which is also the row to mark. With
     * no edit channel it returns 0, so the first row is marked.
     */
    private int getCurrentPosition()
    {
        Channel editChannel = GlobalAppManager.getInstance().getEditChannel();
        if (editChannel == null)
        {
            return 0;
        }
        ChannelRemoteManager.OSDData osdData = editChannel.getChannelRemoteManager().getOSDData();
        return POSITION_SEL_MODE_DATE == mMode ? osdData.getDatePosition() : osdData.getNamePos();
    }

    /**
     * OSDFragment shows the edit channel as it is, without asking the device again.
     */
    public void backToOSDFragment()
    {
        OSDFragment fragment = new OSDFragment();
        Bundle argBundle = new Bundle();
        argBundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", false);
        fragment.setArguments(argBundle);
        replaceConfigFragment(fragment);
    }

    public static String getClassName()
    {
        return TAG;
    }
}
