/*
 * Replaces android.net.LocalSocketImpl under Robolectric. A server socket's bind registers its
 * shadow under the name in a static map and gives it a queue. A client's connect looks the name
 * up, makes two Pipes and queues the pair, so a client may connect before accept runs. accept
 * takes the next pair and wires it into the accepted socket's shadow. Closing a bound socket
 * unregisters it and queues a marker that wakes any accept blocked on the queue.
 */
package start;

import android.net.Credentials;
import android.net.LocalSocketAddress;
import android.os.Process;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands in for the kernel's local (Unix-domain) sockets, which Robolectric does not have: a
 * bound name takes connections, and each connection is a pair of in-memory byte pipes, so what one
 * end writes the other end reads, in order, until the writer closes.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {

    /**
     * Bound server sockets by name, shared by every shadow in the process and read from several
     * threads.
     */
    private static final Map<String, ShadowLocalSocketImpl> BOUND = new ConcurrentHashMap<>();
    /**
     * Queued by close; accept throws when it takes it, so a thread blocked in accept is released.
     */
    private static final Object CLOSED = new Object();

    private String boundName;
    /**
     * Created by bind; holds client pipe pairs and, after close, the CLOSED marker.
     */
    private BlockingQueue<Object> pending;
    private Pipe in;
    private Pipe out;

    /** Whether a server socket listens under this name now. */
    public static boolean isBound(String name) {
        return BOUND.containsKey(name);
    }

    @Implementation
    protected void create(int sockType) {
    }

    @Implementation
    protected void bind(LocalSocketAddress endpoint) throws IOException {
        pending = new LinkedBlockingQueue<>();
        // The queue exists before the name is claimed, so a client connecting just after
        // putIfAbsent finds it ready; a name already taken throws and leaves the first owner
        // bound.
        if (BOUND.putIfAbsent(endpoint.getName(), this) != null) {
            throw new IOException("Address already in use");
        }
        boundName = endpoint.getName();
    }

    @Implementation
    protected void listen(int backlog) throws IOException {
        if (boundName == null) {
            throw new IOException("socket not bound");
        }
    }

    @Implementation
    protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
        Object next;
        try {
            // Blocks until a client connects or the server socket is closed.
            next = pending.take();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (next == CLOSED) {
            throw new IOException("socket closed");
        }
        Pipe[] pipes = (Pipe[]) next;
        // The accepted socket reads the client's toServer pipe and writes the client's toClient
        // pipe, the reverse of the client's own wiring.
        ShadowLocalSocketImpl peer = Shadow.extract(accepted);
        peer.in = pipes[0];
        peer.out = pipes[1];
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        // The timeout is not used; a missing name fails at once, and otherwise the connection
        // waits in the queue until accept.
        ShadowLocalSocketImpl server = BOUND.get(address.getName());
        if (server == null) {
            throw new IOException("Connection refused");
        }
        Pipe toServer = new Pipe();
        Pipe toClient = new Pipe();
        in = toClient;
        out = toServer;
        server.pending.add(new Pipe[] {toServer, toClient});
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (in == null) {
            throw new IOException("socket not connected");
        }
        return in.input;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (out == null) {
            throw new IOException("socket not connected");
        }
        return out.output;
    }

    /** Both ends live in this process, so the peer has this process's credentials. */
    @Implementation
    protected Credentials getPeerCredentials() {
        return new Credentials(Process.myPid(), Process.myUid(), Process.myUid());
    }

    @Implementation
    protected void shutdownInput() {
        if (in != null) {
            in.close();
        }
    }

    @Implementation
    protected void shutdownOutput() {
        if (out != null) {
            out.close();
        }
    }

    @Implementation
    protected void close() {
        // Only a bound server socket unregisters; remove(name, this) leaves the map alone if the
        // name now belongs to another shadow.
        if (boundName != null) {
            BOUND.remove(boundName, this);
            boundName = null;
            pending.add(CLOSED);
        }
        shutdownInput();
        shutdownOutput();
    }

    /** One direction of a connection: bytes written wait until read; a closed pipe reads -1 after them. */
    private static final class Pipe {
        /**
         * Each written byte is stored as a char from 0 to 255, so read returns it unsigned and
         * data never reads as -1.
         */
        private final StringBuilder buffer = new StringBuilder();
        private boolean closed;

        final InputStream input = new InputStream() {
            @Override
            public int read() throws IOException {
                synchronized (Pipe.this) {
                    // Blocks while the pipe is empty and open; write and close both notify waiting
                    // readers.
                    while (buffer.length() == 0 && !closed) {
                        try {
                            Pipe.this.wait();
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                    // Reached only when closed and drained, so all written bytes are read before
                    // end of stream.
                    if (buffer.length() == 0) {
                        return -1;
                    }
                    int b = buffer.charAt(0);
                    buffer.deleteCharAt(0);
                    return b;
                }
            }

            @Override
            public void close() {
                Pipe.this.close();
            }
        };

        final OutputStream output = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                synchronized (Pipe.this) {
                    // Writing fails once the pipe is closed from either end, because both streams
                    // share one close.
                    if (closed) {
                        throw new IOException("Broken pipe");
                    }
                    buffer.append((char) (b & 0xff));
                    Pipe.this.notifyAll();
                }
            }

            @Override
            public void close() {
                Pipe.this.close();
            }
        };

        /**
         * Closing either stream closes the whole pipe: the writer gets "Broken pipe", and the
         * reader gets -1 after the buffered bytes.
         */
        synchronized void close() {
            closed = true;
            notifyAll();
        }
    }
}
