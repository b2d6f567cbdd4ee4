/*
 * Lets the user choose the email attachment type of the device being edited from three rows: no
 * attachment, picture or video. findViews binds the rows and fills two parallel lists,
 * mItemLayouts and mItemTpyes, where index i pairs a row with its attach type; mSelIndex is the
 * index into both. initViews turns the edit device's current attach type into mSelIndex and marks
 * that row. Tapping a row writes the paired type into the edit device's email info and returns to
 * the email page. Changes stay in GlobalAppManager's edit device, and nothing is sent to the
 * device here.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;

import java.util.ArrayList;

public class DeviceConfigRemoteEamilAttachFragment extends
        BaseControlFragment
{
    private final static String TAG = "DevieConfigRemoteEamilAttachFragment";

    protected Button      mLeftButton, mRightButton;
    protected TextView    mTitle;

    private RelativeLayout mNavigationLayout;

    /**
     * Holds the rows in the same order as mItemTpyes, so a row's index is also its attach type's
     * index.
     */
    private ArrayList<RemoteItemLayout> mItemLayouts = new ArrayList<RemoteItemLayout>();
    private ArrayList<Integer> mItemTpyes = new ArrayList<Integer>();

    /**
     * Index of the selected row in both mItemLayouts and mItemTpyes; it lies between 0 and 2 once
     * initViews has set it.
     */
    private int mSelIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.remote_config_email_attach_fragment,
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
            .findViewById(R.id.remote_config_email_attach_navigationbar);
        mLeftButton = (Button) mNavigationLayout
                .findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout
                .findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout
                .findViewById(R.id.base_right_button);

        mTitle.setText(R.string.email_attachment_page_title);
        mLeftButton
            .setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        RemoteItemLayout attachNoLayout = (RemoteItemLayout) mActivity
                .findViewById(R.id.remote_email_attach_type_no_item);
        RemoteItemLayout attachPictureLayout = (RemoteItemLayout) mActivity
            .findViewById(R.id.remote_email_attach_type_picture_item);
        RemoteItemLayout attachVideoLayout = (RemoteItemLayout) mActivity
            .findViewById(R.id.remote_email_attach_type_video_item);

        attachNoLayout.getTextView().setText(R.string.email_attach_page_no_attach_item);
        attachPictureLayout.getTextView().setText(R.string.email_attach_page_attach_picture_item);
        attachVideoLayout.getTextView().setText(R.string.email_attach_page_attach_video_item);

        attachNoLayout.setItemMode(0);
        attachPictureLayout.setItemMode(0);
        attachVideoLayout.setItemMode(0);

        // attach types: 0 = none, 1 = picture, 2 = video
        mItemTpyes.add(Device.EMAIL_ATTACH_TYPE_NO);
        mItemTpyes.add(Device.EMAIL_ATTACH_TYPE_PICTURE);
        mItemTpyes.add(Device.EMAIL_ATTACH_TYPE_VIDEO);

        // Rows must be added in the same order as the types above, or a tap would store another
        // row's type.
        mItemLayouts.add(attachNoLayout);
        mItemLayouts.add(attachPictureLayout);
        mItemLayouts.add(attachVideoLayout);

        // Runs only after both lists are filled, because refreshViews and setListener iterate over
        // them.
        initViews();
    }

    public void initViews()
    {
        Device tmpDevice = getTmpDevice();

        if(tmpDevice == null)
        {
            Log.e(TAG, "gotoEmailFragment device is null");
            return;
        }
        int attachType =
            tmpDevice.getDeviceRemoteManager().getEmailInfo().getAttachType();
        // Maps the stored type to a row: NO gives 0, VIDEO gives 2, and every other value,
        // including an unknown one, selects the picture row 1.
        if (Device.EMAIL_ATTACH_TYPE_NO == attachType)
        {
            mSelIndex = 0;
        }
        else if (Device.EMAIL_ATTACH_TYPE_VIDEO == attachType)
        {
            mSelIndex = 2;
        }
        else
        {
            //default
            mSelIndex = 1;
        }
        // When the edit device is null, initViews returns before this point, so no row is marked
        // and no listener is set.
        refreshViews();
        setListener();
    }

    public void setListener()
    {
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                gotoEmailFragment();
            }
        });

        for (int i = 0; i < mItemLayouts.size(); i++)
        {
            RemoteItemLayout remoteItemLayout = mItemLayouts.get(i);
            // Each row gets its own listener, which finds the row's index by comparing the clicked
            // view with each stored layout.
            remoteItemLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Example: tapping the video row matches at j = 2, so mItemTpyes.get(2), which
                    // is EMAIL_ATTACH_TYPE_VIDEO, is written as the attach type before the page
                    // closes.
                    for (int j = 0; j < mItemLayouts.size(); j++)
                    {
                        if (mItemLayouts.get(j)
                                .equals((RemoteItemLayout) v))
                        {
                            mSelIndex = j;
                            // The edit device is fetched again at tap time. If it is null, the
                            // listener logs and returns with mSelIndex already changed but the
                            // marks and page left as they were.
                            Device device = getTmpDevice();
                            if(device == null)
                            {
                                Log.e(TAG, "gotoEmailFragment device is null");
                                return;
                            }
                            Log.e(TAG, "mItemTpyes.get(mSelIndex)" + mItemTpyes.get(mSelIndex));
                            device.getDeviceRemoteManager().getEmailInfo()
                                .setAttachType(mItemTpyes.get(mSelIndex));

                            refreshViews();
                            gotoEmailFragment();

                            break;
                        }
                    }
                }

            });
        }
    }

    /**
     * Replaces this page with a new DeviceConfigRemoteEmailFragment, passing
     * KEY_IS_WANT_TO_GET_INFO as false, and adds nothing to the back stack.
     */
    public void gotoEmailFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DeviceConfigRemoteEmailFragment channelFragement = new DeviceConfigRemoteEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", false);
        channelFragement.setArguments(bundle);

        fragmentTransaction.replace(R.id.deviceconfig_fragment_container,
                channelFragement, DeviceConfigRemoteEmailFragment.getClassName());
        fragmentTransaction.commit();
    }

    /**
     * Shows the selection mark only on row mSelIndex; the other rows' marks are set to GONE so
     * they take no space.
     */
    public void refreshViews()
    {
        for (int i = 0; i < mItemLayouts.size(); i++)
        {
            if (mSelIndex == i)
            {
                mItemLayouts.get(i).getSelView().setVisibility(View.VISIBLE);
            }
            else
            {
                mItemLayouts.get(i).getSelView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * get the temporary device
     */
    public Device getTmpDevice()
    {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public static String getClassName()
    {
        return TAG;
    }
}
