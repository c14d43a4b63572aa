/*
 * Opens the socket on the single writer thread, then starts a reader thread that turns each
 * length-prefixed frame into an onData call. Connection events update state and go to the network
 * listener: 4 after connecting, 7 when connecting fails, 6 at end of stream, 9 on a read error and
 * 8 on close. Send results go to the session listener as 11 or 9. Sends handed in before the
 * connect finishes wait behind it on the same thread.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A TCP session: every message goes both ways as a 4-byte big-endian length and its bytes.
 * Connecting and sending run in order on one background thread, reading on another.
 */
public class TcpSession extends BaseSession {
    private static final int CONNECT_TIMEOUT = 10000;
    private static int nextId;
    /**
     * Each session takes the next number of a static counter, and every event it reports carries
     * that id.
     */
    private final int id = ++nextId;
    // What is handed in after close() is dropped: a closed session sends nothing.
    private final ExecutorService writer = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Written on the writer thread and read by sends, the reader and close(), hence volatile.
     */
    private volatile Socket socket;
    /**
     * Set before the socket is closed, so the reader's resulting exception and any late failure
     * report nothing more.
     */
    private volatile boolean closed;

    private void connectionEvent(int event) {
        state = event;
        if (networkListener != null) {
            networkListener.onConnectionEvent(id, event);
        }
    }

    private void statusEvent(int event) {
        if (!closed && sessionListener != null) {
            sessionListener.onStatusEvent(id, event);
        }
    }

    @Override
    public void connect() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    // The socket is published only after connecting succeeds, so a later send on
                    // this thread sees null only when connecting failed.
                    socket = s;
                } catch (IOException e) {
                    if (!closed) {
                        connectionEvent(7);
                    }
                    return;
                }
                connectionEvent(4);
                // Reading gets its own thread because readInt blocks until a frame or the end of
                // the stream arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read();
                    }
                }).start();
            }
        });
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // The 4-byte prefix sizes the buffer: a prefix of 5 makes readFully wait for
                // exactly 5 more bytes.
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (sessionListener != null) {
                    sessionListener.onData(data, 0, data.length, 0);
                }
            }
        } catch (EOFException e) {
            if (!closed) {
                connectionEvent(6);
            }
        } catch (IOException e) {
            if (!closed) {
                connectionEvent(9);
            }
        }
    }

    @Override
    public void send(final byte[] data) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                // Without a socket the frame is dropped with no status event.
                if (socket == null) {
                    return;
                }
                try {
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                    // 11 follows only a completed write and flush; any IOException reports 9
                    // instead.
                    statusEvent(11);
                } catch (IOException e) {
                    statusEvent(9);
                }
            }
        });
    }

    @Override
    public void close() {
        // A repeated close returns at once, so 8 is reported a single time.
        if (closed) {
            return;
        }
        closed = true;
        // shutdownNow drops queued connects and sends, and after it DiscardPolicy silently rejects
        // anything handed in.
        writer.shutdownNow();
        try {
            if (socket != null) {
                // Closing the socket also ends a blocked read with an exception, which reports
                // nothing because closed is already set.
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        connectionEvent(8);
    }
}
