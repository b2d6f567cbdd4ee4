/*
 * Shows a live bitrate label by inflating a one-text layout into itself. While enabled, a
 * background thread asks the delegate to refresh once a second and formats whatever value was last
 * stored through setTotalBitRate. It then posts the string to a Handler that sets the text.
 * setBitRateDelegate must be called before enabling, because the loop calls the delegate without a
 * null check. setIsGetBitRateOpen(true) starts a thread only when the flag is false; setting the
 * flag false makes the running loop exit after its current sleep.
 */
package com.android.bc.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.realplay.PlayerPreviewFragment;

import java.text.DecimalFormat;

public class BitRateBar extends RelativeLayout {
    private static final String TAG = "BitRateBar";
    private Context mContext;

    private TextView mBitRateText;
    private LayoutInflater mLayoutInflater;

    private BitHandle mHandler;
    private Thread mTimeThread;

    /**
     * Kept as a float though it is set from a long; it is divided by 1024 only when formatted.
     */
    private float mTotalBitRate = 0;
    private IBitRateDelegate mBitRateDelegate;
    private GetBitRateRunnable mGetBitRateRunnable;
    private Boolean mIsGetBitRateOpen = false;

    /**
     * Created in findViews on the constructing thread, so handleMessage runs on that thread's
     * looper; the worker thread never sets the text directly.
     */
    public class BitHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
            mBitRateText.setText((String) msg.obj);
        }

    }

    public BitRateBar(Context context) {
        super(context);
        mContext = context;
        findViews();
    }

    public BitRateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        findViews();
    }

    public void findViews() {
        mHandler = new BitHandle();
        mLayoutInflater = LayoutInflater.from(mContext);
        RelativeLayout child = (RelativeLayout)mLayoutInflater.inflate(R.layout.liveview_bitrate_bar, null, false);
        // -1 is MATCH_PARENT for both dimensions, so the inflated child fills this bar.
        LayoutParams params = new LayoutParams(-1, -1);
        this.addView(child, params);
        mBitRateText = (TextView)child.findViewById(R.id.preview_bitrate_bar_text);

        mGetBitRateRunnable = new GetBitRateRunnable();
    }

    public void setBitRateDelegate(PlayerPreviewFragment playerPreviewFragment){
        mBitRateDelegate = playerPreviewFragment;
    }

    public float getTotalBitRate() {
        return mTotalBitRate;
    }

    public void setTotalBitRate(long nTotalBitRate) {
        this.mTotalBitRate = nTotalBitRate;
    }

    class GetBitRateRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Holds this bar's monitor for the whole loop, including each one-second sleep.
                synchronized (BitRateBar.this) {
                    while (mIsGetBitRateOpen) {
                        mBitRateDelegate.setBitRateDelegate();

                        String lableString = BitRateBar.this.getResources().getString(R.string.live_page_bitrate_bar);

                        DecimalFormat df = new DecimalFormat("0.00");
                        // Two decimals after dividing by 1024; for example, a stored 2048000 gives
                        // "2000.00".
                        String totalString = df.format(mTotalBitRate / 1024);

                        String bitRateString = lableString + " " + totalString + " kbps";

                        // Send to the handler to show the bitrate.
                        mHandler.sendMessage(mHandler.obtainMessage(100, bitRateString));

                        // This sleep sets the one-second refresh period, and the flag is rechecked
                        // only after it, so switching off can take up to a second to end the loop.
                        Thread.sleep(1000);
                    }
                }

            } catch (InterruptedException e) {
                // An interrupt ends the loop and the thread, but the flag is left as it was.
                e.printStackTrace();
            }
        }
    }

    public interface IBitRateDelegate {
        void setBitRateDelegate();
    }

    public Boolean getIsGetBitRateOpen() {
        return mIsGetBitRateOpen;
    }

    public void setIsGetBitRateOpen(Boolean isOpen) {
        synchronized (mGetBitRateRunnable) {
            if (isOpen) {
                // A second enable while the flag is already on returns early, so no extra thread
                // is started.
                if (getIsGetBitRateOpen()) {
                    return;
                } else {
                    mIsGetBitRateOpen = true;
                    mTimeThread = new Thread(mGetBitRateRunnable);
                    mTimeThread.start();
                }
            } else {
                mIsGetBitRateOpen = false;
            }

            // Repeats the assignment made in both branches, so the flag always ends up equal to
            // isOpen.
            mIsGetBitRateOpen = isOpen;
        }
    }

    public TextView getBitRateText() {
        return mBitRateText;
    }
}
