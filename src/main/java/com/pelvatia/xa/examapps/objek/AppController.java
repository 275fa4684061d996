package com.pelvatia.xa.examapps.objek;

import android.app.Application;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Request;

public class AppController extends Application{

    /**
     * TAG AppController untuk debug
     */
    private static final String TAG = AppController.class.getSimpleName();

    /**
     * RequestQueue untuk request
     */
    RequestQueue requestQueue;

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
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * tambah request ke RequestQueue dengan TAG
     */
    public final <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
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
