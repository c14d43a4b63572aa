/*
 * Keeps one process-wide TCP link. start replaces any earlier instance, starts the packet
 * deliverer and connects. send encodes a request and writes it at once when connected, or else
 * queues it and connects. onConnectionEvent either flushes the queue or answers each queued
 * request with an empty packet. Incoming bytes go through the deliverer's queue and decoder to
 * deliver, which posts each packet to the receiver found by the frame code's high 16 bits. state,
 * session and waiting are guarded by this object's lock.
 */
package com.evtanix.plat.android;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseSession;
import unnamed.DataRequester;
import unnamed.NetworkEventListener;
import unnamed.PackageDeliverer;
import unnamed.Packet;
import unnamed.PacketDecoder;
import unnamed.PacketWriter;
import unnamed.ReceiverRegistry;
import unnamed.RequestHeader;
import unnamed.ResponsePacket;
import unnamed.SessionEventListener;
import unnamed.TcpSession;

/**
 * The trade link. A request goes as a RequestHeader (token instanceId << 16, frame type the
 * frame id, request code the page id, extra flags the type), an int length and the text; each
 * reply reaches, on the main thread, the client registered under its frame code >> 16.
 * Connection states: 0 none, 1 connecting, 2 connected.
 */
public class CommunicationService implements NetworkEventListener, SessionEventListener {
    /**
     * Null until the first start; each start replaces it.
     */
    private static CommunicationService instance;
    private final String host;
    private final int port;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Encoded requests made while the link is not connected, in send order.
     */
    private final List<byte[]> waiting = new ArrayList<byte[]>();
    private BaseSession session;
    private int state;

    private final PackageDeliverer deliverer = new PackageDeliverer() {
        private final PacketDecoder decoder = new PacketDecoder();

        @Override
        public Packet decode(byte[] data) {
            // Each queued chunk is decoded whole, from offset 0.
            return decoder.decode(data, 0, data.length);
        }

        @Override
        public void dispatch(Packet packet) {
            // Chunks that decode to null are dropped.
            if (packet != null) {
                deliver(packet);
            }
        }
    };

    private CommunicationService(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Starts the trade link to the server, stopping the one it replaces. */
    public static CommunicationService start(String host, int port) {
        if (instance != null) {
            // The old link is stopped first, so two sessions never run side by side.
            instance.stop();
        }
        instance = new CommunicationService(host, port);
        instance.deliverer.start();
        instance.connect();
        return instance;
    }

    public static CommunicationService getInstance() {
        return instance;
    }

    public synchronized int getConnectionState() {
        return state;
    }

    public synchronized void connect() {
        // Only state 0 starts a session: sends made while connecting queue up behind one session
        // instead of opening more.
        if (state != 0) {
            return;
        }
        state = 1;
        session = new TcpSession();
        session.setNetworkListener(this);
        session.setSessionListener(this);
        session.setHost(host);
        session.setPort(port);
        session.connect();
    }

    public void send(int frameId, int pageId, int instanceId, int type, String text) {
        RequestHeader header = new RequestHeader();
        // The instance id fills the high 16 bits: id 3 gives token 196608. Ids from 32768 up give
        // a negative token.
        header.setToken(instanceId << 16);
        header.setFrameType(frameId);
        header.setRequestCode(pageId);
        header.setExtraFlags(type);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PacketWriter writer = new PacketWriter(output);
        try {
            header.writeTo(writer, 0);
            // The length written is in UTF-8 bytes, not characters; one Chinese character counts
            // as three.
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            writer.writeInt(body.length);
            writer.write(body);
        } catch (IOException e) {
            // Writing to an in-memory stream is turned into an unchecked exception.
            throw new IllegalStateException(e);
        }
        // Encoding runs outside the lock; only the state check and send or enqueue are locked, so
        // they cannot interleave with a connection event.
        synchronized (this) {
            if (state == 2) {
                session.send(output.toByteArray());
            } else {
                waiting.add(output.toByteArray());
                connect();
            }
        }
    }

    private void deliver(final Packet packet) {
        // The arithmetic shift undoes the token shift in send: frame code 196608 finds instance 3.
        // A packet with no registered receiver is dropped.
        final DataRequester requester = ReceiverRegistry.find(packet.getFrameCode() >> 16);
        if (requester != null) {
            // receive runs on the main thread, so receivers may touch views.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requester.receive(packet);
                }
            });
        }
    }

    /** Connected: the waiting requests go out. Lost: each waiting request's client gets a failure. */
    @Override
    public synchronized void onConnectionEvent(int id, int event) {
        // Event 4 sets state 2 and sends every queued request in order. Event 8 leaves state
        // alone. Every other event resets to state 0 and fails the queue. Every event, 8 included,
        // ends with the queue cleared.
        if (event == 4) {
            state = 2;
            for (byte[] request : waiting) {
                session.send(request);
            }
        } else if (event != 8) {
            state = 0;
            session = null;
            for (byte[] request : waiting) {
                // The unsigned shift takes the instance id back from the token. The failure packet
                // carries the same id, so deliver routes it to the client that sent the request.
                int instanceId = (int) (RequestHeader.parse(request, 0, request.length).getToken() >>> 16);
                deliver(new ResponsePacket(instanceId << 16, -1, 0, new byte[0]));
            }
        }
        waiting.clear();
    }

    @Override
    public void onStatusEvent(int id, int event) {
        // Status event 9 goes through the reset branch above; other status events are ignored.
        if (event == 9) {
            onConnectionEvent(id, 9);
        }
    }

    @Override
    public void onData(byte[] data, int offset, int length, int flags) {
        // Raw bytes only go onto the deliverer's queue here; decoding and dispatch run through the
        // deliverer.
        deliverer.enqueue(data, offset, length, flags);
    }

    public synchronized void stop() {
        // The deliverer stops before the session closes, and state 0 lets a later connect start
        // over.
        deliverer.stop();
        state = 0;
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
