// Stand-in for com.media.decode.Mp3Decoder, the native (JNI) MP3 decoder that StreamPlayer drives.
// This one is plain Java: it finds the frames of a local MP3 file itself and hands each complete
// frame on to JLayer (javazoom:jlayer) for decoding into 16-bit PCM. The file may still be growing
// (a download writes it while it plays): decode() then answers 0 until the next frame is complete.
package com.media.decode;

import android.media.AudioFormat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Mp3Decoder {

	// Bitrates in kbit/s by [lsf][layer - 1][index]; lsf is 1 for MPEG-2 and MPEG-2.5.
	private static final int[][][] BITRATES = {
			{ { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
					{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
					{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 } },
			{ { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
					{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 },
					{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } } };

	// Sample rates in Hz by [version bits][index]; version bits 1 is reserved.
	private static final int[][] SAMPLE_RATES = { { 11025, 12000, 8000 }, null,
			{ 22050, 24000, 16000 }, { 44100, 48000, 32000 } };

	private RandomAccessFile file;
	// Offset of the first byte after an ID3v2 tag at the start of the file.
	private long audioStart;
	// Offset of the next frame to decode.
	private long position;
	// False after open and seekTo, and after garbage: the next frame must then be confirmed by the
	// header that follows it.
	private boolean synced;
	// Header bits every frame of one stream shares: sync word, version, layer and sample rate.
	private static final int STREAM_BITS = 0xfffe0c00;
	private int streamMask;

	private int sampleRate;
	private int channels;
	private int frameSize;
	private int audioBitrate;

	private FrameFeed feed;
	private Bitstream bitstream;
	private Decoder decoder;
	private final byte[] headerBytes = new byte[4];

	public Mp3Decoder() {
	}

	/**
	 * Opens a local MP3 file, which may still be growing, and reads the stream format from its
	 * first frame. Any file opened before is closed first.
	 */
	public synchronized boolean open(String path) {
		close();
		sampleRate = 0;
		channels = 0;
		frameSize = 0;
		audioBitrate = 0;
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		try {
			file = new RandomAccessFile(path, "r");
			audioStart = skipId3v2();
			position = audioStart;
			synced = false;
			streamMask = 0;
			long first = findFrame();
			if (first < 0) {
				close();
				return false;
			}
			int header = readHeader(first);
			int lsf = lsf(header);
			int layer = layer(header);
			channels = ((header >>> 6) & 3) == 3 ? 1 : 2;
			sampleRate = sampleRate(header);
			audioBitrate = BITRATES[lsf][layer - 1][(header >>> 12) & 15] * 1000;
			int samplesPerFrame = layer == 1 ? 384 : (layer == 3 && lsf == 1 ? 576 : 1152);
			frameSize = samplesPerFrame * channels;
			resetDecoder();
			return true;
		} catch (IOException e) {
			close();
			return false;
		}
	}

	/**
	 * Decodes the next frame into pcm (getFrameSize() interleaved samples). Returns the byte offset
	 * in the file after that frame, 0 while the next frame is not completely in the file yet, and -1
	 * on an error.
	 */
	public synchronized int decode(short[] pcm) {
		if (file == null || pcm == null) {
			return -1;
		}
		try {
			long start = findFrame();
			if (start < 0) {
				return 0;
			}
			int length = frameLength(readHeader(start));
			byte[] frame = new byte[length];
			file.seek(start);
			file.readFully(frame);
			position = start + length;
			synced = true;
			feed.add(frame);
			int count = 0;
			try {
				Header header = bitstream.readFrame();
				if (header != null) {
					SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
					count = Math.min(Math.min(output.getBufferLength(), frameSize), pcm.length);
					System.arraycopy(output.getBuffer(), 0, pcm, 0, count);
				}
				bitstream.closeFrame();
			} catch (Exception e) {
				// A damaged frame plays as silence; decoding goes on from the next frame.
				resetDecoder();
			}
			for (int i = count; i < frameSize && i < pcm.length; i++) {
				pcm[i] = 0;
			}
			return (int) position;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Moves decoding to the first frame at or after byteOffset. Safe to call while another thread
	 * is in decode().
	 */
	public synchronized void seekTo(long byteOffset) {
		if (file == null) {
			return;
		}
		position = Math.max(byteOffset, audioStart);
		synced = false;
		resetDecoder();
	}

	/** Interleaved PCM samples each decode() fills, e.g. 2304 for stereo MPEG-1 Layer III. */
	public synchronized int getFrameSize() {
		return frameSize;
	}

	public synchronized int getSampleRate() {
		return sampleRate;
	}

	/** An AudioFormat.CHANNEL_OUT_* value. */
	public synchronized int getChannelConfig() {
		return channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
	}

	/** Bits per second of the first frame; 0 before a file is open. */
	public synchronized int getAudioBitrate() {
		return audioBitrate;
	}

	private void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
			}
		}
		file = null;
		feed = null;
		bitstream = null;
		decoder = null;
	}

	private void resetDecoder() {
		feed = new FrameFeed();
		bitstream = new Bitstream(feed);
		decoder = new Decoder();
	}

	private long skipId3v2() throws IOException {
		byte[] tag = new byte[10];
		file.seek(0);
		if (file.length() < 10) {
			return 0;
		}
		file.readFully(tag);
		if (tag[0] != 'I' || tag[1] != 'D' || tag[2] != '3') {
			return 0;
		}
		long size = ((tag[6] & 0x7f) << 21) | ((tag[7] & 0x7f) << 14) | ((tag[8] & 0x7f) << 7)
				| (tag[9] & 0x7f);
		// A footer (flag 0x10) adds another 10 bytes.
		return 10 + size + ((tag[5] & 0x10) != 0 ? 10 : 0);
	}

	/**
	 * Finds the start of the next complete frame from position on, skipping bytes that are not a
	 * frame. Until the stream is in sync, a frame only counts if a matching header follows it.
	 * Returns -1 when the file does not hold that much yet.
	 */
	private long findFrame() throws IOException {
		long length = file.length();
		while (position + 4 <= length) {
			int header = readHeader(position);
			if (isHeader(header) && (streamMask == 0 || (header & STREAM_BITS) == streamMask)) {
				long end = position + frameLength(header);
				if (end > length) {
					return -1;
				}
				if (synced) {
					return position;
				}
				if (end + 4 > length) {
					return -1;
				}
				int next = readHeader(end);
				if (isHeader(next) && (next & STREAM_BITS) == (header & STREAM_BITS)) {
					streamMask = header & STREAM_BITS;
					return position;
				}
			}
			// Not a frame here: resynchronise from the following byte.
			synced = false;
			position++;
		}
		return -1;
	}

	private int readHeader(long at) throws IOException {
		file.seek(at);
		file.readFully(headerBytes);
		return ((headerBytes[0] & 0xff) << 24) | ((headerBytes[1] & 0xff) << 16)
				| ((headerBytes[2] & 0xff) << 8) | (headerBytes[3] & 0xff);
	}

	private static boolean isHeader(int header) {
		return (header & 0xffe00000) == 0xffe00000 // sync
				&& ((header >>> 19) & 3) != 1 // version
				&& layer(header) != 4 // layer
				&& ((header >>> 12) & 15) != 0 && ((header >>> 12) & 15) != 15 // bitrate
				&& ((header >>> 10) & 3) != 3; // sample rate
	}

	private static int layer(int header) {
		return 4 - ((header >>> 17) & 3);
	}

	private static int lsf(int header) {
		return ((header >>> 19) & 3) == 3 ? 0 : 1;
	}

	private static int sampleRate(int header) {
		return SAMPLE_RATES[(header >>> 19) & 3][(header >>> 10) & 3];
	}

	/** Whole frame length in bytes, header included. */
	private static int frameLength(int header) {
		int layer = layer(header);
		int lsf = lsf(header);
		int bitrate = BITRATES[lsf][layer - 1][(header >>> 12) & 15] * 1000;
		int rate = sampleRate(header);
		int padding = (header >>> 9) & 1;
		if (layer == 1) {
			return (12 * bitrate / rate + padding) * 4;
		}
		if (layer == 3 && lsf == 1) {
			return 72 * bitrate / rate + padding;
		}
		return 144 * bitrate / rate + padding;
	}

	/**
	 * The bytes JLayer reads: whole frames, added one at a time. When they are used up it reports
	 * the end of the data, and reads again once another frame has been added.
	 */
	private static final class FrameFeed extends InputStream {
		private byte[] data = new byte[0];
		private int offset;

		void add(byte[] frame) {
			byte[] joined = new byte[data.length - offset + frame.length];
			System.arraycopy(data, offset, joined, 0, data.length - offset);
			System.arraycopy(frame, 0, joined, data.length - offset, frame.length);
			data = joined;
			offset = 0;
		}

		@Override
		public int read() {
			return offset < data.length ? data[offset++] & 0xff : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) {
			if (len == 0) {
				return 0;
			}
			if (offset >= data.length) {
				return -1;
			}
			int count = Math.min(len, data.length - offset);
			System.arraycopy(data, offset, b, off, count);
			offset += count;
			return count;
		}

		@Override
		public int available() {
			return data.length - offset;
		}
	}
}
