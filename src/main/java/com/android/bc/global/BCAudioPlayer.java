/*
 * Plays queued audio frames through an AudioTrack on a background thread. Callers push frames with
 * addAudioData, which inserts at the front of a shared list, while the thread started by startPlay
 * takes from the back, so frames play in arrival order. For each frame, playing compares sample
 * rate and channel count with the last seen format, rebuilds the AudioTrack when they differ, then
 * writes the bytes. stopPlay only clears a flag; the thread finishes its current frame, leaves its
 * loop and stops the track.
 */
package com.android.bc.global;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.android.bc.devicemanager.AudioFrameDesc;
import com.android.bc.devicemanager.DataFrameDesc;

import java.util.ArrayList;

/**
 * This class supply the function to open the audio and play it from phone.<br>
 */
public class BCAudioPlayer {
    private AudioTrack mAudioTrack;
    private ArrayList<DataFrameDesc> mAudioBuffer;
    /**
     * Identifies the current consumer thread; a thread whose reference no longer matches ends its
     * loop, so only the most recently started thread keeps taking frames.
     */
    private volatile Thread mPlayThread;
    /**
     * Last seen audio format, compared in isAudioDataChanged to decide when the AudioTrack must be
     * recreated.
     */
    private AudioFrameDesc mAudioFrameDesc = new AudioFrameDesc();
    private Boolean mIsPlaying = false;
    public static final String TAG = "BCAudioPlayer";
    /**
     * Multiplier applied to the minimum buffer size whenever the AudioTrack is built.
     */
    public static final int AUDIO_BUFFER_SCALE = 4;
    public static final int AUDIO_SAMPLE_RATE = 8000;
    public static final int AUDIO_SLEEP_DUR = 10;

    private class AudioRunnable implements Runnable {
        @Override
        public void run() {
            // Stopping then playing restarts the track before the first frame is written.
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.play();
            }
            // Exits when stopPlay clears the flag or when startPlay has since made another thread
            // current.
            while(mIsPlaying && mPlayThread == Thread.currentThread()) {
                DataFrameDesc audioDataItem = null;
                // This locks the queue, as addAudioData does, so the check and the removal are
                // atomic with inserts.
                synchronized (mAudioBuffer) {
                    if (mAudioBuffer.size() > 0) {
                        // The last element is the oldest frame because addAudioData inserts at
                        // index 0: adding A then B gives [B, A], and A is removed first.
                        audioDataItem =
                                mAudioBuffer.get(mAudioBuffer.size() - 1);
                        mAudioBuffer.remove(audioDataItem);
                    }
                }
                if (audioDataItem != null) {
                    int ret = playing (audioDataItem);
                    if (ret < 0) {
                        Log.e(TAG, "(run) --- play failed");
                    }
                } else {
                    // Sleeping briefly while the queue is empty keeps the loop from spinning at
                    // full CPU.
                    try {
                        Thread.sleep(AUDIO_SLEEP_DUR);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (mAudioTrack == null) {
                Log.e(TAG, "(run) --- mAudioTrack is null");
            } else if (mPlayThread == Thread.currentThread()) {
                mAudioTrack.stop();
            }
        }

    }

    /**
     * The initial track assumes 8000 Hz stereo 16-bit PCM; the first frame whose format differs
     * from the stored one causes a rebuild in playing.
     */
    public BCAudioPlayer() {
        int minBufSize;
        int sampleRate = AUDIO_SAMPLE_RATE;
        int channel = AudioFormat.CHANNEL_OUT_STEREO;
        int coding = AudioFormat.ENCODING_PCM_16BIT;
        minBufSize = AudioTrack.getMinBufferSize(sampleRate, channel, coding);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, coding,
                minBufSize * AUDIO_BUFFER_SCALE,
                AudioTrack.MODE_STREAM);

        mAudioBuffer = new ArrayList<DataFrameDesc> ();
    }
    /**
     * Returns 0 when write reports a positive count, and -1 for a null frame, missing media, a
     * non-positive length, a missing format or a failed write.
     */
    public int playing(DataFrameDesc dataFrameDesc) {
        int ret = -1;
        if (dataFrameDesc == null) {
            Log.e(TAG, "(playing) --- dataFrameDesc is null");
            ret = -1;
        } else {
            byte[] buffer = dataFrameDesc.getMedia();
            int offset = 0;
            int length = dataFrameDesc.getLength();
            AudioFrameDesc audioFrameDesc = dataFrameDesc.getAudioInfo();
            if (dataFrameDesc.getMedia() == null) {
                Log.e(TAG, "(playing) --- media is null");
                ret = -1;
            } else if (length <= 0) {
                Log.e(TAG, "(playing) --- length is error");
                ret = -1;
            } else if (audioFrameDesc == null) {
                Log.e(TAG, "(playing) --- audioFrameDesc is null");
                ret = -1;
            } else {
                if (isAudioDataChanged(audioFrameDesc)) {
                    int sampleRate = audioFrameDesc.getSampleRate();
                    // Channel counts other than 1 or 2 are logged and fall back to stereo.
                    int channel = AudioFormat.CHANNEL_OUT_STEREO;
                    // 1 = mono, 2 = stereo
                    if (1 == audioFrameDesc.getChannels()) {
                        channel = AudioFormat.CHANNEL_OUT_MONO;
                    } else if (2 == audioFrameDesc.getChannels()) {
                        channel = AudioFormat.CHANNEL_OUT_STEREO;
                    } else {
                        Log.e(TAG, "(playing) --- channel info error");
                    }
                    int coding = AudioFormat.ENCODING_PCM_16BIT;
                    // The old track is stopped and released before a new one is built so its
                    // native resources are freed.
                    if (mAudioTrack != null) {
                        mAudioTrack.stop();
                        mAudioTrack.release();
                    }
                    int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channel,
                            coding);
                    mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, coding,
                            minBufSize * AUDIO_BUFFER_SCALE,
                            AudioTrack.MODE_STREAM);
                    mAudioTrack.play();
                }
                int writeRet = mAudioTrack.write(buffer, offset, length);
                if (writeRet <= 0) {
                    ret = -1;
                } else {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /**
     * When the format differs, a clone is stored so later frames compare against it; a following
     * frame with the same rate and channels then returns false. A null argument counts as changed.
     */
    public Boolean isAudioDataChanged(AudioFrameDesc audioFrameDesc) {
        Boolean isChanged = true;
        if (audioFrameDesc == null) {
            Log.e(TAG, "(isAudioDataChange) --- audioFrameDesc is null");
            isChanged = true;
        } else {
            if ((mAudioFrameDesc.getSampleRate() != audioFrameDesc.getSampleRate())
                      || (mAudioFrameDesc.getChannels() != audioFrameDesc.getChannels())) {
                mAudioFrameDesc = (AudioFrameDesc) audioFrameDesc.clone();
                isChanged = true;
            } else {
                isChanged = false;
            }
        }
        return isChanged;
    }

    /**
     * Does nothing while already playing, so repeated calls do not start a second consumer.
     */
    public void startPlay() {
        if (!mIsPlaying) {
            mIsPlaying = true;
            mPlayThread = new Thread(new AudioRunnable());
            mPlayThread.start();
        }
    }

    /**
     * Only clears the flag; the worker thread is not interrupted or joined and ends at its next
     * loop check.
     */
    public void stopPlay() {
        if (mIsPlaying) {
            mIsPlaying = false;
        }
    }
    public void addAudioData(DataFrameDesc dataFrameDesc) {
        if (dataFrameDesc == null) {
            Log.e(TAG, "(addAudioData) --- is null");
        } else {
            // Locks the same list the worker locks, so inserts and removals never interleave.
            synchronized (mAudioBuffer) {
                mAudioBuffer.add(0,dataFrameDesc);
            }
        }
    }
};
