/*
 * Each requestData call cancels the previous one, tags the new request with the current generation
 * and runs the fetch and parse on a named worker thread. The worker posts its outcome to the main
 * looper. There, deliver drops it unless the generation still matches, so a cancelled or replaced
 * request never reaches the listener. status, generation and the dialog are guarded by the
 * loader's monitor. The optional ProgressDialog shows only for an Activity context and closes on
 * delivery or cancel.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url over HTTP off the main thread and, on the main thread, hands the listener the
 * struct its callback made, then the status: 2 loaded, 4 network failure, 5 bad data. One request
 * at a time: a new one or cancel() drops the one in flight.
 */
public class DataLoader {
    public static final int STATUS_REQUESTING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_NETWORK_ERROR = 4;
    public static final int STATUS_DATA_ERROR = 5;
    /**
     * The timeout, in milliseconds, covers both connect and read, so a stalled server fails after
     * 10 s per phase with an IOException, which is reported as status 4.
     */
    private static final int TIMEOUT = 10000;

    private final Context context;
    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataListener listener;
    private int status;
    /**
     * Raised on every cancel. A result counts only if this value is unchanged since its request
     * began.
     */
    private int generation;
    private ProgressDialog progress;

    public DataLoader(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public void requestData(String url, DataCallback callback) {
        requestData(url, callback, null);
    }

    /** Loads the url, showing the message while it loads when one is given. */
    public synchronized void requestData(final String url, final DataCallback callback, String message) {
        cancel();
        // This is read after cancel() has raised the generation, so the request owns the new
        // value: 3 becomes 4, and only a delivery carrying 4 is handed on.
        final int request = generation;
        status = STATUS_REQUESTING;
        // ProgressDialog needs an Activity window, so with any other context the message is
        // ignored.
        if (message != null && context instanceof Activity) {
            progress = ProgressDialog.show(context, null, message);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataStruct struct = null;
                int result;
                try {
                    struct = callback.parse(fetch(url));
                    // A null struct from the callback counts as bad data (5), and so does any
                    // RuntimeException while parsing. An IOException from fetch counts as a
                    // network failure (4).
                    result = struct == null ? STATUS_DATA_ERROR : STATUS_SUCCESS;
                } catch (IOException e) {
                    result = STATUS_NETWORK_ERROR;
                } catch (RuntimeException e) {
                    result = STATUS_DATA_ERROR;
                }
                deliver(request, struct, result);
            }
        }, name).start();
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // try-with-resources closes the stream and finally disconnects, whether the read succeeds
        // or fails.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(final int request, final DataStruct struct, final int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DataLoader.this) {
                    // A newer request or cancel() has raised the generation since this request
                    // began. The result is dropped and the status stays as that call left it.
                    if (request != generation) {
                        return;
                    }
                    status = result;
                    dismissProgress();
                }
                // The listener is called after the lock is released. handleStruct runs only for a
                // non-null struct and changeInfoStatus runs for every result, so a failure
                // delivers only its status.
                if (listener != null) {
                    if (struct != null) {
                        listener.handleStruct(struct);
                    }
                    listener.changeInfoStatus(result);
                }
            }
        });
    }

    private void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** Drops the request in flight: its result is never handed on. */
    public synchronized void cancel() {
        generation++;
        // Only an in-flight status is reset to 0; a finished one such as 2 stays readable after
        // cancel.
        if (status == STATUS_REQUESTING) {
            status = 0;
        }
        dismissProgress();
    }

    public synchronized int getStatus() {
        return status;
    }

    public boolean isRequesting() {
        return getStatus() == STATUS_REQUESTING;
    }
}
