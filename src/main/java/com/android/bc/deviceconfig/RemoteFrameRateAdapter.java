/*
 * Lists the frame rates the channel being edited can use on its currently selected stream, one row
 * per rate, and marks the rate that stream is set to. getFrameRateList picks the encode profile
 * matching the current selection and returns the main or sub profile's rate list, depending on the
 * stream selection. getCount, getItem and getView all call it, so each call reads the channel's
 * current state from the global app manager. getView builds or recycles a RemoteItemLayout row and
 * keeps its child views in a ChildItem holder stored as the tag.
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

public class RemoteFrameRateAdapter extends BaseAdapter {
	
	
	private Context mContext;
	
	private static final String TAG = "RemoteResAdapter";
	
	
	public RemoteFrameRateAdapter(Context pContext) {
		this.mContext = pContext;
	}

	@Override
	public int getCount() {
		return getFrameRateList().size();
		
	}

	@Override
	public Object getItem(int pPosition) {
		return getFrameRateList().get(pPosition);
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
			
			// Rows are built in code rather than inflated; mode 0 is set once here, and the child
			// views are found inside the layout this constructor creates.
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
			long sel = 0;
			// Only stream selections 0 and 2 are filled in; any other value leaves a recycled row
			// with its previous text and check state.
			if (streamSel == 0) {
				sel =  encodeCurrentSel.getSubEncodeSel().getEncodeCFG().getFrameRate(); 
				ArrayList<Long> alProfile = getFrameRateList();
				if (Utility.isInList(pPosition, alProfile.size())) {
					// The rate is shown as a bare number, e.g. 25 shows as "25".
					childItem.mChileName.setText("" + String.valueOf(alProfile.get(pPosition)));
				}
				
				// The configured long is compared with the unboxed list entry, so with rates 30,
				// 25, 15 and a configured rate of 25, only row 1 shows the check mark.
				if (sel == alProfile.get(pPosition)) {
					childItem.mSelImageView.setVisibility(View.VISIBLE);
				} else {
					childItem.mSelImageView.setVisibility(View.GONE);
				}
			} else if (2 == streamSel) {
				sel = encodeCurrentSel.getMainEncodeSel().getEncodeCFG().getFrameRate();
				ArrayList<Long> alProfile = getFrameRateList();
				if (Utility.isInList(pPosition, alProfile.size())) {
					childItem.mChileName.setText("" + String.valueOf(alProfile.get(pPosition)));
				}
				
				if (sel == alProfile.get(pPosition)) {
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
	 * Returns an empty list when no channel is being edited, when no profile matches the current
	 * selection, or when the stream selection is neither 2 nor 0. Otherwise it returns the list
	 * from the profile's getFrameRateArrayList.
	 */
	public ArrayList<Long> getFrameRateList() {
		if (getTmpChannel() == null) {
			return new ArrayList<Long>();
		} else {
			// Utility.getCurAbility picks the profile from all the channel's encode profiles and
			// its current selection; a null result means none applies.
			EncodeProfile curProfile = Utility.getCurAbility(getTmpChannel().getChannelRemoteManager().getEncodeProfiles(), getTmpChannel().getChannelRemoteManager().getEncodeCurrentSel());
			ChannelRemoteManager.EncodeCurrentSel encodeCurrentSel = getTmpChannel().getChannelRemoteManager().getEncodeCurrentSel();
			int streamSel = encodeCurrentSel.getStreamSel();
			if (curProfile == null) {
				return new ArrayList<Long>();
			}
			else {
				if (2 == streamSel) {
					return curProfile.getMainProfile().getFrameRateArrayList();
				} else if (streamSel == 0) {
					return curProfile.getSubProfile().getFrameRateArrayList();
				} else {
					return new ArrayList<Long>();
				}
			}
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
