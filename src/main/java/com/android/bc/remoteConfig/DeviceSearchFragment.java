/*
 * Runs a device search and lets the user add a found device. Once the activity exists, it wires
 * the page layout's delegate and two BCMessageHandlers, clears the global search results, shows a
 * progress bar and sends an open-search command through GlobalAppManager. mesDeviceSearchOpen and
 * mesDeviceSearchClose pass command bundles to those handlers. On success the global results are
 * cloned into mSearchDevices and shown. Tapping a row adds the device if it is new and replaces
 * this page with the device list. onPause sends the close command. mSearchDevices is shared state:
 * itemClick reads it, while afterHandlerUi and updateSearchCallback replace it.
 */
package com.android.bc.remoteConfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class DeviceSearchFragment extends BaseControlFragment {
    private static final String TAG = "DeviceSearchFragment";
    //search page layout
    private DeviceSearchPageLayout mSearchPageLayout;
    //start device search handle
    BCMessageHandler mStartSearchHandler;
    //search devices list
    private ArrayList<Device> mSearchDevices;
    //close device search handle
    BCMessageHandler mCloseSearchHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not used for lookups; findViews searches the activity's hierarchy
        // instead.
        return inflater.inflate(R.layout.deviceconfig_device_search_fragment, container, false);  
    }
      
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the lookup goes through mActivity and
        // needs this fragment's view to be attached.
        findViews();
    }

    // get the search page layout and initialize the search page layout
    private void findViews() {
        mSearchPageLayout = (DeviceSearchPageLayout) mActivity.findViewById(R.id.device_search_page);
        // Empty until a result arrives, so any item click before then is rejected.
        mSearchDevices = new ArrayList<Device>();
        mStartSearchHandler = new BCMessageHandler();
        mStartSearchHandler.setSendMessageHandler(new DeviceSearchStartHandler());
        mCloseSearchHandler = new BCMessageHandler();
        mCloseSearchHandler.setSendMessageHandler(new DeviceSearchStopHandler());
        // The delegate is set before initViews shows the progress bar, so clicks during the search
        // already reach this fragment.
        mSearchPageLayout.setSearchPageDelegate(new SearchPageImplement());
        initViews();
    }

    public void initViews() {
        //clear search hosts
        GlobalAppManager.getInstance().getSearchDevices().clear();
        
        // The bar's visibility doubles as the flag afterHandlerUi checks to tell whether the user
        // cancelled.
        mSearchPageLayout.getCancelProgressBar().setVisibility(View.VISIBLE);
        mSearchPageLayout.getCancelProgressBar().setProgressBarDesText(
                R.string.device_search_page_searching);
        //send start search message
        Bundle start_search_msg = new Bundle();
        // The command goes under DEVICE_COMMAND_KEY; onPause sends the close command under the
        // same key.
        start_search_msg.putString("DEVICE_COMMAND_KEY", GlobalAppManager.COMMAND_DEVICE_SEARCH_OPEN);
        GlobalAppManager.getInstance().sendCtrlMes(start_search_msg);
    }

    /**
     * handles the search page's button and list item clicks.
     */
    private class SearchPageImplement implements DeviceSearchPageLayout.ISearchPageDelegate{

        @Override
        public void leftButtonClick(View v) {
            gotoDeviceListFragment();
        }
        /**
         * item  clicking in the searched-result list,
         * adds the device if it is new and returns to the device list.
         */
        @Override
        public void itemClick(View v, int index) {
            // Checks the index against the current list size with Utility.isInList before get(); a
            // rejected click is logged and the page stays open.
            if(!Utility.isInList(index, mSearchDevices.size())){
                Log.e(TAG, "(itemClick) --- index out of index");
                return ;
            }
            Device device = mSearchDevices.get(index);
            // check if it has a existed device
            int existDevice = GlobalAppManager.getInstance().isDeviceHostExist(device);
            // isDeviceHostExist gives -1 for an unknown device. Only that case adds the device,
            // and both branches return to the list.
            if (-1 != existDevice) {
                // this device has been existed
                gotoDeviceListFragment();
            } else {
                GlobalAppManager.getInstance().addDevice(device);
                // this device is a new host adding it to the device list and
                // show it
                gotoDeviceListFragment();
            }
        }

        @Override
        public void cancelProgressBar(View v) {
            // Hiding the bar also marks the search as cancelled, so afterHandlerUi will drop the
            // result.
            mSearchPageLayout.getCancelProgressBar().setVisibility(View.INVISIBLE);
        }
        
    }
    
    /**
     * this class is for opening and starting the device search
     */
    private class DeviceSearchStartHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public void beforeHandlerUi(Bundle parm) {
        }

        @Override
        public int handlerMessage(Bundle parm) {
            // Stays -1 if open fails, start fails or either throws; start is tried only after open
            // succeeds, so 0 means both did.
            int errorCode = -1;
            try {
                // open and start search
                if (GlobalAppManager.getInstance().deviceSearchOpen()) {
                    if (GlobalAppManager.getInstance().deviceSearchStart()) {
                        errorCode = 0;
                    }
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            return errorCode;
        }

        @Override
        public void afterHandlerUi(int parm1, Bundle parm2) {
            // avoid click other buttons
            if (mSearchPageLayout.getCancelProgressBar().getIsProgressBarVisible()){
                mSearchPageLayout.getCancelProgressBar().setVisibility(View.INVISIBLE);
            } else {
                // already click cancel
                // just return
                return;
            }
            
            // 0 shows the results; -1 shows a generic search-failed toast; any other code is
            // turned into text by InfoManager.
            if (0 == parm1) {
                // search succeed. then update list
                ArrayList<Device> devices = GlobalAppManager.getInstance().getSearchDevices();
                ArrayList<Device> tmpDevices = new ArrayList<Device>();
                for (int i = 0; i < devices.size(); i++) {
                    // Each Device is cloned, not just the list, so later changes to the global
                    // entries do not alter what this page shows.
                    Device temp = (Device) devices.get(i).clone();
                    tmpDevices.add(temp);
                }
                mSearchDevices = tmpDevices;
                mSearchPageLayout.updateDeviceData(tmpDevices);
                
            } else if (-1 == parm1) {
                Toast.makeText(mActivity, R.string.device_search_page_search_failed, Toast.LENGTH_LONG)
                         .show();
            } else {
                Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, parm1), 
                        Toast.LENGTH_LONG).show();
                
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The activity's menu bar is hidden on every resume but shown again only in onDestroy.
        mActivity.getMenuBar().setMenuVisible(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // close search handle
        Bundle close_search_msg = new Bundle();
        // The close command goes out on every pause; the open command is sent only from initViews,
        // once per onActivityCreated.
        close_search_msg.putString("DEVICE_COMMAND_KEY",
                GlobalAppManager.COMMAND_DEVICE_SEARCH_CLOSE);
        GlobalAppManager.getInstance().sendCtrlMes(close_search_msg);

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.getMenuBar().setMenuVisible(View.VISIBLE);
    }
    
    /**
     * switch back to the device list fragment
     */
    public void gotoDeviceListFragment() {
        try {
            FragmentManager fm = this.getFragmentManager();
            // Replaces this fragment with a fresh list fragment under its class-name tag, without
            // adding to the back stack. Any exception, such as from a detached fragment, is
            // printed and ignored.
            FragmentTransaction ft = fm.beginTransaction();
            DeviceConfigListFragment dcf = new DeviceConfigListFragment();
            ft.replace(R.id.deviceconfig_fragment_container, dcf, DeviceConfigListFragment.getClassName());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stops and closes the device search
     */
    private class DeviceSearchStopHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public void beforeHandlerUi(Bundle parm) {
        }

        @Override
        public int handlerMessage(Bundle parm) {
            // Stop runs before close; the result is 0 unless either call throws.
            int errorCode = -1;
            try {
                // stop device search
                GlobalAppManager.getInstance().deviceSearchStop();
                //close device search
                GlobalAppManager.getInstance().deviceSearchClose();
                errorCode = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return errorCode;
        }

        @Override
        public void afterHandlerUi(int parm1, Bundle parm2) {
            // Success is silent; any other code shows a toast, and -1 also writes a log line.
            if (0 == parm1) {
                // get info succeed.
            } else if (-1 == parm1) {
                Log.e(TAG, "get Info failed!");
                Toast.makeText(mActivity,
                        InfoManager.getErrorStringByID(mActivity, parm1),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity,
                        InfoManager.getErrorStringByID(mActivity, parm1),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    
    public void mesDeviceSearchOpen(Bundle parm) {
        // Needs findViews to have run first, since the handler fields are set there.
        mStartSearchHandler.handlerCommandMessage(parm);
    }
    
    public void mesDeviceSearchClose(Bundle parm) {
        mCloseSearchHandler.handlerCommandMessage(parm);
    }
    

    public static String getClassName() {
        // TAG doubles as the class name other code can use as a fragment tag.
        return TAG;
    }
    
    /**
     * get the return devices 
     * @param devices The result of device search
     */
    public void updateSearchCallback(ArrayList<Device> devices) {
        if (null == devices) {
            Log.e(TAG, "(updateSearchCallback) --- devices is null");
            return;
        }
        // A shallow copy: a new list holding the same Device objects, unlike the per-element clone
        // in afterHandlerUi. A null list is logged and ignored above.
        ArrayList<Device > tmpDevices = (ArrayList<Device>) devices.clone();
        mSearchDevices = tmpDevices;
        mSearchPageLayout.updateDeviceData(tmpDevices);
    }
    
    /**
     * @return the mSearchPageLayout
     */
    public DeviceSearchPageLayout getSearchPageLayout() {
        return mSearchPageLayout;
    }

    /**
     * @return the mSearchDevices
     */
    public ArrayList<Device> getSearchDevices() {
        return mSearchDevices;
    }

    /**
     * @param mSearchDevices the mSearchDevices to set
     */
    public void setSearchDevices(ArrayList<Device> mSearchDevices) {
        // Stores the reference as given, and itemClick then indexes into it, so it should match
        // what the page layout is showing.
        this.mSearchDevices = mSearchDevices;
    }
}
