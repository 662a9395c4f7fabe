/*
 * Streams an MP3 while it downloads. A DownloadTask writes the file to the song's cache path and
 * reports progress through onTaskChanged. Once enough bytes exist, the native decoder opens the
 * partial file and a 16-bit AudioTrack is started. A single DecodeThread then loops decoding
 * frames into pcmBuffer and writing them to the track, sleeping while it waits for more data. It
 * finishes when the file is complete and progress is near 1. The integer state, the cache flags
 * and audioTrack are shared between the download callbacks, the decode thread and the caller;
 * stateLock guards every use of audioTrack.
 */
package com.weibo.wemusic.player;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.media.decode.Mp3Decoder;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.DownloadTask;
import com.weibo.wemusic.download.TaskCallback;
import com.weibo.wemusic.download.TaskHolder;
import com.weibo.wemusic.download.TaskStateCallback;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.log.AppLogger;

/**
 * 流式播放器实现,依赖AudioTrack，libmad解码层
 * 
 */
public final class StreamPlayer implements TaskStateCallback, TaskCallback,
		Player {

	/**
	 * 下载任务 {@link DownloadTask}
	 */
	DownloadTask cacheTask;

	/**
	 * 音乐播放监听器
	 */
	PlayerListener listener;
	/**
	 * 歌曲总大小，字节
	 */
	long totalBytes;

	/**
	 * 解码线程
	 */
	private DecodeThread decodeThread;

	/**
	 * 播放对象
	 */
	AudioTrack audioTrack;

	/**
	 * 解码器对象
	 */
	Mp3Decoder decoder;

	/**
	 * 当前歌曲对象
	 */
	private Song currentSong;

	/**
	 * Before a track is opened, 4 × 32768 = 131072 downloaded bytes are needed to start decoding.
	 * After the first open this field holds the frame-based size, which then sets the threshold
	 * for later songs.
	 */
	private int bufferSize = 32768;

	/**
	 * 播放器状态：0空闲 1准备中 2播放中 3暂停 4停止 5错误
	 */
	int state = 0;

	/**
	 * 缓存完成标志
	 */
	boolean cacheComplete;

	/**
	 * pcm解码缓冲区对象
	 */
	short[] pcmBuffer;

	/**
	 * Held around every write, pause, play and release of audioTrack. A release from stop or
	 * release therefore cannot happen during the decode thread's write, and the write skips a
	 * track that has been set to null.
	 */
	final Object stateLock = new Object();

	/**
	 * Decode-thread events are posted here so that listener callbacks run on the main looper.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 需要解码？如果停止播放再播放的话，状态不能一变化
	 */
	protected boolean decodePending;

	/**
	 * 是否开始过解码
	 */
	protected boolean decodeStarted;

	/**
	 * 
	 * @param listener 播放监听器
	 */
	public StreamPlayer(PlayerListener listener) {
		this.listener = listener;
		decoder = new Mp3Decoder();
		decodeThread = new DecodeThread();
		// The thread starts at once but blocks in its wait loop, because paused starts out true.
		decodeThread.start();
	}

	/**
	 * 开始边听边下
	 */
	private void startCache() {
		// Resetting the flags makes the next onTaskChanged that crosses the threshold open the
		// decoder exactly once, since decodePending is cleared there.
		cacheComplete = false;
		decodePending = true;
		decodeStarted = false;
		state = 1;
		String songUrl = currentSong.getPlayUrl();
		AppLogger.info("StreamPlayer", "startCache：" + songUrl);
		cacheTask = new DownloadTask(songUrl, currentSong.getCacheListenPath());
		cacheTask.addTaskCallback((TaskCallback) this);
		cacheTask.setStateCallback((TaskStateCallback) this);
		cacheTask.execute(new RequestParams[] {});
	}

	@Override
	public void onStateChanged(TaskHolder taskHolder) {
		if (taskHolder != null) {
			DownloadTask task = taskHolder.getTask();
			totalBytes = cacheTask.getTotalSize();
			// The download counts as complete only when its state is not -1 and it has at least
			// totalBytes, with totalBytes known. Anything else is treated as a download failure
			// and reported as event 1005.
			if (taskHolder.getState() != -1
					&& task.getDownloadedSize() >= totalBytes && totalBytes > 0) {
				AppLogger.debug("StreamPlayer", "边听边下->下载完成:"
						+ currentSong.getCacheListenPath());
				// 缓存下载完成
				cacheComplete = true;
				// 当前已经开始解码并且播放出声音，后面不做同步播放处理;缓冲结束
				if (!decodeStarted) {
					// A download that completes before decoding ever started ends with an error.
					// For example, a 100000-byte file never reaches the 131072-byte threshold, and
					// a decoder open failure also leaves decodeStarted false.
					state = 5;
					listener.onEvent(1005);
				}
			} else {
				AppLogger.debug("StreamPlayer", "边听边下->下载失败:"
						+ currentSong.getCacheListenPath());
				state = 5;
				listener.onEvent(1005);
			}
		}
	}

	@Override
	public void onTaskChanged(DownloadTask task) {
		totalBytes = cacheTask.getTotalSize();
		// decodePending makes this block run once per download, at the first progress report with
		// at least bufferSize × 4 bytes on disk.
		if (task.getDownloadedSize() >= bufferSize * 4 && decodePending) {
			AppLogger.debug("StreamPlayer", "边听边下->下载到临界点，开始进行解码:"
					+ currentSong.getCacheListenPath());
			decodePending = false;
			if (decoder.open(currentSong
					.getCacheListenPath())) {
				AppLogger.debug("StreamPlayer", "libmad解码成功："
						+ currentSong.getCacheListenPath() + " "
						+ decoder.getFrameSize() + " " + decoder.getSampleRate() + " "
						+ decoder.getAudioBitrate());

				// getDuration uses the full content length and the decoder's bitrate; songs longer
				// than 600000 ms (ten minutes) are refused with event 1005.
				if (getDuration() > 10 * 60 * 1000) {
					state = 5;
					listener.onEvent(1005);
				} else {
					// The PCM buffer is rounded up to whole KiB beyond the frame size. For
					// example, frameSize 1152 gives (1 + 1) × 1024 = 2048, and the AudioTrack gets
					// 2048 × 4 bytes.
					bufferSize = (decoder.getFrameSize() / 1024 + 1) * 1024;
					pcmBuffer = new short[bufferSize];
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							decoder.getSampleRate(), decoder.getChannelConfig(),
							AudioFormat.ENCODING_PCM_16BIT, bufferSize * 4,
							AudioTrack.MODE_STREAM);
					audioTrack.play();
					decodeThread.decode();
					state = 2;
					listener.onResumed();
					decodeStarted = true;
				}
			} else {
				AppLogger.error("StreamPlayer", "libmad解码失败："
						+ currentSong.getCacheListenPath());
			}
		}
	}

	@Override
	public void play(final Song song) {
		// A missing song or empty play URL is reported as event 1000 without touching the current
		// playback.
		if (song == null || TextUtils.isEmpty(song.getPlayUrl())) {
			state = 5;
			listener.onEvent(1000);
			return;
		}
		AppLogger.debug("StreamPlayer", "播放歌曲：" + song.getSaveName());
		// stop runs while currentSong is still the old song, because stop may save and broadcast
		// that song's finished cache.
		stop();
		currentSong = song;
		startCache();
	}

	@Override
	public boolean isPreparing() {
		return state == 1;
	}

	@Override
	public boolean seekTo(int msec) {

		if (msec < 0) {
			return false;
		}

		{
			// The target byte is proportional to time and is clamped to what is already
			// downloaded. For example, with msec 60000, totalBytes 4000000 and duration 240000 the
			// target is 1000000. With only 600000 bytes cached, the seek goes to 600000 and
			// progress becomes 0.15.
			long seekToBytes = Math.round(msec * totalBytes * 1f / getDuration());

			long cachedBytes = 0;
			if (cacheTask != null) {
				cachedBytes = cacheTask.getDownloadedSize();
			}
			if (seekToBytes > cachedBytes) {
				seekToBytes = cachedBytes;
			}

			decoder.seekTo(seekToBytes);
			// seekFlag keeps the next decoded frame from overwriting this seeded progress value.
			decodeThread.seekTo(seekToBytes * 1f / totalBytes);
			return true;
		}

	}

	@Override
	public boolean isPlaying() {
		return state == 2;
	}

	@Override
	public boolean isPaused() {
		return state == 3;
	}

	@Override
	public boolean isStopped() {
		return state == 4 || state == 0;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void pause() {
		// The decode thread is told to pause first, and the track is paused only if it is playing;
		// state and the listener are updated either way.
		decodeThread.pause();
		synchronized (stateLock) {
			if (audioTrack != null
					&& audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.pause();
			}
		}
		state = 3;
		listener.onPaused();
	}

	@Override
	public void resume() {
		// If the download is gone or ended incomplete, the whole cache is restarted. Otherwise the
		// decode thread is woken to continue from its current position.
		if (!cacheComplete && (cacheTask == null || cacheTask.isFinished())) {
			startCache();
		} else {
			decodeThread.decode();
		}
		synchronized (stateLock) {
			if (audioTrack != null) {
				audioTrack.play();
			}
		}
		state = 2;
		listener.onResumed();
	}

	@Override
	public void stop() {
		// Progress is read before reset clears it, so the listener gets the position at which
		// playback stopped.
		float lastProgress = decodeThread.getProgress();
		decodeThread.reset();
		synchronized (stateLock) {
			if (audioTrack != null) {
				audioTrack.release();
				audioTrack = null;
			}
		}
		state = 4;
		listener.onProgress(lastProgress);
		AppLogger.info("StreamPlayer", "stopCache");
		if (cacheTask != null) {
			// 取消进度回调
			cacheTask.removeTaskCallback(this);
			// 取消状态回调
			cacheTask.setStateCallback((TaskStateCallback) null);
			// A complete download is kept. It is saved and broadcast here only if playback had not
			// reached 1.0, because the decode thread has already done so on completion. An
			// incomplete download is cancelled.
			if (cacheComplete && cacheTask.getDownloadedSize() >= totalBytes
					&& totalBytes > 0) {
				if (lastProgress < 1.0f) {
					notifyListenAndDownFinished();
				}
			} else {
				cacheTask.cancel();
			}
			cacheTask = null;
		}
	}

	@Override
	public void release() {
		decodeThread.quit();
		if (cacheTask != null) {
			cacheTask.cancel();
		}
		synchronized (stateLock) {
			if (audioTrack != null) {
				audioTrack.release();
				audioTrack = null;
			}
		}
		// After release the listener is null, so this player must not be used again.
		listener = null;
	}

	@Override
	public int getDuration() {
		long audioBitrate = decoder.getAudioBitrate();
		if (audioBitrate > 0) {
			// Duration in milliseconds treats the bitrate as bits per second after taking 128
			// bytes off the size. For example, 4000128 bytes at 128000 gives 4000000 × 8000 /
			// 128000 = 250000 ms. With no bitrate it returns 1, which keeps seekTo from dividing
			// by zero.
			return (int) ((totalBytes - 128) * 8 * 1000 / audioBitrate);
		}
		return 1;
	}

	@Override
	public int getCurrentPosition() {
		return Math.round(getDuration() * decodeThread.getProgress());
	}

	@Override
	public float getProgress() {
		return decodeThread.getProgress();
	}

	final class DecodeThread extends Thread {
		/**
		 * The thread starts paused and sleeps until decode is called; volatile makes flag changes
		 * from other threads visible to the loop.
		 */
		private volatile boolean paused = true;
		private volatile boolean stopped = false;
		private int count = 0;
		private float progress = 0.0f;
		private boolean seekFlag = false;

		private final Object waitLock = new Object();

		/**
		 * 所属播放器
		 */
		final StreamPlayer streamPlayer = StreamPlayer.this;

		DecodeThread() {
		}

		final void reset() {
			AppLogger.info("StreamPlayer", "DecodeThread->reset");
			paused = true;
			progress = 0.0f;
			count = 0;
		}

		final void seekTo(float progress) {
			this.seekFlag = true;
			this.progress = progress;
		}

		final void pause() {
			AppLogger.info("StreamPlayer", "DecodeThread->pause");
			paused = true;
		}

		final void decode() {
			AppLogger.info("StreamPlayer", "DecodeThread->decode");
			paused = false;
			synchronized (waitLock) {
				waitLock.notify();
			}
		}

		final void quit() {
			AppLogger.info("StreamPlayer", "DecodeThread->unregisterAll");
			stopped = true;
			synchronized (waitLock) {
				waitLock.notify();
			}
		}

		final float getProgress() {
			return progress;
		}

		@Override
		public final void run() {
			while (!stopped) {
				if (paused) {
					// Entering a pause resets the buffering back-off counter.
					count = 0;
					AppLogger.info("StreamPlayer", "DecodeThread->wait...");
					try {
						synchronized (waitLock) {
							// The loop re-checks the flags after each wake-up, so a notify that
							// arrives before the wait starts is not needed to resume.
							while (paused && !stopped) {
								waitLock.wait();
							}
						}
					} catch (InterruptedException e) {
					}
					AppLogger.info("StreamPlayer", "DecodeThread->wake up!");
				} else {
					int decoded = decoder.decode(pcmBuffer);
					// A decode error stops the loop until the next decode call and reports event
					// 1002.
					if (decoded == -1) {
						// 解码出错
						state = 5;
						mainHandler.post(new BufferEventNotifier(this));
						paused = true;
					} else if (decoded > 0) {
						synchronized (StreamPlayer.this.stateLock) {
							if (audioTrack != null) {
								audioTrack.write(pcmBuffer, 0,
										decoder.getFrameSize());
							}
						}
						// Progress is the decode return value as a fraction of totalBytes; for
						// example, 1000000 of 4000000 gives 0.25.
						if (totalBytes != 0 && !this.seekFlag) {
							progress = decoded * 1f / totalBytes;
						}
						this.seekFlag = false;
					} else {
						DownloadTask task = cacheTask;
						// With no frame decoded, playback counts as finished only when progress is
						// at least 0.99 and the whole file is on disk. The track is released, the
						// cache is saved and broadcast, state becomes stopped, and onCompleted is
						// posted.
						if (progress >= 0.99 && cacheComplete
								&& task != null && task.getDownloadedSize() >= totalBytes
								&& totalBytes > 0) {
							progress = 1.0f;
							// 播放完毕
							synchronized (stateLock) {
								if (audioTrack != null) {
									audioTrack.release();
									audioTrack = null;
								}
							}

							notifyListenAndDownFinished();
							state = 4;
							mainHandler.post(new CompletionNotifier(this));
							paused = true;
						} else {

							AppLogger
									.info("StreamPlayer",
											"DecodeThread->decode sleep");
							try {
								// 缓冲中，等待下载线程下载
								count++;
								if (cacheTask != null && !cacheTask.isFinished()) {
									// The wait for more data grows with repeated empty reads: one
									// second on tries 1 and 2, two seconds on tries 3 to 5, three
									// seconds from try 6.
									Thread.sleep(1000 * (count / 3 + 1)); // 根据count的值变化睡不同的时间
								} else {
									// No data and no running download means playback cannot
									// continue, so the thread pauses and posts event 1003.
									state = 5;
									mainHandler
											.post(new BufferStalledNotifier(
													this));
									paused = true;
								}
							} catch (InterruptedException e) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 通知边听边下完成
	 */
	final void notifyListenAndDownFinished() {
		// 完成，保存缓存
		currentSong.saveListen2Cache();
		// Sends the local "action_listen_and_down_finished" broadcast with the song under
		// "extra_song", after the listened file has been saved to the cache.
		Song song = currentSong;
		Intent broadcast2 = new Intent("action_listen_and_down_finished");
		broadcast2.putExtra("extra_song", song);
		LocalBroadcasts.sendBroadcast(broadcast2);
	}
}
