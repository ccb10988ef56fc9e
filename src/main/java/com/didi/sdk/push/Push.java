/*
 * Runs one long-lived TCP connection on a daemon thread and speaks a length-prefixed binary
 * framing over it. connect drops any old connection and starts a reader thread that opens the
 * socket, sends a CONNECT frame with the credentials, then reads frames in a loop and hands each
 * to handle. The connection counts as up only after a CONNECT_ACK with code 0, and request refuses
 * to send before that. Requests with a callback wait in pending under their seq id until the
 * matching REQUEST_ACK arrives.
 */
package com.didi.sdk.push;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The long-connection engine. Frames on the socket are: kind, msgType, seqId bytes, data bytes
 * (ints and length-prefixed byte arrays). After connect the client sends CONNECT with its account
 * and token and waits for CONNECT_ACK (msgType carries the result code).
 */
class Push {
    /**
     * The first int of every frame; the client writes kinds 1 and 3, and handle reacts to 2, 4, 5
     * and 6.
     */
    static final int FRAME_CONNECT = 1;
    static final int FRAME_CONNECT_ACK = 2;
    static final int FRAME_REQUEST = 3;
    static final int FRAME_REQUEST_ACK = 4;
    static final int FRAME_PUSH = 5;
    static final int FRAME_APP_PUSH = 6;

    /** -1: engine not loaded, 1: loaded. */
    static volatile int soState = -1;
    private static final Push INSTANCE = new Push();

    private volatile PushCallback callback;
    private volatile Socket socket;
    private Thread connThread;
    private volatile DataOutputStream out;
    private volatile boolean connected;
    private final AtomicInteger seq = new AtomicInteger();
    /**
     * Keys are the seq id bytes read as ISO-8859-1, which maps each byte to one char, so equal
     * byte arrays give equal keys.
     */
    private final Map<String, PushRequestCallback> pending = new ConcurrentHashMap<>();

    static Push getInstance() {
        return INSTANCE;
    }

    void loadSo() {
        soState = 1;
    }

    int localIPStackDetect() {
        return 1;
    }

    void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    boolean isConnected() {
        return connected;
    }

    void onAppEvent(int changeType, int value) {
    }

    synchronized void connect(final PushConnParam param) {
        // disconnect nulls socket and connThread, so the old thread, once its read fails, knows it
        // is no longer current and reports nothing.
        disconnect();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop(param);
            }
        }, "push-conn");
        thread.setDaemon(true);
        connThread = thread;
        thread.start();
    }

    synchronized void disconnect() {
        connThread = null;
        connected = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void loop(PushConnParam param) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(param.host, param.port), 10000);
            synchronized (this) {
                // A disconnect or newer connect during the up-to-10 s connect replaced connThread;
                // this stale thread quits here and finally closes its socket.
                if (connThread != Thread.currentThread()) {
                    return;
                }
                socket = s;
            }
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            String auth = param.account + "\n" + param.token + "\n" + param.role + "\n" + param.appId + "\n" + param.deviceId;
            // CONNECT has an empty seq id and the five credential fields joined by newlines in
            // UTF-8; a 40-byte auth makes a 4+4+4+0+4+40 = 56-byte frame.
            write(FRAME_CONNECT, 0, new byte[0], auth.getBytes(StandardCharsets.UTF_8));
            while (true) {
                int kind = in.readInt();
                int msgType = in.readInt();
                byte[] seqId = readBytes(in);
                byte[] data = readBytes(in);
                handle(kind, msgType, seqId, data);
            }
        } catch (IOException e) {
            // Only a socket that is still current reports the failure.
            boolean wasOpen = socket == s;
            connected = false;
            PushCallback cb = callback;
            if (wasOpen && cb != null) {
                cb.onConnection(-1, 0, String.valueOf(e.getMessage()));
            }
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(int kind, int msgType, byte[] seqId, byte[] data) {
        PushCallback cb = callback;
        switch (kind) {
            case FRAME_CONNECT_ACK:
                // msgType is the result code: 0 makes the connection usable, any other value
                // leaves request refusing to send.
                connected = msgType == 0;
                if (cb != null) {
                    cb.onConnection(msgType, 0, new String(data, StandardCharsets.UTF_8));
                }
                break;
            case FRAME_REQUEST_ACK:
                // remove makes each ack fire its callback at most once; the first data byte is the
                // result, 0 when data is empty.
                PushRequestCallback requestCallback = pending.remove(new String(seqId, StandardCharsets.ISO_8859_1));
                if (requestCallback != null) {
                    requestCallback.onRequest(new PushRequestCallback.CallbackInfo(data.length >= 1 ? data[0] : 0, msgType, seqId));
                }
                break;
            case FRAME_PUSH:
            case FRAME_APP_PUSH:
                if (cb != null) {
                    cb.onMessage(kind == FRAME_APP_PUSH, msgType, seqId, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the task id, or -1 when there is no connection.
     */
    int request(PushRequest request, PushRequestCallback requestCallback) {
        if (!connected) {
            return -1;
        }
        // The counter is the returned task id and also the seq id unless the request brings its
        // own; id 7 becomes the single byte of "7".
        int id = seq.incrementAndGet();
        byte[] seqId = request.getSeqIdOut() != null && request.getSeqIdOut().length > 0
                ? request.getSeqIdOut() : String.valueOf(id).getBytes(StandardCharsets.ISO_8859_1);
        if (requestCallback != null) {
            pending.put(new String(seqId, StandardCharsets.ISO_8859_1), requestCallback);
        }
        try {
            write(FRAME_REQUEST, request.getMsgType(), seqId, request.getData() == null ? new byte[0] : request.getData());
        } catch (IOException e) {
            // A failed write takes the callback back out so it is not left waiting.
            pending.remove(new String(seqId, StandardCharsets.ISO_8859_1));
            return -1;
        }
        return id;
    }

    /**
     * Synchronized so frames written by request callers and by the reader thread never interleave
     * on the stream.
     */
    private synchronized void write(int kind, int msgType, byte[] seqId, byte[] data) throws IOException {
        DataOutputStream o = out;
        if (o == null) {
            throw new IOException("not connected");
        }
        o.writeInt(kind);
        o.writeInt(msgType);
        o.writeInt(seqId.length);
        o.write(seqId);
        o.writeInt(data.length);
        o.write(data);
        o.flush();
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        // Each byte array is a 4-byte length followed by that many bytes; readFully blocks until
        // all arrive.
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }
}
