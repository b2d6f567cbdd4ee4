/*
 * Holds one motion-detection sensitivity level together with a start and end hour and minute, as
 * plain int fields with setters and getters.
 */
package com.android.bc.devicemanager;

/**
 * This class is the setting of sensitivity of motion detect.<br>
 */
public class Sensitivity implements Cloneable {
    private int mStartHour;
    private int mStartMin;
    private int mEndHour;
    private int mEndMin;
    private int mSensitivity;
    /**
     * A new setting has all times at 0 and sensitivity level 1.
     */
    public Sensitivity() {
        mStartHour = 0;
        mStartMin = 0;
        mEndHour = 0;
        mEndMin = 0;
        mSensitivity = 1;
    }

    /**
     * All fields are ints, so the shallow copy made by super.clone is already independent of this
     * object.
     */
    public Object clone() {
        Sensitivity cloneSensitivity = null;
        try {
            cloneSensitivity = (Sensitivity)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneSensitivity;
    }
    public void setStartHour(int startHour) {
        mStartHour = startHour;
    }

    public int getStartHour() {
        return mStartHour;
    }

    public int getStartMin() {
        return mStartMin;
    }

    public void setStartMin(int startMin) {
        mStartMin = startMin;
    }

    public void setEndHour(int endHour) {
        mEndHour = endHour;
    }

    public int getEndHour() {
        return mEndHour;
    }

    public void setEndMin(int endMin) {
        mEndMin = endMin;
    }

    public int getEndMin() {
        return mEndMin;
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public int getSensitivity() {
        return mSensitivity;
    }
    /**
     * Labels and values are joined with no separators; the defaults give
     * "startHour0mStartMin0mEndHour0mEndMin0mSensitivity1".
     */
    public String toString() {
        String string = "";
        return string + "startHour" + mStartHour + "mStartMin" + mStartMin+
                "mEndHour" + mEndHour + "mEndMin" + mEndMin +
                "mSensitivity" + mSensitivity;
    }
};
