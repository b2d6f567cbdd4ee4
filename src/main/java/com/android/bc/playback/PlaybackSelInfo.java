package com.android.bc.playback;

import com.android.bc.devicemanager.Channel;

import java.util.Calendar;

/**
 * What a playback search asks for: one channel and the span from the start calendar to the end
 * calendar. GlobalApplication holds one, which the selection page fills and the player reads.
 */
public class PlaybackSelInfo {
    private static final String TAG = "PlaybackSelInfo";

    private Channel mGlChannel;
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;

    /**
     * No channel is chosen yet. The span is today, from 00:00:00 to 23:59:59, so both calendars
     * are set from the start.
     */
    public PlaybackSelInfo() {
        mGlChannel = null;
        mStartCalendar = Calendar.getInstance();
        mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mStartCalendar.set(Calendar.MINUTE, 0);
        mStartCalendar.set(Calendar.SECOND, 0);
        mStartCalendar.set(Calendar.MILLISECOND, 0);
        // A clone, so the end shares the start's date and its zero milliseconds, and setting the
        // end's hours leaves the start at 00:00:00.000.
        mEndCalendar = (Calendar) mStartCalendar.clone();
        mEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mEndCalendar.set(Calendar.MINUTE, 59);
        mEndCalendar.set(Calendar.SECOND, 59);
    }

    /**
     * @return the channel to search, or null when none is chosen
     */
    public Channel getGlChannel() {
        return mGlChannel;
    }

    public void setGlChannel(Channel glChannel) {
        mGlChannel = glChannel;
    }

    public Calendar getStartCalendar() {
        // Returns the stored calendar itself, so changing it changes the selection.
        return mStartCalendar;
    }

    public void setStartCalendar(Calendar startCalendar) {
        // Keeps the caller's calendar, not a copy.
        mStartCalendar = startCalendar;
    }

    public Calendar getEndCalendar() {
        return mEndCalendar;
    }

    public void setEndCalendar(Calendar endCalendar) {
        mEndCalendar = endCalendar;
    }
}
