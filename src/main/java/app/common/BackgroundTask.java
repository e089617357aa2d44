package app.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract void onPreExecute();

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void start() {
        runTask();
    }

    /**
     * onPreExecute runs on the caller's thread. onPostExecute is posted to the main thread only
     * after doInBackground returns without throwing. A task runs once: its worker thread ends
     * after it.
     */
    public final void runTask() {
        onPreExecute();
        executor.execute(() -> {
            doInBackground();

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(this::onPostExecute);
        });
        executor.shutdown();
    }

}
