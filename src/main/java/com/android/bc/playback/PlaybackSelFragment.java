/*
 * Lets the user pick a channel and a start and end time for playback, then hands the result to the
 * player page. The screen choice lives in mSelChannel, mStartCalendar and mEndCalendar, copied
 * from the app's PlaybackSelInfo by findViews and refreshViews. The adapter delegate and the
 * calendar items update that choice. searchAction checks it and writes it back before the device
 * command goes out. The device's search delegate passes the reply bundle to mSearchHandler, which
 * drives PlaybackSearchHandler from handlerMessage to afterHandlerUi. That ends either in a dialog
 * or toast, or in gotoPlayerFragment(true).
 */
package com.android.bc.playback;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.android.bc.player.PlayerFragment;
import com.android.bc.util.Utility;

import java.util.Calendar;
import java.util.Locale;

/**
 * Playback selection page: one channel of all devices and a start and end time. Search keeps the
 * choice in the app's PlaybackSelInfo, asks the device for the recordings in that span (command
 * 30001) and, when some are found, returns to the player, which opens the first one.
 */
public class PlaybackSelFragment extends BaseControlFragment {

    /**
     * Also returned by getClassName, so changing it changes that name as well.
     */
    private static final String TAG = "PlaybackSelFragment";

    // navigation bar
    private RelativeLayout mNavigationLayout;
    private Button mLeftButton;
    private TextView mTitle;
    private Button mRightButton;

    private ExpandableListView mListView;
    private PlaybackSelAdapter mAdapter;

    private TextView mStartText;
    private TextView mEndText;
    private View mStartPicker;
    private View mEndPicker;
    private PlayBackCalendarItem mStartCalendarItem;
    private PlayBackCalendarItem mEndCalendarItem;

    private RelativeLayout mSearchButton;

    // The choice on screen; it goes to PlaybackSelInfo only when a search starts.
    private Channel mSelChannel;
    /**
     * Clones made by initCalendars, owned by this page and edited through the calendar items.
     */
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;

    /**
     * Created in findViews; receives the bundle from DevicePlaybackSearchImplement.searchFiles and
     * runs PlaybackSearchHandler on it.
     */
    private BCMessageHandler mSearchHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_playback_sel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run first: setListener sets listeners on the buttons, adapter and
        // calendar items that findViews creates.
        findViews();
        setListener();
    }

    private void findViews() {
        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.player_playback_sel_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.remote_playback_config_page_title);
        // Only the right button is used, styled as the back button; setListener makes it return to
        // the player without searching.
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_right_back_button_selector);

        mListView = (ExpandableListView) mActivity.findViewById(R.id.playback_selector_listview);
        mAdapter = new PlaybackSelAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);

        // Must run before the PlayBackCalendarItem constructors below and refreshCalendarText,
        // which both read the two calendar fields.
        initCalendars();
        mStartText = (TextView) mActivity.findViewById(R.id.playback_start_calendar)
                .findViewById(R.id.playback_calendar_textview);
        mEndText = (TextView) mActivity.findViewById(R.id.playback_end_calendar)
                .findViewById(R.id.playback_calendar_textview);
        ((ImageView) mActivity.findViewById(R.id.playback_start_calendar)
                .findViewById(R.id.playback_calendar_icon)).setImageResource(R.drawable.list_starttime);
        ((ImageView) mActivity.findViewById(R.id.playback_end_calendar)
                .findViewById(R.id.playback_calendar_icon)).setImageResource(R.drawable.list_endtime);

        // The wheels follow the language's date order; the other picker stays hidden.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            mStartPicker = mActivity.findViewById(R.id.playback_start_calendar_pickerCh);
            mEndPicker = mActivity.findViewById(R.id.playback_end_calendar_pickerCh);
        } else {
            mStartPicker = mActivity.findViewById(R.id.playback_start_calendar_pickerEn);
            mEndPicker = mActivity.findViewById(R.id.playback_end_calendar_pickerEn);
        }
        ((TextView) mStartPicker.findViewById(R.id.calendar_start_title))
                .setText(R.string.remote_playback_config_page_start_time);
        ((TextView) mEndPicker.findViewById(R.id.calendar_start_title))
                .setText(R.string.remote_playback_config_page_end_time);
        // Each item gets the same Calendar object held in the field; refreshViews passes it the
        // new object whenever initCalendars replaces the field.
        mStartCalendarItem = new PlayBackCalendarItem(mStartCalendar, mStartPicker);
        mEndCalendarItem = new PlayBackCalendarItem(mEndCalendar, mEndPicker);

        RelativeLayout underBar = (RelativeLayout) mActivity.findViewById(R.id.playback_sel_underbar);
        mSearchButton = (RelativeLayout) underBar.findViewById(R.id.base_underbar_center_button);
        ((TextView) underBar.findViewById(R.id.base_underbar_center_text))
                .setText(R.string.remote_playback_config_start_search_button);

        mSearchHandler = new BCMessageHandler();
        mSearchHandler.setSendMessageHandler(new PlaybackSearchHandler());

        // The last searched channel is the starting choice; a later tap in the list replaces it
        // through the adapter delegate.
        mSelChannel = GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();
        hidePickers();
        refreshCalendarText();
    }

    private void setListener() {
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false: the playback view is only resumed, not reset or reopened.
                gotoPlayerFragment(false);
            }
        });

        mAdapter.setIPbSelAdapterDelegate(new PlaybackSelAdapter.IPbSelAdapterDelegate() {
            @Override
            public void setSelChannel(Channel channel) {
                // Only the screen choice changes; PlaybackSelInfo keeps the last searched channel
                // until searchAction stores a new one.
                mSelChannel = channel;
            }
        });

        // A tap on a time row opens its wheels and closes the other ones.
        mActivity.findViewById(R.id.playback_start_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an open row closes it. Example: start wheels open, tap start, isShow is
                // false, hidePickers closes all and start stays GONE. Tap end instead: isShow is
                // true, start is hidden and end is shown.
                boolean isShow = mStartPicker.getVisibility() != View.VISIBLE;
                hidePickers();
                mStartPicker.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
        mActivity.findViewById(R.id.playback_end_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShow = mEndPicker.getVisibility() != View.VISIBLE;
                hidePickers();
                mEndPicker.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });

        PlayBackCalendarItem.ICalendarInterface calendarInterface = new PlayBackCalendarItem.ICalendarInterface() {
            @Override
            public void refreshCalendar(Calendar calendarInfo) {
                // The argument is ignored; one interface serves both items, so both texts are
                // redrawn.
                refreshCalendarText();
            }
        };
        mStartCalendarItem.setCalendarInterface(calendarInterface);
        mEndCalendarItem.setCalendarInterface(calendarInterface);

        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });
    }

    /**
     * Called by the player before this page is shown: reloads the devices and shows the channel
     * and time span of the last search.
     */
    public void refreshViews() {
        // The player may call this before onActivityCreated; mAdapter is null until findViews has
        // run, and every later step needs the views.
        if (mAdapter == null) {
            Log.e(TAG, "(refreshViews) --- views are not ready");
            return;
        }
        mAdapter.initData();
        mSelChannel = GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();
        // initCalendars replaces both fields with fresh clones, so each item is given the new
        // object. Otherwise the items would hold the previous objects, which searchAction no
        // longer reads.
        initCalendars();
        mStartCalendarItem.setCalendar(mStartCalendar);
        mStartCalendarItem.findView();
        mEndCalendarItem.setCalendar(mEndCalendar);
        mEndCalendarItem.findView();
        hidePickers();
        refreshCalendarText();
    }

    /**
     * Copies of the stored span, so the wheels change it only when a search starts.
     */
    private void initCalendars() {
        PlaybackSelInfo selInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
        // Cloned so that turning the wheels leaves the stored span as it was until a search
        // succeeds in storing it.
        mStartCalendar = (Calendar) selInfo.getStartCalendar().clone();
        mEndCalendar = (Calendar) selInfo.getEndCalendar().clone();
    }

    private void hidePickers() {
        // Both language variants are hidden, not only the pair findViews picked, so none is left
        // showing.
        mActivity.findViewById(R.id.playback_start_calendar_pickerCh).setVisibility(View.GONE);
        mActivity.findViewById(R.id.playback_start_calendar_pickerEn).setVisibility(View.GONE);
        mActivity.findViewById(R.id.playback_end_calendar_pickerCh).setVisibility(View.GONE);
        mActivity.findViewById(R.id.playback_end_calendar_pickerEn).setVisibility(View.GONE);
    }

    private void refreshCalendarText() {
        // Shown as the label, two spaces, then the date in Utility's normal calendar format.
        mStartText.setText(getString(R.string.remote_playback_config_page_start_time) + "  "
                + Utility.getCalendarString(mStartCalendar, Utility.CALENDAR_FORMAT_NORMAL));
        mEndText.setText(getString(R.string.remote_playback_config_page_end_time) + "  "
                + Utility.getCalendarString(mEndCalendar, Utility.CALENDAR_FORMAT_NORMAL));
    }

    /**
     * Checks the choice (a channel, start before end), stores it and sends the search to the
     * channel's device.
     */
    public void searchAction() {
        // Maps the screen choice to the app manager's own Channel object; null sends the user to
        // the no-channel dialog and nothing is stored.
        Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);
        if (glChannel == null) {
            showBaseAlertDialog(DIALOG_MODE_NORMAL,
                    R.string.remote_playback_config_page_no_channel_dialog_title,
                    R.string.remote_playback_config_page_no_channel_dialog_message);
            return;
        }
        // The start must be strictly before the end. Example: start 10:00 and end 10:00, before is
        // false, so the error dialog shows and nothing is sent.
        if (!mStartCalendar.before(mEndCalendar)) {
            showBaseAlertDialog(DIALOG_MODE_NORMAL,
                    R.string.remote_playback_config_page_error_time_dialog_title,
                    R.string.remote_playback_config_page_error_time_dialog_message);
            return;
        }
        Device glDevice = glChannel.getDevice();
        // Only logged: no dialog appears, and the stored choice and progress bar are left
        // untouched.
        if (glDevice == null) {
            Log.e(TAG, "(searchAction) --- device is null");
            return;
        }

        PlaybackSelInfo selInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
        // Stored before the command is sent, because handlerMessage and afterHandlerUi read the
        // channel and span from PlaybackSelInfo, not from the bundle. The clones keep later wheel
        // changes out of the stored span.
        selInfo.setGlChannel(glChannel);
        selInfo.setStartCalendar((Calendar) mStartCalendar.clone());
        selInfo.setEndCalendar((Calendar) mEndCalendar.clone());

        // Stays visible until afterHandlerUi hides it, whatever the result.
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgressBarDesText(R.string.remote_playback_config_start_searching);

        Bundle bundle = new Bundle();
        bundle.putParcelable(Device.COMMAND_DATA_CHANNEL_KEY, glChannel);
        bundle.putInt(Device.DEVICE_COMMAND_KEY, Device.COMMAND_PLAYBACK_SEARCH_FILES);
        // Set anew on each search so that the device's reply reaches this page's mSearchHandler.
        glDevice.setCommandPlaybackSearchDelegate(new DevicePlaybackSearchImplement());
        glDevice.sendDeviceCommand(bundle);
    }

    /**
     * Hides this page and shows the player in playback mode. After a search the playback view is
     * reset to the new channel and its files, and the first recording is opened.
     */
    public void gotoPlayerFragment(boolean isAfterSearch) {
        FragmentManager fragmentManager = getFragmentManager();
        // Looked up by the player's tag; if it is missing, the method returns and this page stays
        // shown.
        PlayerFragment playerFragment = (PlayerFragment) fragmentManager.findFragmentByTag(PlayerFragment.getClassName());
        if (playerFragment == null) {
            Log.e(TAG, "PlayerFragment is null");
            return;
        }
        playerFragment.setModeSel(PlayerFragment.PLAYER_MODE_PLAYBACK);
        PlayerPlaybackFragment playbackFragment = playerFragment.getPlaybackFragment();
        if (isAfterSearch) {
            // A new search: the playback view is reset to the stored channel and files first, then
            // the first recording is opened.
            playbackFragment.initPlaybackView();
            playbackFragment.openPlaybackAction();
        } else {
            // Called directly, because a hide and show transaction does not run the fragment
            // lifecycle.
            playbackFragment.onResume();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(this);
        transaction.show(playerFragment);
        transaction.commit();
        // Lets the orientation follow the user's setting again once the player is shown.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    private class DevicePlaybackSearchImplement implements Device.ICommandPlaybackSearchDelegate {
        @Override
        public void searchFiles(Bundle bundle) {
            // Passes the device's bundle straight to mSearchHandler.
            mSearchHandler.handlerCommandMessage(bundle);
        }
    }

    /**
     * Runs the search on the device thread: opens the device and its playback search when
     * needed. The files come back through the channel's callbacks, posted to the UI thread ahead
     * of afterHandlerUi.
     */
    private class PlaybackSearchHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Stays -1 when RFSSearchStart returns false or any step throws.
            int result = -1;
            try {
                PlaybackSelInfo selInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
                Channel channel = selInfo.getGlChannel();
                Device device = channel == null ? null : channel.getDevice();
                if (device == null) {
                    return InfoManager.ERROR_DEVICE_IS_NULL;
                }
                // Opens the device at most once, then checks again; a device still closed after
                // that gives ERROR_DEVICE_OPEN_FAIL.
                if (!device.getIsDeviceOpen()) {
                    device.openDevice();
                }
                if (!device.getIsDeviceOpen()) {
                    return InfoManager.ERROR_DEVICE_OPEN_FAIL;
                }
                // Short-circuit: openPlayBackSearch runs only when playback search is not yet
                // open, and its failure ends the search.
                if (!device.getIsPlayBackSearchOpen() && !device.openPlayBackSearch()) {
                    return InfoManager.ERROR_SEARCH_PLAYBACK_FILE_FAIL;
                }
                // A true result from RFSSearchStart is the only path to 0.
                if (channel.RFSSearchStart(selInfo)) {
                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void afterHandlerUi(int result, Bundle bundle) {
            mProgressBar.setVisibility(View.INVISIBLE);
            Channel channel = GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();
            // Only an open failure gets a toast with its error text. Every other non-zero code,
            // including ERROR_DEVICE_IS_NULL and -1, gets the not-found dialog, as does a
            // successful search with no remote files.
            if (InfoManager.ERROR_DEVICE_OPEN_FAIL == result) {
                Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, result),
                        Toast.LENGTH_LONG).show();
            } else if (0 != result || channel == null || channel.getRemoteFiles().isEmpty()) {
                showBaseAlertDialog(DIALOG_MODE_NORMAL,
                        R.string.remote_playback_config_search_no_found_dialog_title,
                        R.string.remote_playback_config_search_no_found_dialog_message);
            } else {
                // Files were found, so the player resets its view and opens the first one.
                gotoPlayerFragment(true);
            }
        }
    }

    /**
     * The same string as TAG.
     */
    public static String getClassName() {
        return TAG;
    }
}
