/*
 * Posts every toast to the main looper with the application context, so worker threads such as
 * network callbacks can call it.
 */
package com.pellazo.maskparkxin.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pellazo.maskparkxin.App;

/**
 * Shows a short toast from any thread.
 */
public class ToastUtil {

    public static void toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
