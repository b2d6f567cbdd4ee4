/*
 * Forwards message work to a registered ISendMessageHandler: handlerCommandMessage runs
 * handlerMessage on the calling thread and then posts afterHandlerUi, with that result, to the
 * main looper. uiBeforeHandle calls beforeHandlerUi directly on the caller's thread.
 */
package com.android.bc.global;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * This class is a proxy to handle the sendMessage from handlerThread to UI thread.<br>
 */
public class BCMessageHandler {
    private ISendMessageHandler mSendMessageHandler;
    /**
     * Bound to the main looper so posted runnables run on the UI thread.
     */
    private Handler mUiHandler;
    private static final String TAG = "BCMessageHandler";
    public BCMessageHandler() {
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    public interface ISendMessageHandler {
        public int handlerMessage(Bundle bundle);
        public void beforeHandlerUi(Bundle bundle);
        public void afterHandlerUi(int handleRet,Bundle bundle);
    };

    public void uiBeforeHandle(Bundle bundle) {
        if (mSendMessageHandler != null) {
            mSendMessageHandler.beforeHandlerUi(bundle);
        } else {
            Log.d(TAG, "(sendMessage) --- mSendMessageHandler is null");
        }
    }
    /**
     * A null bundle or no registered handler is logged and nothing runs.
     */
    public void handlerCommandMessage(Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "(HandlerMessage) ---bundle is null");
        } else if (mSendMessageHandler == null) {
            Log.e(TAG, "(HandlerMessage) --- mSendMessageHandler is null");
        } else {
            int handlerRet = mSendMessageHandler.handlerMessage(bundle);
            final int finalHandlerRet = handlerRet;
            mUiHandler.post(new Runnable(){
                @Override
                public void run() {
                    // Reads the field when the runnable runs, so a handler set in between receives
                    // this call.
                    mSendMessageHandler.afterHandlerUi(finalHandlerRet, bundle);
                }
            });
        }
    }
    public void setSendMessageHandler(ISendMessageHandler iSendMessageHandler) {
        mSendMessageHandler = iSendMessageHandler;
    }
};
