/*
 * Reads song metadata from an MP3 file in two steps. The constructor opens the file, checks the
 * first three bytes for "ID3", reads the version byte, the syncsafe tag size and the header flags
 * to find where the first frame starts, and then reads the last 128 bytes. parse() walks
 * ID3v2.3/2.4 frames from frameOffset up to tagSize, filling title, album, year, artist, lyrics
 * and cover. It then fills any still-missing title, artist or album from that trailing block when
 * it starts with "TAG". The file stays open between the two calls and parse closes it, and the
 * getters return null until parse has set parsed.
 */
package com.weibo.wemusic.util.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weibo.wemusic.util.log.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * MP3音频文件ID3标签解析器
 */
public final class Id3TagParser {
    /**
	 * ID3解析同步标识数据
	 */
	private static final byte[] unsyncMarker = new byte[] { (byte)0xff, 0x00 };

	/**
	 * Opened by the constructor and left open for parse, which closes it at the end.
	 */
	private RandomAccessFile 	file;

	private byte[] 				id3v1Bytes = null;
	private boolean 			parsed = false;
	/**
	 * Tag size from the header, decoded seven bits per byte; parse compares the frame position
	 * against it to decide when to stop.
	 */
	private int 				tagSize = 0;
	/**
	 * File position of the first frame: 10 after the fixed header, or further when an extended
	 * header is present.
	 */
	private int 				frameOffset = 0;
	private boolean 			unsynchronised = false;
	private String 				version;
	/**
	 * Scratch value reused for the "ID3" magic, each four-character frame ID and the "TAG" marker.
	 */
	private String 				frameId;

	private String 				title;
	private String 				artist;
	private String 				album;
	private Bitmap 				cover;
	private String 				lyrics;
	private String 				year;	

	public Id3TagParser(final String filename) {
		File f = new File(filename);
		if (f.exists()) {
			try {
				file = new RandomAccessFile(f, "r");
				byte[] b = new byte[3];
				file.read(b);
				frameId = new String(b).trim();
				if (frameId != null && frameId.equals("ID3")) {
					byte[] size = new byte[4];
					byte[] version = new byte[3];
					file.seek(3);
					file.read(version);
					file.seek(6);
					file.read(size);
					// Only the low seven bits of each byte count, so bytes 00 00 02 01 give 2*0x80
					// + 1 = 257.
					tagSize = ((size[0] & 0x7F) * 0x200000) + ((size[1] & 0x7F) * 0x4000) + ((size[2] & 0x7F) * 0x80) + (size[3] & 0x7F);
					frameOffset = 10;
					// version[2] is the header flags byte, and 0x40 marks an extended header. In
					// v2.3 its size is a plain 32-bit big-endian number that excludes its own four
					// bytes, hence 10 + 4 + gap; (b + 256) % 256 maps a signed byte to 0..255.
					if (version[0] == 3) {
						this.version = "ID3v2.3";
						if ((version[2] & 0x40) != 0) {
							file.seek(10);
							file.read(size);
							int gap = ((size[0] + 256) % 256) * 0x1000000 + ((size[1] + 256) % 256) * 0x10000 + ((size[2] + 256) % 256) * 0x100 + ((size[3] + 256) % 256);
							frameOffset = 10 + 4 + gap;
						}
					}
					// In v2.4 the extended header size is syncsafe and already counts its own four
					// bytes, so nothing is added beyond it.
					if (version[0] == 4) {
						this.version = "ID3v2.4";
						if ((version[2] & 0x40) != 0) {
							file.seek(10);
							file.read(size);
							int gap = ((size[0] & 0x7F) * 0x200000) + ((size[1] & 0x7F) * 0x4000) + ((size[2] & 0x7F) * 0x80);
							frameOffset = 10 + gap + (size[3] & 0x7F);
						}
					}
					// Any other major version gets this generic label, which parse does not walk,
					// so only the ID3v1 block is used.
					if (this.version == null) {
						this.version = "ID3v2";
					}
					if ((version[2] & 0x80) != 0) {
						unsynchronised = true;
					}
				} else {
					// A file without the "ID3" magic is labelled ID3v1 whether or not it has a
					// trailer; parse checks for "TAG" itself.
					this.version = "ID3v1";
				}
				// 文件末尾128字节为ID3v1标签
				id3v1Bytes = new byte[128];
				// A file shorter than 128 bytes makes this seek offset negative, and the resulting
				// exception lands in the catch below.
				file.seek(f.length() - id3v1Bytes.length);
				file.read(id3v1Bytes);
			} catch (Exception e) {
				AppLogger.debug("Exception", e.getMessage() + "");
				try {
					if (file != null) {
						file.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// A null version makes parse return at once.
				version = null;
			}
		}
	}

	/**
	 * 从指定的查找数据{@code what}在{@code data}数组中的索引位置
	 * @param data		被查找的数组
	 * @param what		查找的数据
	 * @return 索引位置,找不到时返回-1
	 */
	private static int indexOf(final byte[] data, final byte[] what) {
		// Plain search that returns the first match; when what is longer than data the loop never
		// runs and -1 is returned.
		if (data == null || what == null) {
			return -1;
		} else {
			for (int i = 0; i <= data.length - what.length; i++) {
				int j = 0;
				while (j < what.length && data[i + j] == what[j]) {
					j++;
				}
				if (j == what.length) {
					// we found what we were looking for
					return i;
				}
			}
			return -1;
		}
	}
    
	/**
	 * 解析专辑封面
	 * @param coverData
	 */
	private void decodeCover(final byte[] coverData) {
		// Scans for a JPEG start (FF D8) or a PNG signature start and copies everything from there
		// to the end of the array, so the picture header fields in front of the image are dropped.
		try {
			int n1 = 0, start = 0;
			byte[] coverImage = null;
			for (; n1 + 1 < coverData.length; n1++) {
				if ((coverData[n1] == (byte)0xff && coverData[n1 + 1] == (byte)0xd8)
						|| (n1 + 3 < coverData.length && coverData[n1] == (byte)0x89 && coverData[n1 + 1] == 'P'
						&& coverData[n1 + 2] == 'N' && coverData[n1 + 3] == 'G')) {
					coverImage = new byte[coverData.length - n1];
					for (int n2 = 0; n2 < coverImage.length; n2++, start++) {
						coverImage[n2] = coverData[n1 + start];
					}
					break;
				}
			}

			if (coverImage != null) {
				cover = BitmapFactory.decodeByteArray(coverImage, 0, coverImage.length);
			}
		} catch (OutOfMemoryError e) {
			cover = null;
		}
	}

	/**
	 * 获取歌曲名
	 * @return 返回歌曲名
	 */
	public final String getTitle() {
		// The getters return null until parse has found an ID3v2.3/2.4 header or a "TAG" block.
		return parsed ? title : null;
	}

	/**
	 * 获取演唱者
	 * @return 返回演唱者
	 */
	public final String getArtist() {
		return parsed ? artist : null;
	}
	
	/**
	 * 获取专辑名
	 * @return 返回专辑名
	 */
	public final String getAlbum() {
		return parsed ? album : null;
	}
	
	/**
	 * 获取专辑封面
	 * @return 返回专辑封面
	 */
	public final Bitmap getCover() {
		return parsed ? cover : null;
	}
	
	/**
	 * 获取歌词
	 * @return 返回歌词
	 */
	public final String getLyrics() {
		return parsed ? lyrics : null;
	}	

	/**
	 * 解析ID3数据标签
	 */
	public final void parse() {
		// version is null when the file was missing or the constructor failed.
		if (version == null) return;
		// id3v2.3和id3v2.4的解析
		if (version.equals("ID3v2.3") || version.equals("ID3v2.4")) {
			this.parsed = true;
			int i = frameOffset, count = 0;
			// Each frame is a 10-byte header (4-byte ID, 4-byte size, 2 flag bytes) followed by
			// length bytes of content.
			while (i < tagSize) {
				try {
					file.seek(i);
					byte[] frame = new byte[4];
					file.read(frame);
					// A zero byte where an ID should be means padding, so the walk ends.
					if (frame[0] == 0) {
						break;
					}
					frameId = new String(frame);
					if (frameId != null) {
						file.seek(i + 4);
					}
					byte[] size = new byte[4];
					file.read(size);
					int length;
					if (version.equals("ID3v2.4")) {
						// v2.4 frame sizes are syncsafe while v2.3 uses plain 32-bit sizes: bytes
						// 00 00 01 00 give 128 here but 256 below.
						length = ((size[0] & 0x7F) * 0x200000) + ((size[1] & 0x7F) * 0x4000) + ((size[2] & 0x7F) * 0x80) + (size[3] & 0x7F);
					} else {
						length = ((size[0] + 256) % 256) * 0x1000000 + ((size[1] + 256) % 256) * 0x10000 + ((size[2] + 256) % 256) * 0x100 + ((size[3] + 256) % 256);
					}
					int index = 0;
					// For an unsynchronised tag, an FF 00 pair inside the frame's first 10 bytes
					// shifts the content start by one byte.
					if (unsynchronised) {
						byte[] temp = new byte[10];
						file.seek(i);
						file.read(temp);
						if (indexOf(temp, unsyncMarker) >= 0) {
							index = 1;
						}
					}
					int consumed = 0;
					if (index == 0) {
						consumed = 10;
					} else {
						consumed = 11;
					}
					file.seek(i + consumed);
					// A size of zero, a negative size, or 2097152 bytes or more stops the whole
					// walk.
					if (length <= 0 || length >= 2097152) break;

					byte[] data = new byte[length];
					file.read(data);
					String encoding;
					// The first content byte selects the text encoding, and value 0 and unknown
					// values are both read as GBK.
					switch (data[0]) {
						case 0:
							encoding = "GBK";
							break;
						case 1:
							encoding = "UTF-16";
							break;
						case 2:
							encoding = "UTF-16BE";
							break;
						case 3:
							encoding = "UTF-8";
							break;
						default:
							encoding = "GBK";
							break;
					}
					if (frameId != null) {
						if (frameId.equals("TIT2")) {
							// Offset 1 skips the encoding byte; length > 0 guarantees data holds
							// at least that byte.
							title = new String(data, 1, data.length - 1, encoding);
                            if (title != null) {
                            	title = title.trim();
                            }
						} else if (frameId.equals("TALB")) {
							album = new String(data, 1, data.length - 1, encoding);
                            if (album != null) {
                            	album = album.trim();
                            }
						} else if (frameId.equals("TYER")) {
							year = new String(data, 1, data.length - 1, encoding);
						} else if (frameId.equals("TPE1")) {
							artist = new String(data, 1, data.length - 1, encoding);
                            if (artist != null) {
                            	artist = artist.trim();
                            }
						} else if (frameId.equals("USLT")) {
							if (data.length > 5) {
								// Offset 5 skips the encoding byte, the three-byte language code
								// and one more byte.
								lyrics = new String(data, 5, data.length - 5, encoding);
							}
                        } else if (frameId.equals("APIC")) {
                        	// Re-reads the same content bytes; decodeCover finds the image by its
                        	// signature, so the MIME type and description fields need no parsing.
                        	file.seek(i + consumed);
                    		byte[] coverData = new byte[length];
                    		file.read(coverData);
                        	decodeCover(coverData);
                        } else {
                        	// 超过至少5个帧,表示获取不了该文件的数据,退出循环
                        	if (count >= 5) {
                        		break;	
                        	}
                        	count++;
                        }
					}
					i += consumed + length;
				} catch (Exception e) {
					AppLogger.debug("Exception", e.getMessage() + "");
				}
			}
		}
		// id3v1的解析
		if (id3v1Bytes != null) {
			frameId = new String(id3v1Bytes, 0, 3);
			if (frameId != null && frameId.equals("TAG")) {
				parsed = true;
				try {
					if (title == null) {
						title = new String(id3v1Bytes, 3, 30, "GBK").trim();
					}
					if (artist == null) {
						artist = new String(id3v1Bytes, 33, 30, "GBK").trim();	
					}
					if (album == null) {
						album = new String(id3v1Bytes, 63, 30, "GBK").trim();
					}
					year = new String(id3v1Bytes, 93, 4, "GBK").trim();
				} catch (UnsupportedEncodingException e) {
					AppLogger.debug("Exception", e.getMessage() + "");
				}
			}
		}

		try {
			// The file is closed here, so parse is meant to run once per parser.
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
