/*
 * Lists the resolutions the channel being edited offers for its currently selected stream and
 * marks the one that stream is set to. getResoProfiles gets the list from
 * Utility.getResolutionsByStream, using the channel's encode profiles and current selection.
 * getCount and getItem use getResoProfiles, while getView fetches the same list itself. The
 * channel is read from the global app manager on every call, and rows are RemoteItemLayout views
 * whose child views are kept in a ChildItem holder stored as the tag.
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
import com.android.bc.devicemanager.EncodeProfile;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class RemoteResAdapter extends BaseAdapter {
	
	
	private Context mContext;
	
	private static final String TAG = "RemoteResAdapter";
	
	
	public RemoteResAdapter(Context pContext) {
		this.mContext = pContext;
	}

	@Override
	public int getCount() {
		return getResoProfiles().size();
		
	}

	@Override
	public Object getItem(int pPosition) {
		return getResoProfiles().get(pPosition);
	}
	
	@Override
	public long getItemId(int pPosition) {
		return 0;
	}

	@Override
	public View getView(int pPosition, View pContentView, ViewGroup pViewGroup) {
		
		ChildItem childItem = null;
		if ( pContentView == null) {
			
			childItem = new ChildItem();
			
			// Rows are built in code in mode 0, and the child views are found in the layout this
			// constructor creates.
			pContentView = new RemoteItemLayout(mContext);
			((RemoteItemLayout)pContentView).setItemMode(0);
			
			childItem.mIcon = ((ImageView)(pContentView.findViewById(R.id.remote_base_item_icon_image)));
			childItem.mChileName = ((TextView)(pContentView.findViewById(R.id.remote_base_item_text_view)));
			childItem.mSelImageView = ((ImageView)(pContentView.findViewById(R.id.remote_base_item_sel_button)));
			childItem.mMoreView = ((ImageView)(pContentView.findViewById(R.id.remote_base_item_more)));
			
			pContentView.setTag(childItem);
		}
		else {
			childItem = (ChildItem)pContentView.getTag();
		}
		
		Channel chl = getTmpChannel();
		if ( chl != null) {
			ChannelRemoteManager.EncodeCurrentSel encodeCurrentSel = chl.getChannelRemoteManager().getEncodeCurrentSel();
			int streamSel = encodeCurrentSel.getStreamSel(); //0为SUB_STREAM 2为MAIN_STREAM
			ArrayList<EncodeProfile.ResolutionProfile> alProfile = new ArrayList<EncodeProfile.ResolutionProfile>();
			// Only stream selections 0 and 2 are bound, and any other value leaves a recycled row
			// as it was. Both branches fetch the list the same way and differ only in which encode
			// setting the current resolution is read from.
			if (streamSel == 0) {
				alProfile = Utility.getResolutionsByStream(chl.getChannelRemoteManager().getEncodeProfiles(), encodeCurrentSel);
				if (Utility.isInList(pPosition, alProfile.size())) {
					// The row text is the profile's resolution name.
					childItem.mChileName.setText(alProfile.get(pPosition).getResolutionName());
				}
				
				int resId = encodeCurrentSel.getSubEncodeSel().getEncodeCFG().getResolutionID();
				// Resolutions are matched by id, not by name: with profiles of ids 1, 2 and 3 and
				// the sub stream set to id 2, only row 1 shows the check mark.
				if (resId == alProfile.get(pPosition).getResolutionID()) {
					childItem.mSelImageView.setVisibility(View.VISIBLE);
				} else {
					childItem.mSelImageView.setVisibility(View.GONE);
				}
			} else if (2 == streamSel) {
				alProfile = Utility.getResolutionsByStream(chl.getChannelRemoteManager().getEncodeProfiles(), encodeCurrentSel);
				if (Utility.isInList(pPosition, alProfile.size())) {
					childItem.mChileName.setText(alProfile.get(pPosition).getResolutionName());
				}
				
				// The main stream branch reads the id from the main encode setting instead.
				int resId = encodeCurrentSel.getMainEncodeSel().getEncodeCFG().getResolutionID();
				if (resId == alProfile.get(pPosition).getResolutionID()) {
					childItem.mSelImageView.setVisibility(View.VISIBLE);
				} else {
					childItem.mSelImageView.setVisibility(View.GONE);
				}
			}
			
		}
		
		return pContentView;
	}
	
	public Channel getTmpChannel() {
		return GlobalAppManager.getInstance().getEditChannel();
	}
	
	/**
	 * Returns an empty list when no channel is being edited; otherwise the choice of stream is
	 * left to Utility.getResolutionsByStream, which receives the whole current selection.
	 */
	public ArrayList<EncodeProfile.ResolutionProfile> getResoProfiles() {
		if (getTmpChannel() == null) {
			return new ArrayList<EncodeProfile.ResolutionProfile>();
		} else {
			ChannelRemoteManager.EncodeCurrentSel encodeCurrentSel = getTmpChannel().getChannelRemoteManager().getEncodeCurrentSel();
			int streamSel = encodeCurrentSel.getStreamSel(); //0为SUB_STREAM 2为MAIN_STREAM
			return Utility.getResolutionsByStream(getTmpChannel().getChannelRemoteManager().getEncodeProfiles(), encodeCurrentSel);
		}
	}
	
	/**
	 * Holder kept in each row's tag so the four child views are found only when the row is first
	 * built.
	 */
	public class ChildItem {
		public ImageView mIcon;
		public TextView mChileName;
		public ImageView mSelImageView;
		public ImageView mMoreView;
		
	}

}
