/*
 * Frames move back and forth between the main thread and a HandlerThread. A one-shot preview
 * callback hands a single frame to onPreviewFrame, which queues it on mDecodeHandler. decode runs
 * on the worker, and its answer goes back to mHandler. A decode_failed answer asks the camera for
 * the next frame, and decode_succeeded ends the activity. onResume creates the worker thread and
 * opens the camera, and onPause releases the camera and queues quit, so the two must stay paired.
 * Preview begins once both the camera and the surface exist, whichever comes second.
 */
package com.android.bc.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code with the camera: the preview frames are decoded one at a time on a worker
 * thread, and the first text found is returned with RESULT_OK in the extra "result". Back
 * finishes without a result.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    public static final String KEY_RESULT = "result";

    private SurfaceView mPreviewView;
    private TextView mResultText;

    private Camera mCamera;
    private boolean mHasSurface;
    private final QRCodeReader mReader = new QRCodeReader();

    // Main thread: results of the decoder (R.id.decode_succeeded / R.id.decode_failed).
    private Handler mHandler;
    // Worker thread: frames to decode (R.id.decode) and R.id.quit.
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceconfig_capture_activity);

        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
        mResultText = (TextView) findViewById(R.id.txtResult);
        mResultText.setText(R.string.device_qr_code_page_put_int_center);
        mPreviewView.getHolder().addCallback(this);

        // Built on the main thread, so it is bound to the main looper, and handleDecode and
        // requestPreviewFrame run there even though the worker sends the messages.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == R.id.decode_succeeded) {
                    handleDecode((String) msg.obj);
                } else if (msg.what == R.id.decode_failed) {
                    requestPreviewFrame();
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is made on each resume because onPause quits the previous thread's looper,
        // and a quit HandlerThread cannot be restarted.
        mDecodeThread = new HandlerThread(TAG);
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    // arg1 and arg2 carry the preview width and height that onPreviewFrame read
                    // for this frame.
                    String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    if (text == null) {
                        mHandler.obtainMessage(R.id.decode_failed).sendToTarget();
                    } else {
                        mHandler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
                    }
                } else if (msg.what == R.id.quit) {
                    // quit is queued after any frames already waiting, so those are handled first
                    // and then the thread's loop ends.
                    Looper.myLooper().quit();
                }
                return true;
            }
        });

        // Camera.open returns null when there is no back camera and throws when the camera is busy
        // or not permitted, and both cases reach the null check below.
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "(onResume) --- camera can not be opened");
        }
        if (mCamera == null) {
            Toast.makeText(this, R.string.common_no_camera_permission_dialog_message, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // If the surface came first, surfaceCreated found no camera, and startPreview did nothing
        // then, so the preview starts here instead.
        if (mHasSurface) {
            startPreview(mPreviewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared before release so that no frame is delivered for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // The two removeMessages calls drop results the worker has already posted, so a pending
        // answer is not acted on after the pause.
        mDecodeHandler.obtainMessage(R.id.quit).sendToTarget();
        mHandler.removeMessages(R.id.decode_succeeded);
        mHandler.removeMessages(R.id.decode_failed);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated surfaceCreated from starting the preview twice.
        if (!mHasSurface) {
            mHasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            // The screen is in portrait, the camera sensor in landscape.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            // This is the first frame request, and every later one comes from a decode_failed
            // message.
            requestPreviewFrame();
        } catch (IOException e) {
            // If setPreviewDisplay fails, no frame is requested, so scanning never starts on this
            // surface.
            e.printStackTrace();
        }
    }

    /**
     * Asks for the next frame; each frame is decoded before another is requested.
     */
    private void requestPreviewFrame() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read for each frame so decode gets the dimensions the byte array was
        // captured at.
        Camera.Size size = camera.getParameters().getPreviewSize();
        mDecodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
    }

    /**
     * Decodes a QR code from a preview frame (NV21/YV12: the first width * height bytes are the
     * luminance).
     *
     * @return the text of the code, or null if the frame holds none
     */
    public String decode(byte[] data, int width, int height) {
        // A 640x480 frame needs at least 307200 luminance bytes, and a shorter array is treated as
        // holding no code.
        if (data == null || data.length < width * height) {
            return null;
        }
        // The crop area is the whole frame, from 0,0 at full width and height, and false means the
        // image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = mReader.decode(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // mReader is shared across frames and used only on the worker thread, so its state is
            // reset after every attempt.
            mReader.reset();
        }
    }

    /**
     * Beeps and returns the text to the caller.
     */
    public void handleDecode(String text) {
        playBeep();
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT, text);
        // The result is set before finish so the caller receives RESULT_OK and the text under
        // KEY_RESULT.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void playBeep() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // MediaPlayer reads the descriptor during setDataSource, so it is closed right after
            // that call.
            file.close();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare is synchronous, so loading the short clip briefly blocks the main thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // No sound is no reason to lose the result.
            Log.e(TAG, "(playBeep) --- " + e);
            // The completion listener never fires when setup fails, so the player is released
            // here.
            mediaPlayer.release();
        }
    }
}
