/*
 * Feeds a list view with the udid strings from one device's Wi-Fi info and marks the entry that
 * equals the device's current SSID. Data is read from the device on every call rather than copied,
 * and with no device set the list is empty.
 */
package com.android.bc.deviceconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.remoteConfig.RemoteItemLayout;

public class DeviceConfigRemoteConfigSsidAdapter extends BaseAdapter
{
    public static final String TAG = "DeviceConfigRemoteConfigSsidAdapter";
 
  private Device mDevice;
  private Context mContext;
 
  public DeviceConfigRemoteConfigSsidAdapter(Context context)
  {
     mContext = context;
  }
 
  public int getCount() 
  {
    // Returns zero until setDevice has been given a device.
    return mDevice == null ? 0 : mDevice.getDeviceRemoteManager().getWifiInfo().getUdidList().size();
  }
 
  public Object getItem(int index)
  {
    // Without a device this returns the boxed Integer 0 rather than an entry.
    return mDevice == null ? 0 : mDevice.getDeviceRemoteManager().getWifiInfo().getUdidList().get(index);
  }
  
  public long getItemId(int position)
  {  
    return position;  
  }  
  
  @Override
  public View getView(int position, View contentView, ViewGroup parent) 
  {
      SsidHold holder;
      // A new RemoteItemLayout in item mode 0 is built only when no recycled view is passed in,
      // and its holder is stored as the view tag so that reused rows skip the setup.
      if(contentView == null) {
          holder = new SsidHold();
          contentView = new RemoteItemLayout(mContext);
          RemoteItemLayout itemlayout = (RemoteItemLayout)contentView;
          itemlayout.setItemMode(0);
          contentView = itemlayout;
          holder.mItemLayout = (RemoteItemLayout)contentView;
          contentView.setTag(holder);
      }
      else {
          holder = (SsidHold)contentView.getTag();
      }  

      if(mDevice != null) {
          DeviceRemoteManager.BCWifiInfo NewWifiInfo = mDevice.getDeviceRemoteManager().getWifiInfo();
          DeviceRemoteManager.BCUdid mBCWifiInfo = NewWifiInfo.getUdidList().get(position);
          String NewSSid = mBCWifiInfo.getUdid();
          holder.mItemLayout.getTextView().setText(NewSSid);
          
          //这个wifi选中
          String selSSid = NewWifiInfo.getSSid();
          // With no selected SSID, the row is returned with only its text set.
          if(selSSid == null) {
              return contentView;
          }
          // The mark shows only for the entry whose string exactly equals the selected SSID,
          // compared case-sensitively.
          if(selSSid.equals(NewSSid)) {
              holder.mItemLayout.getSelView().setVisibility(View.VISIBLE);
          }
          else {
              //没选中 不显示
              holder.mItemLayout.getSelView().setVisibility(View.GONE);
          }

      }
      
      return contentView;  
  }
 
  public void setDevice(Device WhichDevice) 
  {
    // Does not notify the list view; callers must call notifyDataSetChanged to show the new
    // device's entries.
    mDevice = WhichDevice;
  }
  
  public Device getDevice() 
  {
      return mDevice;
  }
  
  public class SsidHold 
  {
      public RemoteItemLayout mItemLayout;
  }
}
