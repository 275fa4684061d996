package com.pelvatia.xa.examapps.objek;

import android.app.Application;

import com.android.volley.toolbox.HurlStack;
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
     * setting: port of an exam server on this machine that takes every request, path and query kept
     */
    public static final String SERVER_PORT_SETTING = "exam.server.port";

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
            final String port = System.getProperty(SERVER_PORT_SETTING);
            if (port == null) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            } else {
                requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String url) {
                        return "http://127.0.0.1:" + port + url.substring(url.indexOf('/', url.indexOf("://") + 3));
                    }
                }));
            }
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
