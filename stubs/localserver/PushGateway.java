// Stand-in for the push gateway server (long connection), run on this machine: authenticates clients by token, delivers pushes to connected clients, acks their requests.
package localserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frames: int kind, int msgType, int n + n bytes seqId, int n + n bytes data.
 * Kinds: 1 CONNECT (data "account\ntoken\n..."), 2 CONNECT_ACK (msgType = result, 0 ok),
 * 3 REQUEST, 4 REQUEST_ACK (data[0] = result), 5 PUSH, 6 APP_PUSH.
 */
public class PushGateway {
    /** One request a client sent. */
    public static class Request {
        public final String account;
        public final int msgType;
        public final byte[] data;

        Request(String account, int msgType, byte[] data) {
            this.account = account;
            this.msgType = msgType;
            this.data = data;
        }
    }

    /** Answers requests of one message type, e.g. by pushing to other accounts. */
    public interface RequestHandler {
        void onRequest(PushGateway gateway, Request request);
    }

    private final ServerSocket server;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<Integer, RequestHandler> handlers = new ConcurrentHashMap<>();

    public PushGateway() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "push-gateway");
        t.setDaemon(true);
        t.start();
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getLocalPort();
    }

    public boolean isConnected(String account) {
        return clients.containsKey(account);
    }

    public List<Request> requests() {
        return requests;
    }

    public void setRequestHandler(int msgType, RequestHandler handler) {
        handlers.put(msgType, handler);
    }

    /** Sends an app message of the given type to the account's connection; false when it is not connected. */
    public boolean deliver(String account, int appMsgType, byte[] data) {
        return send(account, 6, appMsgType, data);
    }

    /** Sends a connection-level message of the given type; false when the account is not connected. */
    public boolean push(String account, int msgType, byte[] data) {
        return send(account, 5, msgType, data);
    }

    private boolean send(String account, int kind, int msgType, byte[] data) {
        Client c = clients.get(account);
        if (c == null) return false;
        try {
            c.write(kind, msgType, new byte[0], data);
            return true;
        } catch (IOException e) {
            clients.remove(account);
            return false;
        }
    }

    public void close() throws IOException {
        server.close();
        for (Client c : clients.values()) c.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "push-gateway-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Client c = null;
        try {
            c = new Client(s);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int kind = in.readInt();
                int msgType = in.readInt();
                byte[] seq = read(in);
                byte[] data = read(in);
                if (kind == 1) {
                    String[] auth = new String(data, StandardCharsets.UTF_8).split("\n", -1);
                    boolean ok = auth.length > 1 && !auth[1].isEmpty() && !"null".equals(auth[1]);
                    if (ok) {
                        c.account = auth[0];
                        clients.put(c.account, c);
                    }
                    c.write(2, ok ? 0 : 1, new byte[0], (ok ? "ok" : "token refused").getBytes(StandardCharsets.UTF_8));
                    if (!ok) return;
                } else if (kind == 3 && c.account != null) {
                    Request r = new Request(c.account, msgType, data);
                    requests.add(r);
                    c.write(4, msgType, seq, new byte[]{0});
                    RequestHandler h = handlers.get(msgType);
                    if (h != null) h.onRequest(this, r);
                }
            }
        } catch (IOException e) {
            if (c != null && c.account != null) clients.remove(c.account, c);
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static class Client {
        final Socket socket;
        final DataOutputStream out;
        String account;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void write(int kind, int msgType, byte[] seq, byte[] data) throws IOException {
            out.writeInt(kind);
            out.writeInt(msgType);
            out.writeInt(seq.length);
            out.write(seq);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
