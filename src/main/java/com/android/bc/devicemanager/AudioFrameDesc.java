/*
 * Holds a frame's audio parameters as four plain ints. The constructor calls init, so a new object
 * and a reset one get the same defaults. DataFrameDesc creates one of these for each frame
 * description and copies it through clone, which returns a field-by-field copy.
 */
package com.android.bc.devicemanager;

/**
 * @FileName: AudioFrameDesc.java
 * @Function: ${audio info}
 */

public class AudioFrameDesc implements Cloneable
{
    private static final String TAG = "AudioFrameDesc";
    public static final int AUDIO_CHANNEL_MONO = 1;
    public static final int AUDIO_CHANNEL_STEREO = 2;

    private int mHasAAC;
    private int mSampleRate;
    private int mProfile;
    private int mChannels;

    public AudioFrameDesc()
    {
        this.init();
    }

    /**
     * Resets every field: mHasAAC, mSampleRate and mProfile to 0 and mChannels to
     * AUDIO_CHANNEL_MONO (1). Because it is public, it can be called again to reuse an object.
     */
    public void init()
    {
        this.mHasAAC = 0;
        this.mSampleRate = 0;
        this.mProfile = 0;
        this.mChannels = AUDIO_CHANNEL_MONO;
    }

    /**
     * All fields are primitives, so the shallow copy from super.clone shares nothing with the
     * source. Null is returned only if that call throws.
     */
    @Override
    public Object clone()
    {
        AudioFrameDesc audioFrameDesc = null;
        try
        {
            audioFrameDesc = (AudioFrameDesc) super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return audioFrameDesc;
    }

    public int getHasAAC()
    {
        return mHasAAC;
    }

    public void setHasAAC(int hasAAC)
    {
        this.mHasAAC = hasAAC;
    }

    public int getSampleRate()
    {
        return mSampleRate;
    }

    public void setSampleRate(int sampleRate)
    {
        this.mSampleRate = sampleRate;
    }

    public int getProfile()
    {
        return mProfile;
    }

    public void setProfile(int profile)
    {
        this.mProfile = profile;
    }

    public int getChannels()
    {
        return mChannels;
    }

    /**
     * Stores any int as given; values are not limited to AUDIO_CHANNEL_MONO or
     * AUDIO_CHANNEL_STEREO.
     */
    public void setChannels(int channels)
    {
        this.mChannels = channels;
    }
}
