/*
 * Builds a device search page inside the base page layout: it inflates the search content into the
 * content area, binds a DeviceSearchAdapter to the list view and sets up the navigation bar.
 * Clicks on the left navigation button, on a list row and on the cancel view of the progress bar
 * all go to a single ISearchPageDelegate that the owner sets. If no delegate is set, the click is
 * logged and dropped. The owner pushes results through updateDeviceData, which swaps the adapter's
 * data and redraws the list.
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
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;

public class DeviceSearchPageLayout extends BasePageLayout {

    private ListView mDeviceListView;
    private DeviceSearchAdapter mDeviceSearchAdapter;

    private static final String TAG = "DeviceSearchPageLayout";
    /**
     * Receives every click this page forwards; stays null until setSearchPageDelegate is called,
     * and each listener checks for that case.
     */
    private ISearchPageDelegate mSearchPageDelegate;

    public DeviceSearchPageLayout(Context context) {
        super(context);
        findViews();
    }

    public DeviceSearchPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public DeviceSearchPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findViews();
    }

    /**
     * Each constructor runs this, so the page is fully built and wired as soon as it is
     * constructed.
     */
    private void findViews() {

        // The view is inflated with no parent, so any layout params on its XML root are dropped;
        // the explicit MATCH_PARENT params on the next line make it fill the content area.
        mInflateLayout = mLayoutInflater.inflate(R.layout.device_search_fragment_content, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, layoutParams);

        mDeviceListView = (ListView)mInflateLayout.findViewById(R.id.device_search_list_view);

        mDeviceSearchAdapter = new DeviceSearchAdapter(getContext());
        mDeviceListView.setAdapter(mDeviceSearchAdapter);

        mNavigationBar.setTitle(R.string.device_search_page_title);
        mNavigationBar.getLeftButton().setVisibility(VISIBLE);
        mNavigationBar.getRightButton().setVisibility(GONE);

        // set the right button background
        mNavigationBar.setRightButtonBackground(R.drawable.navigationbar_back_button_selector);

        // Must run after the list view has been found, because it attaches the item listener to
        // mDeviceListView.
        setListener();

    }

    private void setListener() {

        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());

        mDeviceListView.setOnItemClickListener(new ListItemClick());

        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
    }

    /**
     * Replaces the adapter's devices, then calls notifyDataSetChanged so the ListView rebuilds its
     * rows; without that call the list would keep showing the old rows.
     */
    public void updateDeviceData(ArrayList<Device> deviceList) {
        mDeviceSearchAdapter.setDevices(deviceList);
        mDeviceSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Callbacks for the owner of the page. Each receives the clicked view; itemClick also gets the
     * row position in the adapter.
     */
    public interface ISearchPageDelegate {
        void itemClick(View view, int position);
        void leftButtonClick(View view);
        void cancelProgressBar(View view);
    }

    public ISearchPageDelegate getSearchPageDelegate() {
        return mSearchPageDelegate;
    }

    public void setSearchPageDelegate(ISearchPageDelegate searchPageDelegate) {
        this.mSearchPageDelegate = searchPageDelegate;
    }

    public ListView getDeviceListView() {
        return mDeviceListView;
    }

    public void setDeviceListView(ListView deviceListView) {
        this.mDeviceListView = deviceListView;
    }

    public DeviceSearchAdapter getDeviceSearchAdapter() {
        return mDeviceSearchAdapter;
    }

    public void setDeviceSearchAdapter(DeviceSearchAdapter deviceSearchAdapter) {
        this.mDeviceSearchAdapter = deviceSearchAdapter;
    }

    /**
     * Forwards the row view and position to the delegate; the row id is not passed on.
     */
    private class ListItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mSearchPageDelegate == null) {
                Log.e(TAG, "(onItemClick) --- mSearchPageDelegate is null");
                return ;
            }
            mSearchPageDelegate.itemClick(view, position);
        }

    }

    /**
     * Handles the left navigation button, which findViews makes visible.
     */
    private class LeftButtonClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mSearchPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mSearchPageDelegate is null");
                return ;
            }
            mSearchPageDelegate.leftButtonClick(v);
        }

    }

    /**
     * Handles the cancel view of the progress bar; only the delegate decides what cancelling does.
     */
    private class ProgressCancelClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mSearchPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return ;
            }
            mSearchPageDelegate.cancelProgressBar(v);
        }
    }
}
