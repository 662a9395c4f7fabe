/*
 * Frames push-protocol packets: PacketBuilder appends a three-byte header and the fields, then
 * build prefixes the body with a variable-width size from LengthEncoder and wraps the result in a
 * BinaryPacket. A packet's array holds the size bytes, then a message id, a type and a reserved
 * byte, then the payload, and every accessor computes its offsets from that layout. SocketManager
 * copies the payload region out, encrypts or decrypts it, and writes it back into the array that
 * getData returns, since getData hands out the field itself rather than a copy.
 */
package com.sina.push.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.sina.push.store.Logger;

public final class BinaryPacket {

	private int sizeLength; // 编码：消息length字段所占字节数
	private final int reservedA = 1; // 编码：头部字段所占字节数
	private final int reservedB = 1; // 编码：头部字段所占字节数
	private final int reservedC = 1; // 编码：头部字段所占字节数

	private int payloadLength = 0;
	private int bodyLength = 3;

	private byte[] data; // 报文数据：消息length字段 + 消息len字段后的数据


	/**
	 * Called by build: the body is everything after the size bytes, and the payload is the body
	 * minus the three header bytes.
	 */
	private BinaryPacket(int sizeLength, byte[] data) {
		super();
		this.sizeLength = 1;
		this.sizeLength = sizeLength;

		this.bodyLength = data.length - sizeLength;
		this.payloadLength = (this.bodyLength - this.reservedA - this.reservedB - this.reservedC);

		this.data = data;
	}

	/**
	 * Wraps a frame that has already been received; the payload length comes from the whole
	 * array's size minus the size bytes and the three header bytes.
	 */
	public BinaryPacket(byte[] data, int sizeLength, int bodyLength) {
		this.data = data;
		this.sizeLength = sizeLength;
		this.bodyLength = bodyLength;
		payloadLength = (this.data.length - sizeLength - this.reservedA - this.reservedB - this.reservedC);
	}

	/** 解码：消息len字段的数据部分 **/
	public final int decodeLength() {
		// The first size byte loses its two marker bits and the remaining bytes are appended
		// big-endian, so size bytes 0x40 0x64 give (0x00 << 8) | 0x64 = 100.
		int length = 0;
		for (int i = 0; i < sizeLength; i++) {
			if (i == 0) {
				length |= ((data[i] & 0x3f) << (8 * (sizeLength - 1 - i)));
			}
			else {
				length |= ((data[i] & 0xff) << (8 * (sizeLength - 1 - i)));
			}
		}
		return length;
	}

	/** 获取消息类型 **/
	public final int getMessageType() {
		// Skips the size bytes and the message id and returns the type byte, which is
		// sign-extended to an int.
		return data[sizeLength + reservedA];
	}

	/** 获取消息Payload Offset **/
	public final int getPayloadOffset() {
		return sizeLength + reservedA + reservedB + reservedC;
	}

	/** 获取消息body数据部分 **/
	public final byte[] getTrailer() {
		// The offset equals sizeLength plus the three header bytes; the result is null when fewer
		// than four bytes come before the payload.
		final int offset = data.length - payloadLength;
		if (offset < 4) {
			return null;
		}

		final byte[] trailer = new byte[payloadLength];
		System.arraycopy(this.data, offset, trailer, 0, payloadLength);

		return trailer;
	}

	/** 获取消息Payload数据 **/
	public final byte[] getPayloadBytes() {
		final int len = payloadLength;
		final int offset = getPayloadOffset();

		// Returns a copy, so callers must write any changes back into getData() themselves.
		final byte[] data = new byte[len];
		System.arraycopy(this.data, offset, data, 0, len);

		return data;
	}

	public final byte[] getData() {
		return data;
	}

	/**
	 * 报文编码类
	 */
	public static final class PacketBuilder {
		private java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
		private int size = 0;

		public PacketBuilder(byte msgId, byte type, byte rsv) {
			writeByte(msgId);
			writeByte(type);
			writeByte(rsv);
		}

		private void writeByte(byte b) {
			buffer.write(b);
			size += 1;
		}

		private void writeBytes(byte[] data) {
			final int length = data.length;
			try {
				buffer.write(data);
				size += length;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		/** 按指定字节数写入整数（大端序） **/
		public final PacketBuilder writeInt(int i, int length) {
			byte[] b = new byte[length];
			for (int n = b.length - 1; n >= 0; n--) {
				// Keeps only the low length bytes, most significant first: writeInt(0x01020304, 2)
				// writes 0x03 0x04.
				b[n] = (byte)((i >> (((b.length - 1) - n) * 8)) & 0xFF);
			}
			writeBytes(b);
			return this;
		}

		public final PacketBuilder writeLong(long l) {
			byte[] b = new byte[8];
			for (int i = 0; i < 8; i++) {
				// Big-endian, so byte 0 holds bits 63 to 56.
				b[i] = (byte)(l >>> (56 - i * 8));
			}
			writeBytes(b);
			return this;
		}

		public final PacketBuilder writeString(String s) {
			// Null and empty strings both encode as a single zero length byte; otherwise the bytes
			// in the platform default charset follow their encoded length.
			if (s == null || s.length() == 0) {
				writeByte((byte)((0 & 0xFF)));
			}
			else {
				byte[] strBytes = s.getBytes();
				writeBytes(LengthEncoder.encodeLength(strBytes.length));
				writeBytes(strBytes);
			}
			return this;
		}

		public final PacketBuilder writeByteArray(byte[] data) {
			// A null array writes nothing at all, not even a zero length.
			if(data != null) {
				writeBytes(LengthEncoder.encodeLength(data.length));
				writeBytes(data);
			}
			return this;
		}

		public final BinaryPacket build() {
			final byte[] body = buffer.toByteArray();
			int length = body.length;

			final byte[] len = LengthEncoder.encodeLength(length);
			int sizeLength = len.length;

			final byte[] data = new byte[sizeLength + length];
			System.arraycopy(len, 0, data, 0, sizeLength);
			System.arraycopy(body, 0, data, sizeLength, length);

			try {
				// Closing a ByteArrayOutputStream has no effect on bytes that have already been
				// collected.
				buffer.close();
			}
			catch (IOException e) {
				Logger.warn(e.getMessage());
			}

			return new BinaryPacket(sizeLength, data);
		}
	}

	/** 公共方法类：长度编码器 **/
	public static final class LengthEncoder {

		public static byte[] encodeLength(int length) {
			int sizeLength;
			// The two high bits of the first output byte record the width: 00 for one byte (up to
			// 63), 01 for two (up to 16383), 10 for three and 11 for four. For example, 100
			// becomes 0x4064 and is written as 0x40 0x64.
			if(length > 0x003fffff) {
				sizeLength = 4;
				length |= 0xc0000000;
			}
			else if(length > 0x00003fff) {
				sizeLength = 3;
				length |= 0x00800000;
			}
			else if(length > 0x0000003f) {
				sizeLength = 2;
				length |= 0x00004000;
			}
			else {
				sizeLength = 1;
			}

			byte[] len = new byte[sizeLength];

			for(int i = len.length - 1; i >= 0; i--) {
				len[i] = (byte)((length >> (((len.length - 1) - i) * 8)) & 0xFF);
			}

			return len;
		}
	}
}
