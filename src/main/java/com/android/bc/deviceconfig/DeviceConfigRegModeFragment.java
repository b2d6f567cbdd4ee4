/*
 * Shows a two-item list for choosing the login type of the device being edited, and writes the
 * choice back into that device. On start it sets up the navigation bar, copies the edit device's
 * login type into a static selection shared by every OptionStruct, and fills the list. Tapping a
 * row stores its position as the new login type, then replaces this screen with a new edit
 * fragment. The back button does the same replacement without changing anything.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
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
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceConfigRegModeFragment extends BaseControlFragment
{
    private static String TAG = "DeviceConfigRegModeFragment";
    private ConfigDeviceRegModeAdapter mAdapter;
    /**
     * Each entry is a one-key map under "register_type", and this list object is the one handed to
     * the adapter in findViews.
     */
    private ArrayList<HashMap<String, OptionStruct>> mListData = new ArrayList<HashMap<String, OptionStruct>>();
    private ListView mOptionListView;

    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;
    protected RelativeLayout mNavigationLayout;
    
    
    @Override
    public View onCreateView(
            LayoutInflater inflater, 
            ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.deviceconfig_register_mode_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        // findViews must run first because it creates mAdapter and mOptionListView, which
        // setListener and createListData both use.
        findViews();
        setListener();
        createListData();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The menu bar is hidden on destroy as well as after the list is built.
        mActivity.getMenuBar().setMenuVisible(View.GONE);    
    }
    
    private void createListData()
    {
        // Cleared first so that another onActivityCreated does not duplicate the two entries.
        mListData.clear();
        HashMap<String, OptionStruct> HashMap1 = new HashMap<String, OptionStruct>();
        // Entries are added in type order, so a row's position equals its type: row 0 is type 0
        // and row 1 is type 1. onItemClick relies on this.
        HashMap1.put("register_type" , new OptionStruct(0, R.string.device_connect_mode_page_host_item));
        mListData.add(HashMap1);
        
        HashMap<String, OptionStruct> HashMap2 = new HashMap<String, OptionStruct>();
        HashMap2.put("register_type" , new OptionStruct(1, R.string.device_connect_mode_page_p2p_item));
        mListData.add(HashMap2);
        
        mAdapter.notifyDataSetChanged();  
        mActivity.getMenuBar().setMenuVisible(View.GONE);    
    }
    
    private void findViews()
    {
        // Registers this fragment's tag with the activity as the config page now showing.
        mActivity.setWhichConfigFragmentShow(TAG);
        
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.device_register_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);
        
        mTitle.setText(R.string.device_connect_mode_page_title);
        //返回按钮
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        //右上按钮
        mRightButton.setVisibility(View.INVISIBLE);
        
        //初始化adapter
        mAdapter = new ConfigDeviceRegModeAdapter(mActivity, mListData);
        //把选项换成当前将要编辑的设备的选项
        Device editDevice = GlobalAppManager.getInstance().getEditDevice();
        if(editDevice != null) {
            // selected_type is static, so this value is shared by every OptionStruct and outlives
            // this fragment.
            OptionStruct.selected_type = editDevice.getLoginType();
        }
        else {
            Log.e(TAG, "editDevice is null");
            // Without an edit device, the selection defaults to type 1.
            OptionStruct.selected_type = 1;
        }
        
        mOptionListView = (ListView)mActivity.findViewById(R.id.deviceconfig_register_listview);
        mOptionListView.setAdapter(mAdapter);
    }
    
    private void setListener()
    {
        mOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(
                    AdapterView<?> mAnonymousAdapterView, 
                    View mAnonymousView,
                    int mAnonymousInt,
                    long mAnonymousLong)
            {
                // The clicked position is used directly as the type, which depends on the
                // position-equals-type order set in createListData.
                OptionStruct.selected_type = mAnonymousInt;
                refreshOptionView();
                //将选择的连接模式写入到当前编辑的设备里的loginType
                Device device = GlobalAppManager.getInstance().getEditDevice();
                device.setLoginType(OptionStruct.selected_type);
                //跳转到设备编辑界面
                goBackToEditFragment();     
            }
        });
        
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {  
            @Override
            public void onClick(View v)
            {
                goBackToEditFragment();
            }
        });
        
    }

    public void refreshOptionView()
    {
        mAdapter.notifyDataSetChanged();  
    }
    
    
    public void goBackToEditFragment() 
    {
        FragmentManager DeviceFragmentManager = getFragmentManager();
        DeviceConfigEditFragment DeviceconfigEditFragment = new DeviceConfigEditFragment();
        FragmentTransaction FragmentTransaction = DeviceFragmentManager.beginTransaction();
        // A new instance is tagged with its class name so that DeviceConfigMainFragment's edit
        // relays can find it.
        FragmentTransaction.replace(R.id.deviceconfig_fragment_container, DeviceconfigEditFragment, DeviceConfigEditFragment.getClassName());
        FragmentTransaction.commit();
    }
    
    public void setTitleByRes(int resid)
    {
        // Requires findViews to have run, since mTitle is set there.
        mTitle.setText(resid);
    }
    
    //获取类名称
    public static String getClassName() 
    {
        return TAG;
    }
    
    public static class OptionStruct 
    {
        private int mTextResID;
        private int mRegType = 0;
        
        public OptionStruct(int RegType ,int textresid) 
        {
            mRegType = RegType;
            mTextResID = textresid;
        }
        
        public int getRegType()
        {
            return mRegType;
        }
        
        public int getTextResID()
        {
            return mTextResID;
        }
        
        /**
         * Static, so there is one selection shared across all instances and fragments in the
         * process.
         */
        public static int selected_type = 0;
    }

}
