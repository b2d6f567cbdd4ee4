/*
 * Lists every channel of the device that owns a chosen channel, one row per channel. Each row's
 * check box shows whether motion detection on the chosen channel records that row's channel.
 * setSelChannel must be called before the adapter is used, because getTmpDevice and getTmpChannel
 * both read mSelChannel and the count and views depend on them. getView builds or recycles a
 * RemoteItemLayout in mode 3, keeps its child views in a ChildItem holder, names the row after its
 * channel and sets the check box from the motion detector's record flags.
 */
package com.android.bc.deviceconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.remoteConfig.RemoteItemLayout;

public class RemoteMDRecordingAdapter extends BaseAdapter {
	
	
	private Context mContext;
	private Channel mSelChannel;
	
	private static final String TAG = "RemoteMDRecordingAdapter";
	public RemoteMDRecordingAdapter(Context pContext) {
		this.mContext = pContext;
	}
	
	/**
	 * Sets the channel whose device supplies the rows and whose motion detector supplies the
	 * record flags.
	 */
	public void setSelChannel(Channel pSelChannel) {
		this.mSelChannel = pSelChannel;
	}

	@Override
	public int getCount() {
		Device tmpDevice = getTmpDevice();
		if ( tmpDevice == null) {
			return 0;
		}
		else {
			// The count comes from getChannelCount, while getItem and getView index
			// getChannelList, so the two must agree in size.
			return tmpDevice.getChannelCount();
		}
	}

	@Override
	public Object getItem(int pPosition) {
		Device tmpDevice = getTmpDevice();
		if ( tmpDevice == null) {
			return null;
		}
		else {
			return tmpDevice.getChannelList().get(pPosition);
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
			
			pContentView = new RemoteItemLayout(mContext);
			((RemoteItemLayout)pContentView).setItemMode(3);
			
			childItem.mIcon = ((ImageView)(pContentView.findViewById(R.id.remote_base_item_icon_image)));
			childItem.mChileName = ((TextView)(pContentView.findViewById(R.id.remote_base_item_text_view)));
			childItem.mSelImageView = ((ImageView)(pContentView.findViewById(R.id.remote_base_item_sel_button)));
			childItem.mMoreView = ((ImageView)(pContentView.findViewById(R.id.remote_base_item_more)));
			childItem.mCheckBoxImageView = ((ImageView)(pContentView.findViewById(R.id.remote_base_item_slip_button)));
			
			pContentView.setTag(childItem);
		}
		else {
			childItem = (ChildItem)pContentView.getTag();
		}
		
		Device dev = getTmpDevice() ;
		if ( dev != null) {
			// Channel ids are shown one-based and zero-padded to two digits, e.g. id 2 gives the
			// common_channel text followed by " 03".
			int channelId = dev.getChannelList().get(pPosition).getChannelId();
			channelId += 1;
			String channelText = mContext.getResources().getString(R.string.common_channel);
			String channelIndexString = String.format("%02d", channelId);
			childItem.mChileName.setText(channelText + " " + channelIndexString);
			
			Channel chl = getTmpChannel();
			if ( chl != null) {
				ChannelRemoteManager.MDetector md = chl.getChannelRemoteManager().getMDDetector();
				// A row's flag is read at the row's position in this array, not at its channel id.
				byte[] mdDetectBytes = md.getRecordChannels();
				if (pPosition < 0 || pPosition >= mdDetectBytes.length) {
					// no record flag for this channel: leave the check box as it is
				}
				else {
					// Only a byte equal to 1 selects the box; 0 or any other value clears it.
					if (mdDetectBytes[pPosition] != '\1') {
						childItem.mCheckBoxImageView.setSelected(false);;
					} else { //1
						childItem.mCheckBoxImageView.setSelected(true);
					}
				}
			}
		}
		
		
		
		
		return pContentView;
	}
	
	public Device getTmpDevice() {
		return this.mSelChannel.getDevice();
	}
	
	public Channel getTmpChannel() {
		return this.mSelChannel;
	}
	
	/**
	 * Holder kept in the row's tag; mCheckBoxImageView is the slip button whose selected state
	 * shows the record flag.
	 */
	public class ChildItem {
		public ImageView mIcon;
		public TextView mChileName;
		public ImageView mSelImageView;
		public ImageView mMoreView;
		public ImageView mCheckBoxImageView;
		
	}

}
