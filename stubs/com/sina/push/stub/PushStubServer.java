/*
 * Stands in for the push (MPS) server, which sends to devices and cannot be reached here. It listens on
 * 127.0.0.1 (port 8080 by default, the client's MpsConnection.SERVER_PORT) and speaks the wire format of
 * com.sina.push.connection.SocketManager and the message classes: a packet is a length (LengthEncoder form),
 * a three-byte header (flag, type, sequence) and a payload; strings and byte arrays carry such a length,
 * ints are big-endian. It answers the version handshake with plain RC4 (mode 1), takes the client's RC4 key
 * and from then on RC4-codes each payload, one stream per direction. It answers connect (21) with an auth
 * packet (23) naming the device's gdid (the one the client sent, else a new one), login (14) with a login
 * result (15) and heartbeats (16) with a heartbeat packet (17), and records push feedback (18). send() hands
 * the logged-in client a push message (19) asking for feedback; messages given before the login wait for it.
 * Only the JDK is used.
 */
package com.sina.push.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushStubServer {

    public static final int DEFAULT_PORT = 8080;

    /** Heartbeat interval the server asks for, in seconds. */
    static final int HEARTBEAT_SECONDS = 270;

    private final AtomicInteger ids = new AtomicInteger();
    private final List<String> pending = new ArrayList<String>();
    /** Ids of the messages the client confirmed with push feedback. */
    public final List<String> acknowledged = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket serverSocket;
    private Session session;
    private String gdid;
    private int heartbeats, logins;

    public PushStubServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public PushStubServer start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 5);
        daemon("PushStubServer", new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Session s = new Session(serverSocket.accept());
                        daemon("PushStubSession", s);
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        Session s;
        synchronized (this) {
            s = session;
            session = null;
            notifyAll();
        }
        if (s != null) {
            s.close();
        }
    }

    /** Sends a push message (the JSON text the client's PacketParser reads); returns its message id. */
    public String send(String pushMsgJson) throws IOException {
        String msgId = "stub-" + ids.incrementAndGet();
        Session s;
        synchronized (this) {
            s = session;
            if (s == null) {
                pending.add(msgId);
                pending.add(pushMsgJson);
                return msgId;
            }
        }
        s.push(msgId, pushMsgJson);
        return msgId;
    }

    /** Waits until a client has logged in; returns its gdid, or null on timeout. */
    public synchronized String awaitLogin(long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (session == null && System.nanoTime() < end) {
            TimeUnit.NANOSECONDS.timedWait(this, end - System.nanoTime());
        }
        return session == null ? null : gdid;
    }

    public synchronized int getHeartbeats() {
        return heartbeats;
    }

    /** How many times a client has logged in (a reconnect logs in again). */
    public synchronized int getLogins() {
        return logins;
    }

    private synchronized void loggedIn(Session s, String loginGdid) throws IOException {
        if (session != null && session != s) {
            session.close();
        }
        session = s;
        gdid = loginGdid;
        logins++;
        notifyAll();
        for (int i = 0; i < pending.size(); i += 2) {
            s.push(pending.get(i), pending.get(i + 1));
        }
        pending.clear();
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** One client connection. */
    private final class Session implements Runnable {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private Rc4 decoder, encoder;
        private int sequence;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                while (true) {
                    int first = in.readUnsignedByte();
                    int length = first & 0x3f;
                    for (int k = (first >> 6) & 3; k > 0; k--) {
                        length = (length << 8) | in.readUnsignedByte();
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    byte[] payload = Arrays.copyOfRange(body, 3, body.length);
                    handle(body[1], decoder == null ? payload : decoder.crypt(payload));
                }
            } catch (IOException e) {
                close();
                synchronized (PushStubServer.this) {
                    if (session == this) {
                        session = null;
                    }
                }
            }
        }

        private void handle(int type, byte[] payload) throws IOException {
            Reader r = new Reader(payload);
            switch (type) {
            case 0: // version: protocol 1, RC4 key sent in the clear (mode 1), no compression
                write(2, new byte[] {0, 0, 0, 1, 1, 0});
                break;
            case 4: { // the client's RC4 key; the acknowledgement still goes out plain
                byte[] key = r.bytes();
                write(5, new byte[0]);
                decoder = new Rc4(key);
                encoder = new Rc4(key);
                break;
            }
            case 21: { // connect: aid gdid ua appId gsid uid tokenId master
                String aid = r.string(), sentGdid = r.string();
                Writer w = new Writer().integer(0, 1);
                w.string(aid.isEmpty() ? "aid-" + Integer.toHexString(socket.getPort()) : aid);
                w.string(sentGdid.isEmpty() ? "gdid-" + System.currentTimeMillis() : sentGdid);
                write(23, w.string("").integer(0, 2).bytes());
                break;
            }
            case 14: // login: gdid appId aid master [appVersion]
                write(15, new byte[] {0});
                loggedIn(this, r.string());
                break;
            case 16: // heartbeat
                synchronized (PushStubServer.this) {
                    heartbeats++;
                }
                write(17, new Writer().integer(HEARTBEAT_SECONDS, 2).bytes());
                break;
            case 18: // push feedback: msgid aid
                acknowledged.add(r.string());
                break;
            default: // click/delete/action feedback, uploads: taken without a reply
                break;
            }
        }

        void push(String msgId, String json) throws IOException {
            write(19, new Writer().integer(1, 1).string(msgId).string(json).bytes());
        }

        private synchronized void write(int type, byte[] payload) throws IOException {
            byte[] data = encoder == null ? payload : encoder.crypt(payload);
            byte[] body = new Writer().integer(encoder == null ? 0 : 1, 1).integer(type, 1).integer(sequence++ & 0xff, 1)
                    .raw(data).bytes();
            out.write(new Writer().length(body.length).raw(body).bytes());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        byte[] bytes() {
            if (pos >= data.length) {
                return new byte[0];
            }
            int first = data[pos++] & 0xff, length = first & 0x3f;
            for (int k = (first >> 6) & 3; k > 0; k--) {
                length = (length << 8) | (data[pos++] & 0xff);
            }
            byte[] b = Arrays.copyOfRange(data, pos, Math.min(data.length, pos + length));
            pos += length;
            return b;
        }

        String string() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }
    }

    private static final class Writer {
        private final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Writer integer(int value, int width) {
            for (int i = width - 1; i >= 0; i--) {
                b.write(value >> (i * 8));
            }
            return this;
        }

        /** A length whose first byte's top two bits count the bytes that follow. */
        Writer length(int n) {
            if (n > 0x3fffff) {
                return integer(n | 0xc0000000, 4);
            }
            if (n > 0x3fff) {
                return integer(n | 0x800000, 3);
            }
            return n > 0x3f ? integer(n | 0x4000, 2) : integer(n, 1);
        }

        Writer raw(byte[] data) {
            b.write(data, 0, data.length);
            return this;
        }

        Writer string(String s) {
            byte[] d = s.getBytes(StandardCharsets.UTF_8);
            return length(d.length).raw(d);
        }

        byte[] bytes() {
            return b.toByteArray();
        }
    }

    /** RC4, one stream per direction. */
    private static final class Rc4 {
        private final int[] s = new int[256];
        private int i, j;

        Rc4(byte[] key) {
            for (int k = 0; k < 256; k++) {
                s[k] = k;
            }
            for (int k = 0, y = 0; k < 256; k++) {
                y = (y + (key[k % key.length] & 0xff) + s[k]) & 0xff;
                int t = s[k];
                s[k] = s[y];
                s[y] = t;
            }
        }

        byte[] crypt(byte[] data) {
            byte[] o = data.clone();
            for (int n = 0; n < o.length; n++) {
                i = (i + 1) & 0xff;
                j = (j + s[i]) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                o[n] ^= s[(s[i] + s[j]) & 0xff];
            }
            return o;
        }
    }
}
