/*
 * Holds an encoding profile made of a main and a sub ResolutionProfile plus an integer bit field,
 * and each ResolutionProfile pairs a resolution id and name with default frame and bit rates and
 * lists of selectable rates. clone on EncodeProfile clones both ResolutionProfiles, which in turn
 * copy their two rate lists into new ArrayLists, so a clone can be edited without changing the
 * source's lists. Constructors and setters keep the given objects and lists by reference rather
 * than copying them.
 */
package com.android.bc.devicemanager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This file is about the data structure of Profile of Encode.<br>
 */
public class EncodeProfile implements Cloneable {

    private ResolutionProfile mMainProfile;

    private ResolutionProfile mSubProfile;

    private int mIChnBits = 0;

    /**
     * super.clone copies mIChnBits and the two profile references; the next two lines replace
     * those references with clones so the copy shares no ResolutionProfile object with this one.
     * The getters are called here, so both profiles must be non-null.
     */
    public Object clone() {
        EncodeProfile mEncodeProfile = null;
        try {
            mEncodeProfile = (EncodeProfile)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mEncodeProfile.mMainProfile = (ResolutionProfile) getMainProfile().clone();
        mEncodeProfile.mSubProfile = (ResolutionProfile) getSubProfile().clone();
        return mEncodeProfile;
    }

    /**
     * Stores the two profiles by reference, so later changes made through the caller's objects
     * show up in this profile.
     */
    public EncodeProfile(ResolutionProfile mainProfile,ResolutionProfile subProfile) {
        mIChnBits = 0;
        mMainProfile = mainProfile;
        mSubProfile = subProfile;
    }

    /**
     * Starts with two empty ResolutionProfiles so clone and the getters have non-null profiles to
     * work on.
     */
    public EncodeProfile() {
        mIChnBits = 0;
        mMainProfile = new ResolutionProfile();
        mSubProfile = new ResolutionProfile();
    }

    public void setIChnBits(int iChnBits) {
        mIChnBits = iChnBits;
    }

    public int getIChnBits() {
        return mIChnBits;
    }

    public void setMainProfile(ResolutionProfile mainProfile) {
        mMainProfile = mainProfile;
    }

    public ResolutionProfile getMainProfile() {
        return mMainProfile;
    }

    public void setSubProfile(ResolutionProfile subProfile) {
        mSubProfile = subProfile;
    }

    public ResolutionProfile getSubProfile() {
        return mSubProfile;
    }

    /**
     * One resolution setting: id, display name, default frame and bit rate, and the lists of
     * selectable frame and bit rates.
     */
    public static class ResolutionProfile implements Cloneable {
        private int  mResolutionID;
        private String mResolutionName;
        private long mDefFrameRate;
        private long mDefBitRate;
        private ArrayList<Long> mFrameRateArrayList;
        private ArrayList<Long> mBitRateArrayList;

        /**
         * super.clone copies the scalar fields and the name reference; the two loops then build
         * fresh lists holding the same Long elements, which is enough because Long values cannot
         * be changed. Example: a source frame-rate list [15, 25] gives a new list [15, 25]; adding
         * 30 to the copy leaves the source with two entries.
         */
        protected Object clone() {
            ResolutionProfile mResoProfile = null;
            try {
                mResoProfile = (ResolutionProfile)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            ArrayList<Long> mFrameRateArrayList = getFrameRateArrayList();
            Iterator it = mFrameRateArrayList.iterator();
            ArrayList<Long> cloneFrameRateArrayList = new ArrayList<Long>();
            while(it.hasNext()){
                 cloneFrameRateArrayList.add(((Long) it.next()));
            }
            mResoProfile.setFrameRateArrayList(cloneFrameRateArrayList);

            ArrayList<Long> cloneBitRateArrayList = new ArrayList<Long>();
            ArrayList<Long> mBitRateArrayList = getBitRateArrayList();
            Iterator itobj = mBitRateArrayList.iterator();
            while(itobj.hasNext()){
                cloneBitRateArrayList.add(((Long) itobj.next()));
            }
            mResoProfile.setBitRateArrayList(cloneBitRateArrayList);
            return mResoProfile;
        }

        /**
         * Empty lists rather than null let clone and toString iterate without null checks.
         */
        public ResolutionProfile() {
            mResolutionID = 0;
            mResolutionName = "";
            mDefFrameRate = 0;
            mDefBitRate = 0;
            mFrameRateArrayList = new ArrayList<Long>();
            mBitRateArrayList = new ArrayList<Long>();
        }

        /**
         * Both lists are kept by reference, so the caller's later edits to them change this
         * profile.
         */
        public ResolutionProfile(int resolutionID,String resolutionName,
                long defFrameRate,long defBitRate,ArrayList<Long> frameRateArrayList,
                ArrayList<Long> bitRateArrayList) {
            mResolutionID = resolutionID;
            mResolutionName = resolutionName;
            mDefFrameRate = defFrameRate;
            mDefBitRate = defBitRate;
            mFrameRateArrayList = frameRateArrayList;
            mBitRateArrayList = bitRateArrayList;
        }

        public void setResolutionID(int resolutionID) {
            mResolutionID = resolutionID;
        }

        public int getResolutionID() {
            return mResolutionID;
        }

        public void setResolutionName(String resolutionName) {
            mResolutionName = resolutionName;
        }

        public String getResolutionName() {
            return mResolutionName;
        }

        public void setDefFrameRate(long defFrameRate) {
            mDefFrameRate = defFrameRate;
        }

        public long getDefFrameRate() {
            return mDefFrameRate;
        }

        public void setDefBitRate(long defBitRate) {
            mDefBitRate = defBitRate;
        }

        public long getDefBitRate() {
            return mDefBitRate;
        }

        public void setFrameRateArrayList(ArrayList<Long> frameRateArrayList) {
            mFrameRateArrayList = frameRateArrayList;
        }

        public ArrayList<Long> getFrameRateArrayList() {
            return mFrameRateArrayList;
        }

        public void setBitRateArrayList(ArrayList<Long> bitRateArrayList){
            mBitRateArrayList = bitRateArrayList;
        }

        public ArrayList<Long> getBitRateArrayList() {
            return mBitRateArrayList;
        }

        /**
         * Appends every frame-rate entry and then every bit-rate entry, each with its index, after
         * the scalar fields.
         */
        public String toString() {
            String retString = "mResolutionID : " + mResolutionID + " mResolutionName :"
                    + mResolutionName + " mDefFrameRate :" + mDefFrameRate + " mDefBitRate :"
                    + mDefBitRate;
            for (int i = 0;i < mFrameRateArrayList.size(); i++) {
               retString = retString + " mFrameRateArrayList " + i + " : "
                       + mFrameRateArrayList.get(i) + "/r/n";
            }
            for (int j = 0; j < mBitRateArrayList.size(); j++ ) {
                retString = retString + " mBitRateArrayList "  + j + " : "
                        + mBitRateArrayList.get(j) + "/r/n";
            }
            return retString;
        }

    }

};
