/*
 * Keeps one shared Volley request queue for the app. getInstance creates the single manager on
 * first use, and send adds each request to the queue that getService builds lazily from the stored
 * application context.
 */
package app.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ApiClientManager {
    public static ApiClientManager instance;
    public static Context appContext;
    public RequestQueue service;

    public ApiClientManager(Context context) {
        appContext = context;
        this.service = getService();
    }

    /**
     * Only the first call's context is kept; later calls return the existing manager whatever
     * context they pass.
     */
    public static synchronized ApiClientManager getInstance(Context context) {
        if (instance == null)
            instance = new ApiClientManager(context);

        return instance;
    }

    public void send(Request<?> request) {
        this.getService().add(request);
    }

    public final RequestQueue getService() {
        if (this.service == null)
            this.service = Volley.newRequestQueue(appContext.getApplicationContext());
        return this.service;
    }
}
