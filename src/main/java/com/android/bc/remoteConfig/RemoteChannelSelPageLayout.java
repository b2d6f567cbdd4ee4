/*
 * Builds the channel-selection page: it inflates a list layout into the base page's content area,
 * sets up the navigation bar and hands the list a RemoteChannelSelAdapter. Clicks on the back
 * button and on list rows are forwarded to an IRemoteChannelSelPageDelegate. The delegate is read
 * when each click happens, so it can be set after construction. If no delegate is set, clicks are
 * only logged. updateListDate passes a non-null Channel on to the adapter.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;
import com.android.bc.devicemanager.Channel;

public class RemoteChannelSelPageLayout extends BasePageLayout {

	private static final String TAG = "RemoteChannelSelPageLayout";
	private RemoteChannelSelAdapter mChannelSelAdapter;
	private IRemoteChannelSelPageDelegate mDelegate;
	private ListView mChannelListView;

	public RemoteChannelSelPageLayout(Context context) {
		super(context);
		findViews();
	}

	public RemoteChannelSelPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		findViews();
	}

	public RemoteChannelSelPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		findViews();
	}

	/**
	 * Every constructor calls this right after super, so it depends on the base class having
	 * already prepared mLayoutInflater, mContentLayout, mNavigationBar and mUnderBarLayout. The
	 * content is inflated with no parent, so its sizing comes only from the MATCH_PARENT by
	 * WRAP_CONTENT params passed to addView.
	 */
	private void findViews(){
		mInflateLayout = mLayoutInflater.inflate(R.layout.remote_config_channel_fragment_content, null, false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContentLayout.addView(mInflateLayout,params);
		mNavigationBar.setTitle(R.string.remote_config_channel_choose_page_title);
		mNavigationBar.getLeftButton().setVisibility(VISIBLE);
		mNavigationBar.getRightButton().setVisibility(GONE);
		mUnderBarLayout.setVisibility(INVISIBLE);
		mChannelListView = (ListView) mInflateLayout.findViewById(R.id.remote_channel_sel_list_view);

		// The adapter is set on the list before setListener runs, because the item listener is
		// attached to mChannelListView.
		mChannelSelAdapter = new RemoteChannelSelAdapter(getContext());
		mChannelListView.setAdapter(mChannelSelAdapter);
		mChannelListView.setDivider(null);
		setListener();
	}

	/**
	 * A null channel is logged and ignored, so the adapter keeps whatever data it already had.
	 */
	public void updateListDate(Channel channel){
		if(channel == null){
			Log.e(TAG, "(updateAdapterDate) --- device is null");
			return;
		}
		mChannelSelAdapter.updateAdapterDate(channel);
	}

	/**
	 * Each call attaches new listener instances. Both listeners read mDelegate only when a click
	 * happens, so calling this again is harmless.
	 */
	public void setListener(){
		mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClickListener());
		mChannelListView.setOnItemClickListener(new ItemClick());
	}

	private class LeftButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(mDelegate == null){
				Log.e(TAG, "(onClick) --- mDelegate is null");
			}else{
				mDelegate.leftButtonClick(v);
			}
		}
	}

	private class ItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mDelegate == null){
				Log.e(TAG, "(onClick) --- mDelegate is null");
			}else{
				mDelegate.itemClick(view,position);
			}
		}
	}

	public interface IRemoteChannelSelPageDelegate{
		void leftButtonClick(View view);
		void itemClick(View convertView, int position);
	}

	public IRemoteChannelSelPageDelegate getDelegate() {
		return mDelegate;
	}

	public void setDelegate(IRemoteChannelSelPageDelegate delegate) {
		mDelegate = delegate;
	}

	public RemoteChannelSelAdapter getChannelSelAdapter() {
		return mChannelSelAdapter;
	}

	/**
	 * This only replaces the field and does not attach the new adapter to the list view. After
	 * this call, updateListDate feeds the new adapter while the list still shows the old one.
	 */
	public void setChannelSelAdapter(RemoteChannelSelAdapter channelSelAdapter) {
		mChannelSelAdapter = channelSelAdapter;
	}

	public ListView getChannelListView() {
		return mChannelListView;
	}

	/**
	 * Replacing the list view does not move the adapter or the item-click listener onto it.
	 */
	public void setChannelListView(ListView channelListView) {
		mChannelListView = channelListView;
	}
}
