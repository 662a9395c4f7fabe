package com.weibo.wemusic;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The phone's audio output: takes the 16-bit PCM StreamPlayer writes and plays it out at its
 * sample rate against the app's clock, as a streaming AudioTrack does (it blocks while its
 * buffer is full; here for at most 20 ms at a time, as the app's clock only moves on when the
 * test lets the main looper run). robolectric.properties gives it to every test, so a streamed song
 * lasts as long on the app's clock as it does on a phone.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
	static volatile int sampleRate;
	static volatile int channels;
	static volatile long samples;
	static volatile long loudSamples;
	@RealObject
	private AudioTrack track;
	private long frames;
	private long startClock = -1;

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		sampleRate = track.getSampleRate();
		channels = track.getChannelCount();
		for (int i = offset; i < offset + size; i++) {
			if (Math.abs(data[i]) > 1000) {
				loudSamples++;
			}
		}
		samples += size;
		if (startClock < 0) {
			startClock = SystemClock.uptimeMillis();
		}
		frames += size / channels;
		long due = startClock + frames * 1000L / sampleRate - 200L;
		long giveUp = System.currentTimeMillis() + 20L;
		while (SystemClock.uptimeMillis() < due && System.currentTimeMillis() < giveUp) {
			try {
				Thread.sleep(2L);
			} catch (InterruptedException e) {
				break;
			}
		}
		return size;
	}
}
