package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads data from an HTTP URL on its own thread.
 */
public final class HttpFetcher implements Runnable {
    private String url;
    private boolean isCompressed;
    private engine.EventListener callback;
    private Thread worker;
    private boolean cancelled;

    /**
     * Creates a new fetcher task targeting the given HTTP endpoint.
     *
     * @param url        the HTTP URL to download
     * @param compressed not used
     * @param callback   the callback to notify with results and errors
     */
    public HttpFetcher(String url, boolean compressed, engine.EventListener callback) {
        this.url = url;
        this.isCompressed = false;
        this.callback = callback;
        this.cancelled = false;
        this.worker = new Thread(this);
    }

    public final void start() {
        this.worker.start();
    }

    /**
     * Cancels the download once and notifies the callback.
     */
    public final void cancel() {
        // Guards against a second cancel event; clear() has already released the callback.
        if (this.cancelled) {
            return;
        }
        // Once run() has finished, the callback is released too and there is nothing to cancel.
        if (this.callback == null) {
            return;
        }

        this.cancelled = true;

        try {
            this.worker.interrupt();
        } catch (Exception ex) {
        }

        this.callback.onEvent(3, null);
        this.clear();
    }

    private void clear()
    {
        this.callback = null;
        this.worker = null;
    }

    // Connects, reads the response body and passes it to the callback;
    // on any failure an error event is sent instead.
    public final void run() {
        HttpConnection connection = null;
        InputStream stream = null;

        try {
            connection = (HttpConnection)Connector.open(this.url);

            // A cancel between blocking steps turns into the failure path.
            if (this.cancelled) {
                throw new Exception();
            }

            stream = connection.openInputStream();

            if (this.cancelled) {
                throw new Exception();
            }

            byte[] bytes = DataChunk.readAll(stream, this.isCompressed);

            if (this.cancelled) {
                throw new Exception();
            }

            this.callback.onEvent(4, bytes);
        } catch (Exception ex) {
            // After cancel() the callback has had code 3 and is cleared, so nothing more is sent.
            if (!this.cancelled) {
                this.callback.onEvent(5, null);
            }
        }

        try {
            if (stream != null) {
                stream.close();
            }

            if (connection != null) {
                connection.close();
            }
        } catch (Exception ex) {
        }

        this.clear();
    }
}
