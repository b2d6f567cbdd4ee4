/*
 * Shows devices as expandable groups with their channels as children, so the user can pick one
 * channel for playback. Devices are stored as clones of the global device list in mControlDevices.
 * updateChannelSel sets the selected flag to 1 on the channels whose device id and channel id
 * match the chosen channel, and to 0 on every other channel. Group and child rows read those flags
 * to draw their check boxes. Their click listeners hand the picked channel to the delegate and
 * then call updateChannelSel, which re-marks the flags and redraws the list.
 */
package com.android.bc.playback;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.android.bc.R;
import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.component.CheckBoxImageView;
import com.android.bc.component.SelectNumImageView;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

public class PlaybackSelAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Values passed to CheckBoxImageView.setCheckBoxType; the rows here set only ALL for selected
	 * and NO for unselected.
	 */
	public static final int CHECK_BOX_TYPE_ALL       = 0;
	public static final int CHECK_BOX_TYPE_SOME      = 1;
	public static final int CHECK_BOX_TYPE_NO        = 2;
	
	private String TAG = "ChannelSelectorListAdapter";
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	// data source
	private ArrayList<Device> mControlDevices;
	/**
	 * May stay null; clicks then still update the local selection flags but notify no one.
	 */
	private IPbSelAdapterDelegate mIPbSelAdapterDelegate;
	
	// constructor
	public PlaybackSelAdapter(Context context){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// The list must exist before initData runs, because setDevices clears and refills it in
		// place when given a non-null list.
		mControlDevices = new ArrayList<Device>();
		initData();
	}
	
	 public void initData() {
		 // channel select layout will update with the device change
		setDevices(GlobalAppManager.getInstance().getDeviceList());
		// The selection is applied after setDevices because it flags channels reached through the
		// new clones in mControlDevices. setDevices does not redraw by itself, so this call's
		// notifyDataSetChanged is what refreshes the list. A null stored channel clears every
		// flag.
		Channel selChannel = GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();
		updateChannelSel(selChannel);
	}
	

	/**
	 * Matching goes by ids rather than by object, so a channel taken from another list still finds
	 * its counterpart here. Example: with selChannel at device 3, channel 2, the channel with ids
	 * 3/2 gets 1, and every other channel gets 0, including channel 2 of device 4.
	 */
	public void updateChannelSel(Channel selChannel){
		
		for (int index = 0; index < mControlDevices.size(); index++) {
			Device device = mControlDevices.get(index);
			List<Channel> channelList = device.getChannelList();
			for (int chindex = 0; chindex < channelList.size(); chindex++) {
			  Channel channel = channelList.get(chindex);	  
			  if (selChannel == null){
				  channel.setIsSelected(0);
			  }
			  else if (channel.getDeviceId() == selChannel.getDeviceId() 
					  && channel.getChannelId() == selChannel.getChannelId()){
				  channel.setIsSelected(1);
			  }
			  else {
				  channel.setIsSelected(0);
			  }
			}
		}
		
		// Makes the list rebind its rows so the check boxes reflect the new flags.
		notifyDataSetChanged();
		
	}
	

	// --------------------------- ExpandableListAdapter virtual functions area --------------------//
	@Override
	public int getGroupCount() {
		return mControlDevices.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A device reporting exactly one channel gets zero children and shows as a bare group row;
		// its group check box selects that channel. A null device also yields 0 after logging.
		int childCount = 0;
		Device device = mControlDevices.get(groupPosition);
		
		if (device == null) {
			Log.e(TAG, "(getChildrenCount) --- device is null");
		} else if (1 == device.getChannelCount()) {
			childCount = 0;
		} else {
			childCount = device.getChannelCount();
		}
		
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mControlDevices.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// When no channel is looked up (null device or single-channel device), the result is the
		// boxed Integer 0 rather than a Channel, so callers cannot cast it blindly.
		Object channel = 0;
		Device device = mControlDevices.get(groupPosition);
		
		if (device == null) {
			Log.e(TAG, "(getChildrenCount) --- device is null");
		} else if (1 == device.getChannelCount()) {
			channel = 0;
		} else {
			channel = device.getChannelList().get(childPosition);
		}
		
		return channel;
		
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so an id names whatever sits at that position after a refresh,
		// which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}
    /**********************************************************************************
	 * Method Name: getGroupView
	 **********************************************************************************/
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, 
			ViewGroup parent) {
		
		ItemHolder holder = null;
		
		// A new row gets a white background and a holder stored in its tag. A recycled row reuses
		// that holder, which avoids repeating the findViewById lookups.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mLayoutInflater.inflate(R.layout.channel_selector_list_item, null);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			
			holder.foldImageView = (ImageView) convertView.findViewById(R.id.channel_fold_unfold_imageview);
	        holder.iconView = (ImageView) convertView.findViewById(R.id.channel_listitem_icon);
	        holder.nameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.channel_listitem_name);
	        holder.numView  = (SelectNumImageView) convertView.findViewById(R.id.channel_listitem_number_imageview);
	        holder.checkBox = (CheckBoxImageView) convertView.findViewById(R.id.channel_listitem_state_imageview);
		    convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		// The number badge is hidden on every bind.
		holder.numView.setVisibility(View.INVISIBLE);
		Device device = mControlDevices.get(groupPosition);
		
		if (device != null) {
			// device name
			holder.nameView.setText(device.getDeviceName());
			
			// check box
			holder.checkBox.setOnClickListener(new GroupCheckBoxOnClickListener(groupPosition));
			// The group box is checked whenever the device reports a nonzero selected-channel
			// count, and unchecked otherwise.
			if (device.getSelectedChannelCount() != 0) {
				holder.checkBox.setCheckBoxType(CHECK_BOX_TYPE_ALL);
			} else {
				holder.checkBox.setCheckBoxType(CHECK_BOX_TYPE_NO);
			}
			
			// icons
			if (device.getIsIPCDevice()) {
				// IPC devices always show the camera image in the fold slot, never an open or
				// close arrow. The image is hidden when the device is unavailable, and the icon
				// switches to its disabled form.
				holder.foldImageView.setBackgroundResource(R.drawable.list_put_camera);
				if (device.getIsAvailable()){
	        		holder.foldImageView.setVisibility(View.VISIBLE);
	        		holder.iconView.setBackgroundResource(R.drawable.list_channel);
	        	}else{
	        		holder.foldImageView.setVisibility(View.INVISIBLE);
	        		holder.iconView.setBackgroundResource(R.drawable.list_channel_dis);
	        	}
			} else {
				if (device.getIsAvailable()){
	        		holder.foldImageView.setVisibility(View.VISIBLE);
	        		holder.iconView.setBackgroundResource(R.drawable.list_equipment_channel);
	        		// Only available non-IPC devices show an arrow that follows the group's
	        		// expansion state.
	        		if (isExpanded) {
	        			holder.foldImageView.setBackgroundResource(R.drawable.list_put_open);
	        		} else {
	        			holder.foldImageView.setBackgroundResource(R.drawable.list_put_close);
	        		} 
	        	}else{
	        		holder.foldImageView.setVisibility(View.INVISIBLE);
	        		holder.iconView.setBackgroundResource(R.drawable.list_equipment_channel_dis);
	        	} 
			}
    	}
		
 		return convertView;
	}
	

	/**********************************************************************************
	 * Method Name: getChildView
	 **********************************************************************************/

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ItemHolder holder = null;
		
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mLayoutInflater.inflate(R.layout.channel_selector_list_item, null);
			// Child rows use the same layout as groups but a different background colour, which
			// sets them apart from their device row.
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.devic_list_child_bg_color));
			
			holder.foldImageView = (ImageView) convertView.findViewById(R.id.channel_fold_unfold_imageview);
	        holder.iconView     = (ImageView) convertView.findViewById(R.id.channel_listitem_icon);
	        holder.nameView     = (AlwaysMarqueeTextView) convertView.findViewById(R.id.channel_listitem_name);
	        holder.numView      = (SelectNumImageView) convertView.findViewById(R.id.channel_listitem_number_imageview);
	        holder.checkBox     = (CheckBoxImageView) convertView.findViewById(R.id.channel_listitem_state_imageview);
		    convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		// The badge, fold image and icon are reset on every bind, since a recycled row keeps
		// whatever it showed before.
		holder.numView.setVisibility(View.INVISIBLE); 
		holder.foldImageView.setVisibility(View.INVISIBLE);
		holder.iconView.setBackgroundResource(R.drawable.list_channel);
		
		if (groupPosition >= 0 && groupPosition < mControlDevices.size()) {
			Device device = mControlDevices.get(groupPosition);
			Channel channel = device.getChannelList().get(childPosition);
			
			if (channel != null) {
				// check box state
				if (1 == channel.getIsSelected()) {
					holder.checkBox.setCheckBoxType(CHECK_BOX_TYPE_ALL);
				} else {
					holder.checkBox.setCheckBoxType(CHECK_BOX_TYPE_NO);
				}
				// channel name
				holder.nameView.setText(channel.getChannelName());
				// The whole row, not only the check box, receives the click listener, with the
				// positions captured at bind time.
				convertView.setOnClickListener(new ChildCheckBoxOnClickListener(groupPosition, childPosition));
			}
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		// Children report as not selectable; selection here goes through the listener that
		// getChildView attaches to each row.
		return false;
	}
	
	
    /**********************************************************************************
	 * Method Name: setDevices
	 **********************************************************************************/
	public void setDevices(List<Device> devices) {
		
		// A null list leaves the adapter empty with a fresh list; otherwise the existing list is
		// cleared and refilled.
		if (devices == null) {
			Log.e(TAG, "(setDevices) --- devices is null");
			mControlDevices = new ArrayList<Device>();
		} else {
			mControlDevices.clear();
			for (int index = 0; index < devices.size(); index++) {
				Device device = devices.get(index);
				// Each device is stored as its clone rather than the caller's object, and
				// updateChannelSel later marks the channels reached through these clones.
				Device tmpDevice = (Device) device.clone();
				mControlDevices.add(tmpDevice);
			}
		}
		
	}

	/**********************************************************************************
	 * 
	 * Comments:
	 * Config the Delegate for communication of other objects.
	 * Parameters:
	 * @param mIPbSelAdapterDelegate
	 * @return void
	 * 
	 **********************************************************************************/
	public void setIPbSelAdapterDelegate(IPbSelAdapterDelegate mIPbSelAdapterDelegate) {
		// Replaces any earlier delegate; passing null stops notifications.
		this.mIPbSelAdapterDelegate = mIPbSelAdapterDelegate;
	}
	
	/*************************************************************************************************
	 * class name: ItemHolder
	 *************************************************************************************************/
	public class ItemHolder {
		/**
		 * Holds the row's child views so rebinding a recycled row needs no lookups.
		 */
		ImageView foldImageView;
		ImageView iconView;
		AlwaysMarqueeTextView nameView;
		SelectNumImageView numView;
		CheckBoxImageView checkBox;
	}
	
	
	/*************************************************************************************************
	 * class name: GroupCheckBoxOnClickListener
	 *************************************************************************************************/
    private class GroupCheckBoxOnClickListener implements View.OnClickListener {
		/**
		 * The group position is captured when the row is bound, not read when it is clicked.
		 */
		private int groupIndex = 0;
		
		public GroupCheckBoxOnClickListener(int groupIndex) {
			this.groupIndex = groupIndex;
		}

		@Override
		public void onClick(View v) {
			
			// The list may have been cleared or refilled since the row was bound, so a stale index
			// is ignored instead of indexing out of range.
			if (null == mControlDevices
					|| groupIndex < 0
					|| groupIndex >= mControlDevices.size()) {
				return;
			}
			
			Device device = mControlDevices.get(groupIndex);
			if (device != null) {
				// Clicking a device that already holds the selection does nothing. Otherwise its
				// first channel becomes the selection: the delegate hears of it first, then
				// updateChannelSel marks it and redraws, so the box turns checked.
				if (device.getSelectedChannelCount() == 0) {
					// A device without a channel at position 0 yields null, which is only logged,
					// so the selection stays as it was.
					Channel firstChannel =  device.getChannelAtPosition(0);
					if (firstChannel == null){
						Log.e(TAG, "(onClick) --- firstChannel is null");
					} else {
						if (mIPbSelAdapterDelegate != null) {
							mIPbSelAdapterDelegate.setSelChannel(firstChannel);
						}		
						updateChannelSel(firstChannel);
					}
				} 
		    }
			
		}
	};


	/*************************************************************************************************
	 * class name: ChildCheckBoxOnClickListener
	 *************************************************************************************************/
    private class ChildCheckBoxOnClickListener implements View.OnClickListener {
    	
    	/**
    	 * Both positions are fixed at bind time and read again when the row is clicked.
    	 */
    	private int groupIndex = 0;
		private int childIndex = 0;
		
		public ChildCheckBoxOnClickListener(int groupIndex, int childIndex) {
			this.groupIndex = groupIndex;
			this.childIndex = childIndex;
		}

		@Override
		public void onClick(View v) {

			if (groupIndex < 0
					|| groupIndex >= mControlDevices.size()) {
				return;
			}
			
			Device device = mControlDevices.get(groupIndex);
			// childIndex is read from the group's channel list as captured, without its own range
			// check.
			Channel channel = device.getChannelList().get(childIndex);
			
			// Clicking the channel that is already selected is ignored, so the delegate is not
			// told twice about the same channel.
			if ((channel != null)
					&& (1 != channel.getIsSelected())) {
				if (mIPbSelAdapterDelegate != null) {
					mIPbSelAdapterDelegate.setSelChannel(channel);
				}		
			
				updateChannelSel(channel);
			}
		}

		/**
		 * Accessors for the captured positions; onClick reads the fields at click time, so a
		 * changed index redirects the next click.
		 */
		public int getGroupIndex() {
			return groupIndex;
		}

		public void setGroupIndex(int groupIndex) {
			this.groupIndex = groupIndex;
		}

		public int getChildIndex() {
			return childIndex;
		}

		public void setChildIndex(int childIndex) {
			this.childIndex = childIndex;
		}
		
	};


	/***************************** Delegation  **************************/
	
	/**********************************************************************************
	 * interface name: IPbSelAdapterDelegate
	 **********************************************************************************/
	public interface IPbSelAdapterDelegate {
		
		/**
		 * Receives the channel the user picked, taken through the adapter's cloned device. The
		 * call comes before the adapter re-marks its own flags.
		 */
		public void setSelChannel(Channel Channel);
		
	}
		
	
}
