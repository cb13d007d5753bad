package net.sf.raltenia.util.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.Transfers;

/**
 * The HTTP server. Each connection is a blocking channel on a thread of its own, so that
 * terminating a transfer, which interrupts that thread, closes the channel. A connection answers
 * one request.
 */
public class Server {
    /**
     * Told about the server's state; it asks the server what it can do now.
     */
    public interface StartStopListener {
        void serverStarted();

        void serverStartedToStop();

        void serverStopped();
    }

    /**
     * Answers one request.
     */
    public interface RequestHandler {
        /**
         * @param body the rest of the request, after its header
         */
        void handle(RequestHeader header, InputStream body, Response response) throws IOException;
    }

    private enum State { STOPPED, STARTED, STOPPING }

    private final Model model;
    private final RequestHandler handler;
    /**
     * Guarded by this. Callers iterate over copies, so a listener may register or unregister
     * during a callback.
     */
    private final List<StartStopListener> listeners = new ArrayList<StartStopListener>();
    private State state = State.STOPPED;
    private ServerSocketChannel serverChannel;
    /**
     * The accepting thread and the connection threads that still run.
     */
    private int runningThreads;

    public Server(Model model, RequestHandler handler) {
        this.model = model;
        this.handler = handler;
    }

    /**
     * Listens on the model's port.
     *
     * @throws IOException if the port can't be listened on, e.g. because it is in use
     */
    public synchronized void start() throws IOException {
        if (state != State.STOPPED) {
            return;
        }

        // If bind fails, the channel is closed and state stays STOPPED, so start() can be retried,
        // e.g. on another port.
        final ServerSocketChannel channel = ServerSocketChannel.open();
        try {
            channel.bind(new InetSocketAddress(model.getPort()));
        } catch (IOException e) {
            channel.close();
            throw e;
        }

        serverChannel = channel;
        // This counts the accepting thread. It is set before that thread runs, so the count can't
        // reach zero before the thread has even started.
        runningThreads = 1;
        new Thread("HTTP server") {
            @Override
            public void run() {
                accept(channel);
            }
        }.start();

        // threadEnded() needs this lock. So even if accept fails at once, STOPPED can't be set
        // before STARTED and serverStarted().
        state = State.STARTED;
        for (StartStopListener listener : new ArrayList<StartStopListener>(listeners)) {
            listener.serverStarted();
        }
    }

    /**
     * Stops listening. The server has stopped once the last running connection has ended.
     */
    public synchronized void stop() throws IOException {
        if (state != State.STARTED) {
            return;
        }

        // While STOPPING, both canStartServer() and canStopServer() are false, until the last
        // thread ends.
        state = State.STOPPING;
        for (StartStopListener listener : new ArrayList<StartStopListener>(listeners)) {
            listener.serverStartedToStop();
        }
        // The accepting thread ends when its channel is closed.
        serverChannel.close();
    }

    public synchronized boolean canStartServer() {
        return state == State.STOPPED;
    }

    public synchronized boolean canStopServer() {
        return state == State.STARTED;
    }

    /**
     * Runs on the accepting thread until any IOException, usually the one caused by stop() closing
     * the channel.
     */
    private void accept(ServerSocketChannel channel) {
        try {
            while (true) {
                final SocketChannel connection = channel.accept();
                synchronized (this) {
                    // Counted before the connection thread starts, so that thread's threadEnded()
                    // can never bring the count to zero early.
                    runningThreads++;
                }
                new Thread("HTTP connection") {
                    @Override
                    public void run() {
                        serve(connection);
                    }
                }.start();
            }
        } catch (IOException e) {
            // Closed by stop().
        } finally {
            threadEnded();
        }
    }

    private void serve(SocketChannel channel) {
        Transfers transfers = model.getTransactions();
        // Added before anything here can throw, so the finally block always removes it. Its thread
        // is the one a termination interrupts.
        Transfers.Entry entry = transfers.addEntry(channel.socket().getInetAddress(), Thread.currentThread());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(model.getReceiveSpeedController().controlInput(channel));
            out = new BufferedOutputStream(model.getDeliverSpeedController().controlOutput(channel));
            Response response = new Response(out);

            RequestHeader header;
            try {
                header = RequestHeader.read(in);
            } catch (ProtocolException e) {
                // The return still runs the finally block, which flushes and closes this answer.
                response.sendHtml("400 Bad Request", "<html><body>Bad request</body></html>");
                return;
            }
            entry.setRequestHeader(header);
            handler.handle(header, in, response);
        } catch (IOException e) {
            // The visitor went away, or the transfer was terminated: nobody is left to answer.
        } finally {
            // Each stream frees its speed license on close; the first to close closes the channel.
            close(out);
            // out goes first so its buffered bytes are flushed. Closing in first would close the
            // channel and lose them.
            close(in);
            // This covers the case where the streams were never made, e.g. a speed controller
            // threw.
            close(channel);
            transfers.remove(entry);
            // Called last, so the server never reports stopped while this transfer is still
            // listed.
            threadEnded();
        }
    }

    /**
     * Swallows failures, so the remaining closes, the removal and threadEnded() still run.
     */
    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Already closed, or the last bytes could not be sent.
        }
    }

    /**
     * The listeners are called on whichever server thread ends last, not on the thread that called
     * stop().
     */
    private synchronized void threadEnded() {
        runningThreads--;
        // This can only be reached once the accepting thread has ended, because it holds one count
        // until then.
        if (runningThreads == 0) {
            state = State.STOPPED;
            for (StartStopListener listener : new ArrayList<StartStopListener>(listeners)) {
                listener.serverStopped();
            }
        }
    }

    public synchronized void registerServerStartStopListener(StartStopListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterServerStartStopListener(StartStopListener listener) {
        listeners.remove(listener);
    }
}
