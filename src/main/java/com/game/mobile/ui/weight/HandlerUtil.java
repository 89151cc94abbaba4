/*
 * Provides a Handler that holds its callback only weakly, so messages that arrive after the
 * callback has been garbage-collected are dropped in handleMessage rather than delivered.
 */
package com.game.mobile.ui.weight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {

    public interface BaseHandlerCallBack {
        void handleMessageBack(Message msg);
    }

    public static class BaseHandler extends Handler {

        WeakReference<BaseHandlerCallBack> wr;

        public BaseHandler(Looper looper, BaseHandlerCallBack callBack) {
            super(looper);
            wr = new WeakReference<>(callBack);
        }

        /**
         * Binds to the calling thread's Looper, so it must be built on a thread that has one.
         */
        public BaseHandler(BaseHandlerCallBack callBack) {
            wr = new WeakReference<>(callBack);
        }


        public WeakReference<BaseHandlerCallBack> getWr() {
            return wr;
        }

        @Override
        public void handleMessage(Message msg) {
            BaseHandlerCallBack callBack = wr.get();
            if (callBack != null) {
                callBack.handleMessageBack(msg);
            }
        }
    }

}
