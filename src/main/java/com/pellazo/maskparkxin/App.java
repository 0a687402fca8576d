package com.pellazo.maskparkxin;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the helpers that take none (ToastUtil, NetUtils).
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
