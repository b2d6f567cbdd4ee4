/*
 * Shows the remote-configuration menu for the device being edited. Grid items 0 to 7 replace the
 * current config fragment with a sub-page whose arguments ask it to fetch info, and items 8 and 9
 * open confirm dialogs for reboot and restore. On confirmation, the device is put into a Bundle,
 * and sendDeviceMes registers a DeviceConfigImplement on it before sending the command. When the
 * device calls rebootDevice or restoreDevice on that delegate, the Bundle is passed to the
 * matching BCMessageHandler. The handler has the ISendMessageHandler set in findViews, which opens
 * the device, issues the command and reports the result with a toast. findViews runs from
 * onActivityCreated and must run before any command is sent.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteDeviceFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteEmailFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteEncodeFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteMDFragement;
import com.android.bc.deviceconfig.DeviceConfigRemoteWifiFragment;
import com.android.bc.deviceconfig.DeviceConfigRemteRecordFragment;
import com.android.bc.deviceconfig.DeviceConfigSysInfoFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;

public class RemoteConfigFragment extends BaseControlFragment {

	private static final String TAG = "RemoteConfigFragment";
	private RemoteConfigPageLayout mRemoteConfigPageLayout;

	/**
	 * gotoConfigFragmentWithInfo sets this to true in the arguments of every sub-page it opens.
	 */
	public static final String KEY_IS_WANT_TO_GET_INFO ="KEY_IS_WANT_TO_GET_INFO";
	/**
	 * Both handlers are created in findViews, and DeviceConfigImplement uses them, so a device
	 * callback that arrives before findViews would find them null.
	 */
	private BCMessageHandler mRebootHandler;
	private BCMessageHandler mRestoreHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.remote_config_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
	}

	/**
	 * The page layout is looked up through the activity's view hierarchy, so this can only work
	 * once the fragment's view is attached; that is why it is called from onActivityCreated. It
	 * also tells the activity that this fragment, by TAG, is the config fragment being shown.
	 */
	public void findViews(){
		mActivity.setWhichConfigFragmentShow(TAG);

		mRemoteConfigPageLayout = (RemoteConfigPageLayout) mActivity.findViewById(R.id.device_remote_config_page);
		mRemoteConfigPageLayout.setRemoteConfigDelegate(new RemoteConfigPageImplement());
		mRebootHandler = new BCMessageHandler();
		mRestoreHandler = new BCMessageHandler();
		mRebootHandler.setSendMessageHandler(new RebootMessageImplement());
		mRestoreHandler.setSendMessageHandler(new RestoreMessageImaplement());
	}

	private class RestoreMessageImaplement implements BCMessageHandler.ISendMessageHandler{
		@Override
		public void beforeHandlerUi(Bundle msgBundle) {

		}

		@Override
		public int handlerMessage(Bundle msgBundle) {
			// Result codes: 0 means success. -1 covers a missing device, a false result from
			// setDeviceRestore or an exception. InfoManager.ERROR_DEVICE_OPEN_FAIL means the
			// device was still closed after openDevice.
			int result = -1;
			try{
				Device device = (Device)msgBundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
				if(device == null){
					Log.e(TAG,"(handlerMessage) --- device is null");
					return result;
				}

				// The device is opened only if needed, and then checked again, because
				// openDevice's outcome is judged only by getIsDeviceOpen.
				if(device.getIsDeviceOpen() == false){
					device.openDevice();
				}

				if(device.getIsDeviceOpen() == false){
					return InfoManager.ERROR_DEVICE_OPEN_FAIL;
				}

				boolean bResult = device.setDeviceRestore();
				if(bResult == false)
					result = -1;
				else
					result = 0;
			}catch (Exception e){
				// Any exception leaves result at -1, because result is assigned only after
				// setDeviceRestore, the last call that can throw.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void afterHandlerUi(int iResult, Bundle msgBundle) {
			// The progress bar is hidden for every result. Success (0) shows no toast, -1 shows
			// the restore-failed text, and any other code is turned into text by InfoManager.
			mProgressBar.setVisibility(View.INVISIBLE);
			if(iResult != 0){
				if(-1 == iResult){
					String string = mActivity.getResources().getString(R.string.remote_config_restore_failed);
					Toast.makeText(mActivity, string, Toast.LENGTH_LONG).show();
				}else{
					String error = InfoManager.getErrorStringByID(mActivity, iResult);
					Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * sendDeviceMes registers this on the device, so a device's reboot or restore callback reaches
	 * the handler created in findViews.
	 */
	private class DeviceConfigImplement implements Device.ICommandConfigViewDelegate{

		@Override
		public void rebootDevice(Bundle commandMesBundle) {
			mRebootHandler.handlerCommandMessage(commandMesBundle);
		}

		@Override
		public void restoreDevice(Bundle commandMesBundle) {
			mRestoreHandler.handlerCommandMessage(commandMesBundle);
		}
	}

	private class RebootMessageImplement implements BCMessageHandler.ISendMessageHandler{
		@Override
		public void beforeHandlerUi(Bundle msgBundle) {

		}

		@Override
		public int handlerMessage(Bundle msgBundle) {
			// Uses the same result codes as the restore path, but calls setDeviceReboot, and
			// afterHandlerUi shows the reboot-failed text for -1.
			int result = -1;
			try{
				Device device = (Device)msgBundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
				if(device == null){
					Log.e(TAG,"(handlerMessage) --- device is null");
					return result;
				}
				if(device.getIsDeviceOpen() == false){
					device.openDevice();
				}

				if(device.getIsDeviceOpen() == false){
					return InfoManager.ERROR_DEVICE_OPEN_FAIL;
				}

				boolean bRet = device.setDeviceReboot();
				if(bRet == false)
					result = -1;
				else
					result = 0;
			}catch (Exception e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void afterHandlerUi(int iResult, Bundle msgBundle) {
			mProgressBar.setVisibility(View.INVISIBLE);
			if(iResult != 0){
				if(-1 == iResult){
					String string = mActivity.getResources().getString(R.string.remote_config_reboot_failed);
					Toast.makeText(mActivity, string, Toast.LENGTH_LONG).show();
				}else{
					String error = InfoManager.getErrorStringByID(mActivity, iResult);
					Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// Handles the page's back button and grid item clicks
	public class RemoteConfigPageImplement implements RemoteConfigPageLayout.IRemoteConfigDelegate{
		@Override
		public void leftButtonClick(View view) {
			gotoDeviceListFragment();
		}

		@Override
		public void itemClick(View view, int position) {
			// The menu entry is chosen by the id stored in the clicked view's tag, not by the list
			// position. For example, a tag with id 8 opens the reboot dialog wherever it sits in
			// the grid. Unknown ids are only logged.
			DeviceConfigGridAdapter.GridItem item = (DeviceConfigGridAdapter.GridItem)view.getTag();
			if(item == null){
				Log.e(TAG, "(itemClick) --- gridItem is null");
				return;
			}
			switch (item.getId()){
				case 0:
					gotoOSDFragment();
					break;
				case 1:
					gotoEncodeFragment();
					break;
				case 2:
					gotoRecordFragment();
					break;
				case 3:
					gotoEmailFragment();
					break;
				case 4:
					gotoHDDFragment();
					break;
				case 5:
					gotoSystemFragment();
					break;
				case 6:
					gotoMDFragment();
					break;
				case 7:
					gotoWifiFragment();
					break;
				case 8:
					showRebootDialog();
					break;
				case 9:
					showRestoreDialog();
					break;
				default:
					Log.e(TAG, "(itemClick) --- error id");
					break;
			}
		}
	}

	/**
	 * A null fragment is logged and ignored. Any existing arguments are replaced by a new Bundle
	 * that holds only the info flag.
	 */
	public void gotoConfigFragmentWithInfo(Fragment fragment){
		if(fragment == null){
			Log.e(TAG, "(gotoItemFragment) --- is null");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_IS_WANT_TO_GET_INFO,true);
		fragment.setArguments(bundle);
		replaceConfigFragment(fragment);

	}

	/**
	 * The back button returns to the device list without the info flag.
	 */
	public void gotoDeviceListFragment(){
		Fragment f = new DeviceConfigListFragment();
		replaceConfigFragment(f);
	}

	public void gotoOSDFragment(){
		OSDFragment f = new OSDFragment();
		gotoConfigFragmentWithInfo(f);
	}

	public void gotoEncodeFragment(){
		DeviceConfigRemoteEncodeFragment f = new DeviceConfigRemoteEncodeFragment();
		gotoConfigFragmentWithInfo(f);
	}

	public void gotoMDFragment(){
		DeviceConfigRemoteMDFragement f = new DeviceConfigRemoteMDFragement();
		gotoConfigFragmentWithInfo(f);
	}

	public void gotoSystemFragment(){
		Fragment f = new DeviceConfigSysInfoFragment();
		gotoConfigFragmentWithInfo(f);
	}

	public void gotoWifiFragment(){
		DeviceConfigRemoteWifiFragment f = new DeviceConfigRemoteWifiFragment();
		gotoConfigFragmentWithInfo(f);
	}

	public void gotoEmailFragment(){
		Fragment f = new DeviceConfigRemoteEmailFragment();
		gotoConfigFragmentWithInfo(f);
	}

	public void gotoHDDFragment(){
		Fragment f = new DeviceConfigRemoteDeviceFragment();
		gotoConfigFragmentWithInfo(f);
	}

	public void gotoRecordFragment(){
		DeviceConfigRemteRecordFragment f = new DeviceConfigRemteRecordFragment();
		gotoConfigFragmentWithInfo(f);
	}

	public void showRebootDialog(){

		// The edit device is resolved by its id to the global Device instance. The admin check and
		// the later command both use that global instance, and any failed lookup stops the dialog
		// from opening.
		Device editDevice = GlobalAppManager.getInstance().getEditDevice();
		if(editDevice == null){
			Log.e(TAG, "(showRestoreDialog) --- editDevice is null");
			return;
		}
		Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
		if(glDevice == null){
			Log.e(TAG, "(showRestoreDialog) --- glDevice is null");
			return;
		}

		if(glDevice.getIsHasAdminPermission() == false){
			Toast.makeText(mActivity, R.string.common_no_admin_permission_message,Toast.LENGTH_SHORT).show();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.remote_config_reboot_dialog_title);
		builder.setMessage(R.string.remote_config_reboot_dialog_message);
		builder.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mProgressBar.setProgressBarDesText(R.string.remote_config_rebooting);
				mProgressBar.setVisibility(View.VISIBLE);

				// The device is looked up again when OK is pressed, so the command goes to
				// whatever the global instance is at that moment.
				Device editDevice = GlobalAppManager.getInstance().getEditDevice();
				Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
				Bundle mesBundle = new Bundle();
				// The device goes into the Bundle under the key read by handlerMessage, and is
				// also passed as the target that sends the command.
				mesBundle.putParcelable("COMMAND_DATA_DEVICE_KEY", glDevice);
				sendDeviceMes(mesBundle,Device.COMMAND_REMOTE_REBOOT,glDevice);
			}
		});

		builder.setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Same checks and flow as showRebootDialog, but with the restore strings and
	 * Device.COMMAND_REMOTE_RESTORE.
	 */
	public void showRestoreDialog(){
		Device editDevice = GlobalAppManager.getInstance().getEditDevice();
		if(editDevice == null){
			Log.e(TAG, "(showRestoreDialog) --- editDevice is null");
			return;
		}
		Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
		if(glDevice == null){
			Log.e(TAG, "(showRestoreDialog) --- glDevice is null");
			return;
		}
		if(glDevice.getIsHasAdminPermission() == false){
			Toast.makeText(mActivity, R.string.common_no_admin_permission_message,Toast.LENGTH_SHORT).show();
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.remote_config_restore_dialog_title);
		builder.setMessage(R.string.remote_config_restore_dialog_message);
		builder.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mProgressBar.setProgressBarDesText(R.string.remote_config_restoring);
				mProgressBar.setVisibility(View.VISIBLE);

				Device editDevice = GlobalAppManager.getInstance().getEditDevice();
				Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
				Bundle mesBundle = new Bundle();
				mesBundle.putParcelable("COMMAND_DATA_DEVICE_KEY", glDevice);
				sendDeviceMes(mesBundle,Device.COMMAND_REMOTE_RESTORE,glDevice);
			}
		});

		builder.setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * If the device or the data is null, nothing is sent.
	 */
	public void sendDeviceMes(Bundle data, int command, Device device){
		if(device == null || data == null)
			return;
		// A new delegate is registered before every send, replacing any earlier one on that
		// device, so the callback reaches this fragment's handlers.
		device.setCommandConfigViewDelegate(new DeviceConfigImplement());
		// The command code goes into the same Bundle that carries the device, so one Bundle goes
		// through the whole command path.
		data.putInt("DEVICE_COMMAND_KEY", command);
		device.sendDeviceCommand(data);
	}

	/**
	 * Returns the same TAG passed to setWhichConfigFragmentShow, so callers can match the fragment
	 * the activity reports as shown.
	 */
	public static String getClassName(){
		return TAG;
	}
}
