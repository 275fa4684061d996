package com.pelvatia.xa.examapps.objek;

import android.app.Application;

import com.a.a.a.l;
import com.a.a.m;

public class AppController extends Application{

    /**
     * TAG AppController untuk debug
     */
    private static final String TAG = AppController.class.getSimpleName();

    /**
     * RequestQueue untuk request
     */
    m requestQueue;

    /**
     * instance AppController yang sedang berjalan
     */
    private static AppController instance;

    /**
     * @return AppController yang telah di pulangkan
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * @return volley yang mengadakan request queue
     */
    private m getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = l.a(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * tambah request ke RequestQueue dengan TAG
     */
    public final <T> void addToRequestQueue(com.a.a.l<T> req) {
        req.l_2 = TAG;
        getRequestQueue().a(req);
    }

    /**
     * init instance
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
