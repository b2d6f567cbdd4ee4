/*
 * Lists the hard disks of the device being edited, one table row per disk. The device is read from
 * the global app manager afresh on every count, item and view call. getView builds or recycles a
 * five-row table layout and keeps its item layouts in a ChildItem holder stored as the view's tag.
 * It then fills the label, capacity, free space, format and mount values from the HDDInfo at that
 * position.
 */
package com.android.bc.deviceconfig;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;

import java.util.ArrayList;

public class RemoteDeviceHDDAdapter extends BaseAdapter {
	
	
	private Context mContext;
	private static final String TAG = "RemoteChannelSelAdapter";
	public RemoteDeviceHDDAdapter(Context pContext) {
		this.mContext = pContext;
	}

	@Override
	public int getCount() {
		// With no device being edited the list is empty; otherwise the size comes straight from
		// the device's remote manager, so the count follows whatever that manager holds right now.
		Device dev = getTmpDevice() ;
		
		if ( dev == null) {
			return 0;
		}
		else {
			return dev.getDeviceRemoteManager().getHDDList().size();
		}
			
		
	}

	@Override
	public Object getItem(int pPosition) {
		Device dev = getTmpDevice() ;
		if ( dev == null) {
			return 0;
		}
		else {
			return dev.getDeviceRemoteManager().getHDDList().get(pPosition);
		}
	}
	
	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pContentView, ViewGroup pViewGroup) {
		
		ChildItem childItem = null;
		if ( pContentView == null) {
			
			childItem = new ChildItem();
			
			// Inflating with a null parent means the layout's own root layout parameters are not
			// applied; the list supplies default ones when it adds the row.
			pContentView = LayoutInflater.from(mContext).inflate(R.layout.remote_config_table_item, null);
			childItem.layberItemLayout = (RemoteItemLayout)(pContentView.findViewById(R.id.remote_hdd_number_item));
			childItem.capacityItemLayout = (RemoteItemLayout)(pContentView.findViewById(R.id.remote_hdd_capacity_item));
			childItem.freeSpaceItemLayout = (RemoteItemLayout)(pContentView.findViewById(R.id.remote_hdd_free_space_item));
			childItem.formateItemLayout = (RemoteItemLayout)(pContentView.findViewById(R.id.remote_hdd_format_item));
			childItem.mountItemLayout = (RemoteItemLayout)(pContentView.findViewById(R.id.remote_hdd_mount_item));
			
			// All five item layouts get mode 2 once, when the row is first built, and recycled
			// rows keep it.
			childItem.layberItemLayout.setItemMode(2);
			childItem.capacityItemLayout.setItemMode(2);
			childItem.freeSpaceItemLayout.setItemMode(2);
			childItem.formateItemLayout.setItemMode(2);
			childItem.mountItemLayout.setItemMode(2);
			
			pContentView.setTag(childItem);
			
			
		}
		else {
			// A recycled row carries the holder set when it was built, so the view lookups and
			// mode setting are skipped.
			childItem = (ChildItem)pContentView.getTag();
		}
		
		Device dev = getTmpDevice() ;
		if ( dev != null) {
			
			ArrayList<DeviceRemoteManager.HDDInfo> hddList = dev.getDeviceRemoteManager().getHDDList();
			Log.d("hdds.size()", "" + hddList.size());
			
			// The device list is read again here, so its size may differ from what getCount
			// returned; an index outside it returns the row untouched, still showing whatever a
			// recycled row last held.
			if (pPosition < 0 || pPosition >= hddList.size()) {
				return pContentView;
			}
			DeviceRemoteManager.HDDInfo dHdd = hddList.get(pPosition);
			
			if (dHdd != null) {
				// Captions are set on every bind because the row may be a recycled one.
				childItem.layberItemLayout.getTextView().setText(mContext.getResources().getString(R.string.hdd_config_page_label));
				childItem.capacityItemLayout.getTextView().setText(mContext.getResources().getString(R.string.hdd_config_page_capacity));
				childItem.freeSpaceItemLayout.getTextView().setText(mContext.getResources().getString(R.string.hdd_config_page_freespace));
				childItem.formateItemLayout.getTextView().setText(mContext.getResources().getString(R.string.hdd_config_page_format));
				childItem.mountItemLayout.getTextView().setText(mContext.getResources().getString(R.string.hdd_config_page_mount));
				
				childItem.layberItemLayout.getSelText().setText(dHdd.getHDDLabel());
				// Capacity and free space show the raw number followed by GB, e.g. a capacity of
				// 500 becomes "500GB".
				childItem.capacityItemLayout.getSelText().setText("" + dHdd.getHDDCapacity() + "GB");
				childItem.freeSpaceItemLayout.getSelText().setText("" + dHdd.getHDDFreeSpace() + "GB");
				
				// The format and mount flags are each written as a literal Yes or No rather than
				// through string resources.
				if (dHdd.getHDDFormat()) {
					childItem.formateItemLayout.getSelText().setText("Yes");
				} else {
					childItem.formateItemLayout.getSelText().setText("No");
				}
				
				if (dHdd.getHDDMount()) {
					childItem.mountItemLayout.getSelText().setText("Yes");
				} else {
					childItem.mountItemLayout.getSelText().setText("No");
				}
				
				// Reached only when an HDD entry exists at this position; the early return and a
				// null entry leave the row's clickable state as it was.
				pContentView.setClickable(false);
			}
		}
		
		return pContentView;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Every adapter method goes through this, so changing the edit device in the global manager
	 * changes what later calls return.
	 */
	public Device getTmpDevice() {
		return GlobalAppManager.getInstance().getEditDevice();
	}
	
	/**
	 * View holder kept in each row's tag, so the five item layouts are looked up once per row
	 * instead of on every bind.
	 */
	public class ChildItem {
		public RemoteItemLayout layberItemLayout;
		public RemoteItemLayout capacityItemLayout;
		public RemoteItemLayout freeSpaceItemLayout;
		public RemoteItemLayout formateItemLayout;
		public RemoteItemLayout mountItemLayout;
	}

}
