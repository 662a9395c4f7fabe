/*
 * Opens the socket the push client talks over, either directly or through the system proxy.
 * connect picks the route. For a proxy, handshake negotiates login and asks the proxy to reach
 * target. skip then throws away the rest of the proxy's reply. A user name must be set before
 * connect for it to be sent.
 */
package com.sina.push.connection;

import android.text.TextUtils;

import com.sina.push.store.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A socket to the push server through the device's SOCKS5 proxy (android.net.Proxy's default
 * host and port), authenticating with the proxy user name and an empty password. Without a
 * proxy configured it connects directly.
 */
final class ProxySocket {

	private final InetSocketAddress target;

	private String proxyUsername;

	ProxySocket(InetSocketAddress target) {
		this.target = target;
	}

	final void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	@SuppressWarnings("deprecation")
	final Socket connect() throws IOException {
		String proxyHost = android.net.Proxy.getDefaultHost();
		int proxyPort = android.net.Proxy.getDefaultPort();
		Socket socket = new Socket();
		// A missing host or a port of zero or below means no proxy. Each connect attempt waits at
		// most 5000 ms.
		if (TextUtils.isEmpty(proxyHost) || proxyPort <= 0) {
			Logger.info("ProxySocket: no proxy, connect directly");
			socket.connect(target, 5000);
			return socket;
		}
		socket.connect(new InetSocketAddress(proxyHost, proxyPort), 5000);
		try {
			handshake(socket);
		} catch (IOException e) {
			// The caller never receives this socket, so it is closed here before the error is
			// rethrown.
			socket.close();
			throw e;
		}
		return socket;
	}

	/**
	 * RFC 1928 greeting and CONNECT by domain name, with RFC 1929 user/password authentication
	 * when the proxy asks for it.
	 */
	private void handshake(Socket socket) throws IOException {
		OutputStream out = socket.getOutputStream();
		DataInputStream in = new DataInputStream(socket.getInputStream());

		// Version 5, offering two methods: 0 (no authentication) and 2 (user name and password).
		out.write(new byte[] { 5, 2, 0, 2 });
		out.flush();
		byte[] choice = new byte[2];
		in.readFully(choice);
		if (choice[0] != 5) {
			throw new IOException("socks5 bad version " + choice[0]);
		}
		if (choice[1] == 2) {
			byte[] user = (proxyUsername == null ? "" : proxyUsername).getBytes("UTF-8");
			byte[] auth = new byte[3 + user.length];
			// The sub-negotiation is version 1, name length, name, then a zero-length password;
			// user "ab" gives 1, 2, 'a', 'b', 0.
			auth[0] = 1;
			auth[1] = (byte) user.length;
			System.arraycopy(user, 0, auth, 2, user.length);
			auth[2 + user.length] = 0;
			out.write(auth);
			out.flush();
			byte[] status = new byte[2];
			in.readFully(status);
			if (status[1] != 0) {
				throw new IOException("socks5 auth failed");
			}
		} else if (choice[1] != 0) {
			throw new IOException("socks5 no acceptable method");
		}

		byte[] host = target.getHostName().getBytes("UTF-8");
		int port = target.getPort();
		// Seven fixed bytes plus the name: version, command 1 (connect), reserved, type 3
		// (domain), name length, name, then the port high byte first; port 8080 ends with 0x1F,
		// 0x90.
		byte[] request = new byte[7 + host.length];
		request[0] = 5;
		request[1] = 1;
		request[2] = 0;
		request[3] = 3;
		request[4] = (byte) host.length;
		System.arraycopy(host, 0, request, 5, host.length);
		request[5 + host.length] = (byte) (port >> 8);
		request[6 + host.length] = (byte) port;
		out.write(request);
		out.flush();

		byte[] reply = new byte[4];
		in.readFully(reply);
		if (reply[1] != 0) {
			throw new IOException("socks5 connect failed " + reply[1]);
		}
		int addressLength;
		// After the 4-byte header comes the bound address: 4 bytes (IPv4), 16 (IPv6) or
		// length-prefixed (name). It and the 2-byte port are dropped so the stream starts at
		// tunnelled data.
		switch (reply[3]) {
		case 1:
			addressLength = 4;
			break;
		case 4:
			addressLength = 16;
			break;
		case 3:
			addressLength = in.readUnsignedByte();
			break;
		default:
			throw new IOException("socks5 bad address type " + reply[3]);
		}
		skip(in, addressLength + 2);
	}

	private static void skip(InputStream in, int count) throws IOException {
		for (int i = 0; i < count; i++) {
			if (in.read() < 0) {
				throw new IOException("socks5 reply truncated");
			}
		}
	}
}
