/*
 * Hosts the device configuration screens in one container and relays incoming results to whichever
 * child fragment is showing. Once the host activity is ready, it caches the container view and
 * places a fresh device list fragment in it; other fragments later replace that content. Each
 * relay finds its target by the tag equal to the target's getClassName value, so a target is
 * reached only if it was added under that tag. If the target is not in the fragment manager, the
 * message is dropped, and the two boolean relays report false.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.remoteConfig.OSDFragment;
import com.android.bc.remoteConfig.RemoteConfigFragment;

public class DeviceConfigMainFragment extends BaseControlFragment
{
    /**
     * Serves both as the log tag and as the name returned by getClassName.
     */
    private static String TAG = "DeviceConfigMainFragment";
    /**
     * Set in findViews, so it stays null until onActivityCreated has run.
     */
    private RelativeLayout mDeviceConifgContainer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, 
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // Passing false lets the framework add the returned view to container itself, instead of
        // it being attached twice.
        return inflater.inflate(R.layout.deviceconfig_main_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after the activity's layout exists, and before the list
        // fragment is placed in the container.
        findViews();
        initFragment();
    }

    private void findViews()
    {
        // Looked up through the activity rather than through this fragment's own view, so the id
        // must be present in the activity's current view tree or the field stays null.
        mDeviceConifgContainer = (RelativeLayout)mActivity.findViewById(R.id.deviceconfig_fragment_container);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    private void initFragment()
    {
        // Runs on every onActivityCreated, so after recreation the container starts again at a new
        // list fragment, replacing whatever child was showing.
        FragmentManager fragmentManager = getFragmentManager();   
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DeviceConfigListFragment deviceConfigListFragment = new DeviceConfigListFragment();
        // The tag given here is the one the device list relays below pass to findFragmentByTag; a
        // different tag would make all of them find nothing.
        transaction.replace(
                R.id.deviceconfig_fragment_container, 
                deviceConfigListFragment, 
                DeviceConfigListFragment.getClassName());
        // commit only schedules the transaction, so the list fragment cannot be found by tag until
        // it executes on the main thread.
        transaction.commit();
    } 
    
    public RelativeLayout getDeviceConifgContainer()
    {
        // Returns null if called before onActivityCreated.
        return mDeviceConifgContainer;
    }
    
    /*-----------------------------------------------------基本设置-------------------------------------------------------------*/
    public void mesEditViewStartPreview(Bundle msg)
    {
        // Forwards to the edit fragment only while it is present under its class-name tag;
        // otherwise the message is silently dropped. The next three relays use the same lookup.
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigEditFragment deviceConfigEditFragment = (DeviceConfigEditFragment)fragmentManager.findFragmentByTag(DeviceConfigEditFragment.getClassName());
        if(deviceConfigEditFragment != null ) {
            deviceConfigEditFragment.mesEditViewStartPreview(msg);
        }
    }
    
    public void mesChangePassword(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigEditFragment deviceConfigEditFragment = (DeviceConfigEditFragment)fragmentManager.findFragmentByTag(DeviceConfigEditFragment.getClassName());
        if(deviceConfigEditFragment != null) {
            deviceConfigEditFragment.mesChangePassword(msg);
        }
    }
    
    public boolean messageSaveDevic(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigEditFragment deviceConfigEditFragment = (DeviceConfigEditFragment)fragmentManager.findFragmentByTag(DeviceConfigEditFragment.getClassName());
        // Returns false both when the edit fragment is absent and when it reports false, so
        // callers cannot tell the two cases apart.
        return deviceConfigEditFragment == null ? false : deviceConfigEditFragment.messageSaveDevic(msg);
    }
    
    public boolean messageUDPQuery(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigEditFragment deviceConfigEditFragment = (DeviceConfigEditFragment)fragmentManager.findFragmentByTag(DeviceConfigEditFragment.getClassName());
        // Same rule as messageSaveDevic: an absent edit fragment yields false.
        return deviceConfigEditFragment == null ? false : deviceConfigEditFragment.messageUDPQuery(msg);
    }
        
    
    /*-----------------------------------------------------设备列表-------------------------------------------------------------*/
    public void mesDevicListSaveDevice(Bundle msg)
    {
        // Device list relays: each looks up the list fragment placed by initFragment and passes
        // the bundle on unchanged, but only while that fragment is still present.
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
        if(deviceConfigListFragment != null) {
            deviceConfigListFragment.mesDevicListSaveDevice(msg);
        }
    }
    
    public void mesTryToOpenDevice(Device mEditDevice, Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        // getFragmentManager returns null while this fragment is not attached to an activity; in
        // that case this relay logs an error and drops the message.
        if(fragmentManager == null) {
            Log.e(TAG, "fragmentManager is null");
            return;
        }
        DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
        if(deviceConfigListFragment != null) {
            // Only the bundle is forwarded to the list fragment.
            deviceConfigListFragment.mesTryToOpenDevice(msg);
        }
    }
    
    public void mesDeviceListChangePassword(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
        if(deviceConfigListFragment != null) {
            deviceConfigListFragment.mesDeviceListChangePassword(msg);
        }
    }
    
    public void mesConfigSaveDevice(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
        if(deviceConfigListFragment != null) {
            deviceConfigListFragment.mesConfigSaveDevice(msg);
        }
    }
    
    public void mesConfigWifiDevice(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
        if(deviceConfigListFragment != null) {
            deviceConfigListFragment.mesConfigWifiDevice(msg);
        }
    }
   
    
    public void mesConfigAlarmDevice(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
        if(deviceConfigListFragment != null) {
            deviceConfigListFragment.mesConfigAlarmDevice(msg);
        }
    }
    
    public void mesConfigChannel(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        // Channel configuration goes to the OSD fragment's mesSetOSDInfo, not to the device list.
        OSDFragment fragement = (OSDFragment)fragmentManager.findFragmentByTag(OSDFragment.getClassName());
        if(fragement != null) {
            fragement.mesSetOSDInfo(msg);
        }
    }
    
    /*----------->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>用来配置音视频的消息<<<<<<<<<<<<<<<<<<<<<<<<<----------*/
    /*-----------------------------------------------------音视频编码-------------------------------------------------------------*/
    public void UIAfterGetEncode(int errorcode) 
    {
        // UIAfter relays like this one pass only the integer errorcode to the matching settings
        // fragment, while the mes relays pass a bundle; both kinds skip the call when that
        // fragment is not present.
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteEncodeFragment fragement = (DeviceConfigRemoteEncodeFragment)fragmentManager.findFragmentByTag(DeviceConfigRemoteEncodeFragment.getClassName());
        if(fragement != null) {
            fragement.UIAfterGetEncodeInfo(errorcode);
        }
    }
    public void mesSetEncode(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteEncodeFragment fragement = (DeviceConfigRemoteEncodeFragment)fragmentManager.findFragmentByTag(DeviceConfigRemoteEncodeFragment.getClassName());
        if(fragement != null) {
            fragement.mesSetConfigEncode(msg);
        }
    }
    /*-----------------------------------------------------音视频录像-------------------------------------------------------------*/
    public void UIAfterGetRecordInfo(int errorcode)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemteRecordFragment fragement = (DeviceConfigRemteRecordFragment)fragmentManager.findFragmentByTag(DeviceConfigRemteRecordFragment.getClassName());
        if(fragement != null) {
            fragement.UIAfterGetRecordInfo(errorcode);
        }
    }
    
    public void mesRecordInfoSet(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemteRecordFragment fragement = (DeviceConfigRemteRecordFragment)fragmentManager.findFragmentByTag(DeviceConfigRemteRecordFragment.getClassName());
        if(fragement != null) {
            fragement.mesRecordInfoSet(msg);
        }
    }
    /*------------------------------------------------------邮件配置------------------------------------------------------------*/
    public void UIAfterGetEmailInfo(int errorcode)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteEmailFragment fragement = (DeviceConfigRemoteEmailFragment)fragmentManager.findFragmentByTag(DeviceConfigRemoteEmailFragment.getClassName());
        if(fragement != null) {
            fragement.UIAfterGetEmailInfo(errorcode);
        }
    }
    public void mesEmailInfoSet(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteEmailFragment fragement = (DeviceConfigRemoteEmailFragment)fragmentManager.findFragmentByTag(DeviceConfigRemoteEmailFragment.getClassName());
        if(fragement != null) {
            fragement.mesEmailInfoSet(msg);
        }
    }
    /*----------------------------------------------------系统设备信息----------------------------------------------------------*/
    public void UIAfterGetHDDInfo(int errorcode)
    {
        // This is the only relay that targets DeviceConfigRemoteDeviceFragment.
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteDeviceFragment fragement = (DeviceConfigRemoteDeviceFragment)fragmentManager.findFragmentByTag(DeviceConfigRemoteDeviceFragment.getClassName());
        if(fragement != null) {
            fragement.UIAfterGetHDDInfo(errorcode);
        }
    }
    /*----------------------------------------------------系统信息----------------------------------------------------------*/
    public void UIAfterGetSystemInfo(int errorcode)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigSysInfoFragment fragement = (DeviceConfigSysInfoFragment)fragmentManager.findFragmentByTag(DeviceConfigSysInfoFragment.getClassName());
        if(fragement != null) {
            fragement.UIAfterGetSystemInfo(errorcode);
        }
    }
    /*-----------------------------------------------------Wifi设置-------------------------------------------------------------*/
    public void mesWifiInfoSet(Bundle msg)
    {
        // Both Wi-Fi relays target the same fragment: this one passes a bundle, and
        // UIAfterGetWifiInfo passes an error code.
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteWifiFragment fragement = (DeviceConfigRemoteWifiFragment)fragmentManager.findFragmentByTag(DeviceConfigRemoteWifiFragment.getClassName());
        if(fragement != null) {
            fragement.mesWifiInfoSet(msg);
        }
    }
    
    public void UIAfterGetWifiInfo(int errorcode)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteWifiFragment fragement = (DeviceConfigRemoteWifiFragment)fragmentManager.findFragmentByTag(DeviceConfigRemoteWifiFragment.getClassName());
        if(fragement != null) {
            fragement.UIAfterGetWifiInfo(errorcode);
        }
        
    }
    
    /*----------------------------------------------------系统重启----------------------------------------------------------*/
    public void mesRebootDevice(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        RemoteConfigFragment fragement = (RemoteConfigFragment)fragmentManager.findFragmentByTag(RemoteConfigFragment.getClassName());
    }
    
    public void mesRestroeDevice(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        RemoteConfigFragment fragement = (RemoteConfigFragment)fragmentManager.findFragmentByTag(RemoteConfigFragment.getClassName());
    }
    
    public void UIAfterGetMD(int errorcode)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteMDFragement fragement = (DeviceConfigRemoteMDFragement)fragmentManager.findFragmentByTag(DeviceConfigRemoteMDFragement.getClassName());
        if(fragement != null) {
            // The relay name UIAfterGetMD differs from the target method it calls,
            // UIAfterGetMDInfo.
            fragement.UIAfterGetMDInfo(errorcode);
        }
    }
    
    public void mesMDInfoSet(Bundle msg)
    {
        FragmentManager fragmentManager =  getFragmentManager();
        DeviceConfigRemoteMDFragement fragement = (DeviceConfigRemoteMDFragement)fragmentManager.findFragmentByTag(DeviceConfigRemoteMDFragement.getClassName());
        if(fragement != null) {
            fragement.mesMDInfoSet(msg);
        }
    }

     public void mesRemoveDeviceByIndex(Bundle msg)
     {
         FragmentManager fragmentManager =  getFragmentManager();
         // The last four relays also target the list fragment and follow the same present-or-drop
         // rule as mesDevicListSaveDevice.
         DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
         if(deviceConfigListFragment != null) {
             deviceConfigListFragment.mesRemoveDeviceByIndex(msg);
         }
     }
     
     public void mesPushAction(Bundle msg)
     {
         FragmentManager fragmentManager =  getFragmentManager();
         DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
         if(deviceConfigListFragment != null) {
             deviceConfigListFragment.mesPushAction(msg);
         }
     }
     
     public void mesRefreshArmSel(Bundle msg)
     {
         FragmentManager fragmentManager =  getFragmentManager();
         DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
         if(deviceConfigListFragment != null) {
             deviceConfigListFragment.mesRefreshArmSel(msg);
         }
     }

     public void mesSetAlarmType(Bundle msg)
     {
         FragmentManager fragmentManager =  getFragmentManager();
         DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment)fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
         if(deviceConfigListFragment != null) {
             deviceConfigListFragment.mesSetAlarmType(msg);
         }
     }

    public static String getClassName() 
    {
        // Returns the same string as TAG.
        return TAG;
    }
}
