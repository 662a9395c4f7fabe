/*
 * Opens a TCP connection to a push server, either directly or through ProxySocket, and runs a
 * handshake before the instance can be used. The handshake sends a version message and reads the
 * server's encryption mode. Depending on that mode it sends an RC4 session key either in plain
 * form or wrapped with an RSA key that the server sends next. handshakeState then decides whether
 * sendMessageOnly and parseResponse pass payloads through the shared RC4 cipher. Each request
 * waits for its reply under a ten-second timer that closes the socket if it fires, which makes the
 * blocked read fail.
 */
package com.sina.push.connection;

import android.content.Context;

import com.sina.push.net.util.NetworkUtil;
import com.sina.push.exception.PushException;
import com.sina.push.message.C2SRC4KeyMessage;
import com.sina.push.message.VersionMessage;
import com.sina.push.store.Logger;
import com.sina.push.store.PushLogger;
import com.sina.push.store.PushPreferences;
import com.sina.push.store.PushUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.util.Timer;

public class SocketManager {

	protected Socket socket = null;
	
	private OutputStream outputStream = null;
	private BufferedInputStream inputStream = null;
	private byte[] sessionKey;
	private Context context;
	
	public SocketManager(String host, int port, Context context, boolean proxy) throws UnknownHostException, IOException, PushException{
		Logger.debug("SocketManager init,host:" + host + ",port:" + port);
		// The stored network type decides whether to try at all; UNKNOW aborts before any socket
		// is created.
		NetworkUtil.currentState = PushPreferences.getInstance(context).getNetworkType();
		if(NetworkUtil.currentState == NetworkUtil.ChannelState.UNKNOW) {
			Logger.debug("socket's connection is unopen");
			throw new IOException("NoSignalException");
		}
		// These static values are reset for every new connection, so they reflect only the latest
		// instance.
		counter = 0;
		encrypted = 0;
		String usrname = PushPreferences.getInstance(context).getProxyUsername();
		Logger.debug("SocketManager usrname:" + usrname);
		Logger.debug("SocketManager isProxy:" + proxy);
		
		// The proxy path needs both a stored proxy user name and the proxy flag; otherwise a
		// direct socket is used.
		if(null != usrname && proxy){
			ProxySocket proxySocket = new ProxySocket(new InetSocketAddress(host, port));
			proxySocket.setProxyUsername(usrname);
			this.socket = proxySocket.connect();
			Logger.info("Establish proxy socket: host=" + host + ", port=" + port);
			this.outputStream = socket.getOutputStream();
			this.inputStream = new BufferedInputStream(socket.getInputStream());
		}
		else {
			this.socket = new Socket();
			Logger.info("Establish normal socket.");
			// Zero means reads block without limit; in sendMessageWithTimeout the timer bounds the
			// wait instead.
			this.socket.setSoTimeout(0);
			InetSocketAddress address = new InetSocketAddress(host, port);
			// The connect attempt gives up after five seconds.
			this.socket.connect(address, 5000);
			Logger.info("Establish socket: host=" + host + ", port=" + port);
			this.outputStream = socket.getOutputStream();
			this.inputStream = new BufferedInputStream(socket.getInputStream());
		}
		this.context = context;
		// 1 means connected but not yet encrypting; HandShake moves it to 0 (failed), 2
		// (RSA-wrapped key) or 3 (plain key).
		this.handshakeState = 1;
		boolean connected = false;
		try {
			HandShake();
			connected = true;
		} finally {
			// Any exception from the handshake closes the socket before propagating.
			if (!connected) {
				shutDownConnection();
			}
		}
	}

	/**
	 * Process-wide values shared by all instances; encrypted becomes 1 after a key exchange and 0
	 * when the server selects mode 2.
	 */
	public static int counter = 0;
	public static int encrypted = 0;
	private int handshakeState = 1;
	
	/**
	 * Message type 1 means the protocol is incompatible and fails the handshake. Type 2 carries a
	 * six-byte trailer holding a four-byte version, an encryption mode and a compression mode. Any
	 * other type, a trailer of another length, or an unknown mode leaves state 1, so the
	 * connection goes ahead without encryption. A null or empty reply is only logged.
	 */
	private void HandShake() throws IOException, PushException{
			
		try {
			
			VersionMessage m = new VersionMessage();
			Logger.debug("握手发送版本::"+m );
			byte[] response = sendMessageWithTimeout(m.toPacket());
			if(null != response && response.length > 0){
				// The reply is parsed here directly, not through parseResponse, so it is never
				// decrypted.
				int sizeLength = parseSizeLength(response[0]);
				int bodyLength = parseLength(response, 0, sizeLength);
				BinaryPacket packet_received = new BinaryPacket(response, sizeLength, bodyLength);
				int msgType = packet_received.getMessageType();
				Logger.verbose("通知协议版本 MsgType = " + msgType);
				switch (msgType) {
					case 1: {
						Logger.fatal("通知协议不兼容 ");
						this.handshakeState = 0;
						break;
					}
					case 2: {
						byte[] cmdType = packet_received.getTrailer();
						if (cmdType.length == 6) {
							byte[] ver = new byte[4];
							System.arraycopy(cmdType, 0, ver, 0, 4);
							int version = PushUtils.bytesToInt(ver);
							
							byte encrytMode = cmdType[4];
							byte compressMode = cmdType[5];
							Logger.debug("通知协议版本、加密方式::[version=" + version + " encrytmode=" + encrytMode + " compressmode=" + compressMode+"]");
							switch ((int) encrytMode) {
								case 0: {
									// In mode 0 the server sends a second packet holding the RSA
									// modulus and exponent, each with its own variable-width size.
									// The packet goes through parseResponse while the state is
									// still 1, so it is read in plain form.
									byte[] responseData = readResponseData();
									BinaryPacket packet = parseResponse(responseData);
									final byte[] trailer = packet.getTrailer();
									
									int pos = 0;
									// For example, a trailer that starts 0x40 0x80 gives a
									// two-byte size of 128, so the next 128 bytes are the modulus
									// and pos moves to 130.
									final int lenSizeSign  = parseSizeLength(trailer[pos]);
									final int lenSign      = parseLength(trailer, pos, lenSizeSign);
									pos += lenSizeSign;
									
									byte[] byte_n = null;
									if (lenSign > 0) {
										byte_n = new byte[lenSign];
										System.arraycopy(trailer, pos, byte_n, 0, lenSign);
										pos += lenSign;
										PushUtils.dump("rsakey n", byte_n);
									}
									
									final int lenSizeExp  = parseSizeLength(trailer[pos]);
									final int lenExp      = parseLength(trailer, pos, lenSizeExp);
									pos += lenSizeExp;
									
									// If either length is zero, its array stays null and
									// exchangeRc4Key sends the key unwrapped.
									byte[] byte_e = null;
									if (lenExp > 0) {
										byte_e = new byte[lenExp];
										System.arraycopy(trailer, pos, byte_e, 0, lenExp);
										PushUtils.dump("rsakey e", byte_e);
									}
									

									if (exchangeRc4Key(byte_n, byte_e)) {
										encrypted = 1;
										// The state changes only after the exchange, so the key
										// message and its reply travel unencrypted, and every
										// payload after that is RC4-encrypted.
										this.handshakeState = 2;
									} else {
										this.handshakeState = 0;
									}
									break;
								}
								case 1: {
									if (exchangeRc4Key(null, null)) {
										encrypted = 1;
										this.handshakeState = 3;
									} else {
										this.handshakeState = 0;
									}
									break;
								}
								case 2: {
									encrypted = 0;
									break;
								}
								default:
									break;
							}
						}
						break;
					}
					default:
						break;
				}
				if(this.handshakeState == 0){
					throw new IOException("handshake failed");
				}else{
					Logger.debug("握手成功");
				}
			}else{
				Logger.warn("handshake responseData Null");
			}
		} catch (PushException e) {
			throw e;
		} catch (Exception e) {
			
			throw new IOException("HandShakeException");
		}
	}
	
	/**
	 * 由首字节的高两位得到长度字段所占字节数
	 */
	private static int parseSizeLength(byte _byte) {
		// For example, 0x40 gives marker 01 and so 2 size bytes, and 0xC0 gives 4.
		return ((_byte & 0xc0) >> 6 & 0x03) + 1;
	}
	
	/**
	 * Same decoding as BinaryPacket.decodeLength, but starting at offset.
	 */
	private static int parseLength(byte[] bytes, int offset, int sizeLength) {
		int length = 0;
		for(int i = offset; i < offset + sizeLength; i++) {
			if (i == offset) {
				length = (bytes[i] & 0x3f);
			} else {
				length = ((length << 8) | (bytes[i] & 0xff));
			}
		}
	    return length;
	}
	
	/**
	 * In states 2 and 3 the payload is decrypted in place inside the packet's own array, which
	 * advances the shared receive keystream. Each received frame must therefore pass through here
	 * exactly once and in arrival order.
	 */
	private BinaryPacket parseResponse(byte[] responseData) {
		BinaryPacket packet = null;
		if (responseData != null && responseData.length > 0) {
			int sizeLength = parseSizeLength(responseData[0]);
			int bodyLength = parseLength(responseData, 0, sizeLength);
			packet = new BinaryPacket(responseData,sizeLength,bodyLength);
			if(2 == this.handshakeState || this.handshakeState == 3){
				byte[] packetArray = packet.getPayloadBytes();
				packetArray = CryptoUtils.rc4Decrypt(packetArray);
				byte[] byte_array = packet.getData();
				
				int length = packet.getPayloadOffset();
				// The copy is guarded, so a length mismatch leaves the data as it was received.
				if (byte_array.length == length + packetArray.length) {
					System.arraycopy(packetArray, 0, byte_array, length, packetArray.length);
				}
				PushUtils.dump("decrytData", packet.getData());
			}
		}
		return packet;
	}
	
	private static void cancelTimer(Timer timer) {
		Logger.verbose("cancelTimer");
		if(timer != null)
		{
			timer.cancel();
		}
	}
	
	/**
	 * Creates a new session key, which also replaces the static cipher. When both RSA parts are
	 * given the key is OAEP-encrypted; otherwise the eight raw bytes are sent. Any non-null reply
	 * counts as acceptance, and its content is not inspected.
	 */
	private boolean exchangeRc4Key(byte[] byte_n, byte[] byte_e) throws IOException, PushException {
        sessionKey = CryptoUtils.generateRc4Key();
		
		byte[] keyBytes = this.sessionKey;
		if(byte_n != null && byte_e != null){
			PublicKey pk = CryptoUtils.createPublicKey(byte_n, byte_e);
			keyBytes = CryptoUtils.rsaEncrypt(sessionKey, pk);

			PushUtils.dump("rc4key", keyBytes);
		}
		C2SRC4KeyMessage rc4keyM = new C2SRC4KeyMessage(keyBytes);
		Logger.debug("握手发送RC4码::"+rc4keyM );
		BinaryPacket keyPacket = rc4keyM.toPacket();
		PushUtils.dump("握手发送RC4码:", keyPacket.getData());
		byte[] response = sendMessageWithTimeout(keyPacket);
		if(null == response){
			Logger.warn("send rc4key Err!");
			return false;
		}else{
			Logger.debug("接收到消息::rc4key ok");
			return true;
		}
	}

	private byte[] readResponseData() throws IOException, PushException {
		byte[] responseData;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// b holds at most four size bytes, which matches the widest size LengthEncoder produces.
		int cc = 4;
		int offset = 0;
		byte[] b = new byte[cc];
		Logger.verbose("得到服务器反馈数据前");
		// Reads one byte first, because its marker bits decide how many more size bytes to read.
		if (-1 == (cc = inputStream.read(b, 0, 1))) {
			throw new IOException("getResponseData reach end");
		}
		int sizeLength = parseSizeLength(b[0]);
		// read may return fewer bytes than asked for, so this loops until the whole size field is
		// in.
		while (cc < sizeLength) {
			int n = inputStream.read(b, cc, sizeLength - cc);
			if (-1 == n) {
				throw new IOException("getResponseData reach end");
			}
			cc += n;
		}
		Logger.verbose("得到服务器反馈数据后");
		baos.write(b, 0, cc);

		int bodyLength = parseLength(b, 0, sizeLength);
		// cc equals sizeLength here, so this is the body length; header 0x40 0x64 gives sizeLength
		// 2 and 100 bytes to read.
		int bufferLength = (sizeLength + bodyLength) - cc;

		Logger.verbose("getResponseData------sizeLength=" + sizeLength);
		Logger.verbose("getResponseData------dataLength=" + bodyLength);
		Logger.verbose("getResponseData------buffer Length=" + bufferLength);
		
		// Bodies larger than 100 KiB are refused before the buffer is allocated.
		if(bufferLength > 100 * 1024){
			throw new IOException("getResponseData overload");
		}
		final byte[] buffer = new byte[bufferLength];
		int remaining = bufferLength;

		// Loops over short reads; end of stream inside the body throws PushException, not the
		// IOException used for a truncated header. The returned array holds the size bytes
		// followed by the body.
		while (remaining > 0) {
			Logger.info("remaining=" + remaining);
			cc = inputStream.read(buffer, offset, remaining);
			if(-1 == cc){
				Logger.info("c==" + cc);
				throw new PushException("getResponseData.read error");
			}else{
				Logger.verbose("getResponseData.read------offset=" + offset);
				Logger.verbose("getResponseData.read------read size=" + cc);
				baos.write(buffer, offset, cc);
				offset = offset + cc;
				remaining = bufferLength - offset;
				Logger.verbose("getResponseData.read------remaining size=" + remaining);
				Logger.debug("当前接收消息大小::"+baos.size());
				PushUtils.dump("当前接收消息内容:", baos.toByteArray());
			}
		}
		baos.flush();
		Logger.debug("接收消息大小::"+baos.size());
		responseData = baos.toByteArray();
		baos.close();
		PushUtils.dump("接收消息内容:", responseData);
		return responseData;
	}
	
	/**
	 * The timer starts before the write, so both the write and the read are covered, and the
	 * finally cancels it on every path. PushException is rethrown as it is, and every other
	 * failure becomes a plain IOException.
	 */
	private byte[] sendMessageWithTimeout(BinaryPacket msg) throws IOException, PushException {
		byte[] responseData;
		Timer timeOutTimer = null;
		try {
			timeOutTimer = startTimeout();
			this.sendMessageOnly(msg);
			responseData = readResponseData();
		} catch (PushException e) {
			Logger.info( "sendMessageWithResp PushException", e);
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			Logger.info("sendMessageWithResp IOException", e);
			e.printStackTrace();
			throw  new IOException("sendMessageWithResp IOException");
		} catch (Exception e) {
			Logger.info("sendMessageWithResp Exception", e);
			e.printStackTrace();
			throw  new IOException("sendMessageWithResp IOException");
		} finally {
			Logger.debug("CancelTimer");
			cancelTimer(timeOutTimer);
		}
			
		return responseData;
	}

	
	// 超时后关闭连接
	private Timer startTimeout() throws Exception{
		try {
			Timer timeOutTimer = new Timer();
			// If it is not cancelled within ten seconds, TimeoutTask closes the socket from the
			// timer thread, which makes the blocked read throw.
			timeOutTimer.schedule( new TimeoutTask( this ), 10000L);
			return timeOutTimer;
		} catch (Exception e) {
			Logger.warn("timeOutTimer error");
			throw e;
		}
	}
	
	/**
	 * Reads the next frame with no timer, so it blocks until data arrives, the stream ends or the
	 * connection is shut down.
	 */
	public final BinaryPacket readMessage() throws IOException, PushException {
		byte[] rawData = readResponseData();
		if (rawData.length <= 0) {
			IOException e = new IOException("readBinMessage raw is null");
			PushLogger.getInstance(context).logError(e, "readBinMessage raw is null");
			throw e;
		}
		PushUtils.dump("接收到消息::", rawData);
		return parseResponse(rawData);
	}
	
	public final BinaryPacket sendMessageWithResponse(BinaryPacket packet) throws IOException, PushException {
		byte[] raw = sendMessageWithTimeout(packet);
		if (raw == null || raw.length <= 0) {
			throw new IOException("sendMessageWithResponse raw is null");
		}
		PushUtils.dump("sendMessageWithResponse 接收数据:",raw);
		return parseResponse(raw);
	}
	
	/**
	 * Synchronized because TimeoutTask calls it from the timer thread. Each step has its own catch
	 * so that close is still reached, and clearing socket turns later calls into no-ops.
	 */
	public final synchronized void shutDownConnection() {

		if (this.socket != null) {
			try {
				this.socket.shutdownInput();
			} catch (Exception e) {
				Logger.error("shutDownConnection shutdownInput error", e);
			}
			
			try {
				this.socket.shutdownOutput();
			} catch (Exception e) {
				Logger.error("shutDownConnection shutdownOutput error", e);
			}
			
			try {
				this.socket.close();
			} catch (IOException e) {
				Logger.error("shutDownConnection close error", e);
			}
			
			this.socket = null;
		}
	}

	public final void sendMessageOnly(BinaryPacket packet) throws IOException {
		PushUtils.dump("sendMessageOnly pre encrypt", packet.getData());
		// Encrypts in place: the packet's own array is overwritten with ciphertext, while the size
		// field and the three header bytes stay in plain form so the frame can still be delimited.
		if (2 == this.handshakeState || this.handshakeState == 3) {
			
			byte[] packetArray = packet.getPayloadBytes();
			packetArray = CryptoUtils.rc4Encrypt(packetArray);
			byte[] byte_array = packet.getData();
			
			final int length = packet.getPayloadOffset();
			if (byte_array.length == length + packetArray.length) {
				System.arraycopy(packetArray, 0, byte_array, length, packetArray.length);
			}
			PushUtils.dump("sendMessageOnly after encrypt", packet.getData());
		}
		
		byte[] data = packet.getData();
		// A null or empty array sends nothing.
		if (data != null && data.length > 0) {
			Logger.debug("数据发送大小::" + data.length);
			outputStream.write(data);
			outputStream.flush();
			Logger.debug("数据发送成功");
		}
	}
}
