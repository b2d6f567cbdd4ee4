/*
 * Describes one remote file by type, name, size and start and end time, and answers whether a
 * given moment falls inside its time span. clone gives the copy its own Calendar objects, while
 * the getters hand out the live Calendars, so changing a returned Calendar changes this record.
 */
package com.android.bc.devicemanager;

import android.util.Log;

import java.util.Calendar;

/**
 * This class is for the information of the set of remote database. <br>
 */
public class RemoteFileInfo implements Cloneable {
    private String mFileType;
    private String mFileName;
    private Calendar mFileStartTime;
    private Calendar mFileEndTime;
    private int mFileSize;
    private static final String TAG = "RemoteFileInfo";

    /**
     * Both times start as the current moment, so a new record covers only that instant until real
     * times are set.
     */
    public RemoteFileInfo() {
        mFileName = "";
        mFileType = "";
        mFileStartTime = Calendar.getInstance();
        mFileEndTime = Calendar.getInstance();
        mFileSize = 0;
    }
    /**
     * Calendars are mutable, so each is cloned; the strings are shared since they are immutable.
     */
    public Object clone() {
        RemoteFileInfo cloneObj = null;
        try {
            cloneObj = (RemoteFileInfo)super.clone();
            Calendar startFileTime = (Calendar) mFileStartTime.clone();
            cloneObj.setFileStartTime(startFileTime);
            Calendar endFileTime = (Calendar) mFileEndTime.clone();
            cloneObj.setFileEndTime(endFileTime);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return cloneObj;
    }

    /**
     * Both ends are inclusive: with a span of 10:00 to 10:30, 10:30 gives true and 10:30:01 gives
     * false. A null argument is logged and gives false.
     */
    public Boolean isTimeInFile(Calendar calendar) {
        Boolean isInFile = false;
        if (calendar == null) {
            Log.e(TAG, "(isInTimeInFile) --- calendar is null");
        } else {
            if ((calendar.compareTo(mFileStartTime) >= 0)
                    && (calendar.compareTo(mFileEndTime) <= 0)) {
                isInFile = true;
            }
        }
        return isInFile;
    }
    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public Calendar getFileStartTime() {
        return mFileStartTime;
    }

    public void setFileStartTime(Calendar fileStartTime) {
        mFileStartTime = fileStartTime;
    }

    public Calendar getFileEndTime() {
        return mFileEndTime;
    }

    public void setFileEndTime(Calendar fileEndTime) {
        mFileEndTime = fileEndTime;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

};
