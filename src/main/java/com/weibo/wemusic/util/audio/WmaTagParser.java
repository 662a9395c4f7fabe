/*
 * Reads title, artist and album from a WMA file. The constructor checks that the first 16 bytes
 * equal headerGuid and, if so, reads the header object's little-endian size into headerEnd.
 * parse() walks the objects that follow from byte 30, each starting with a 16-byte GUID and an
 * 8-byte little-endian size. It takes the title and artist from the object matching
 * contentDescriptionGuid and the album from the "WM/AlbumTitle" entry of the object matching
 * extendedContentGuid. The file stays open between the two calls and parse closes it; the getters
 * return null until parse has run on a recognised file.
 */
package com.weibo.wemusic.util.audio;

import com.weibo.wemusic.util.log.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WMA音频文件标签解析器
 */
public final class WmaTagParser {
	public static final byte[] headerGuid = new byte[] { 0x30, 0x26, (byte)0xB2, 0x75, (byte)0x8E, 0x66, (byte)0xCF, 0x11, (byte)0xA6, (byte)0xD9, 0x00, (byte)0xAA, 0x00, 0x62, (byte)0xCE, 0x6C };
	public static final byte[] contentDescriptionGuid = new byte[] { 0x33, 0x26, (byte)0xB2, 0x75, (byte)0x8E, 0x66, (byte)0xCF, 0x11, (byte)0xA6, (byte)0xD9, 0x00, (byte)0xAA, 0x00, 0x62, (byte)0xCE, 0x6C };
	public static final byte[] extendedContentGuid = new byte[] { 0x40, (byte)0xA4, (byte)0xD0, (byte)0xD2, 0x07, (byte)0xE3, (byte)0xD2, 0x11, (byte)0x97, (byte)0xF0, 0x00, (byte)0xA0, (byte)0xC9, 0x5E, (byte)0xA8, 0x50 };
	public static final byte[] utf16Bom = new byte[] { (byte)0xff, (byte)0xfe };

	private boolean 			parsed = false;

	/**
	 * Header object size, used as the bound of the walk.
	 */
	private int 				headerEnd = 0;
	/**
	 * The header object's own fields fill the first 30 bytes: GUID, 8-byte size, then six more
	 * bytes. Its first child object starts right after them.
	 */
	private int 				dataOffset = 0;
	private String 				format = null;
	private RandomAccessFile 	file = null;

	private String 				title = null;
	private String 				artist = null;
	private String 				album = null;
	
	public WmaTagParser(final String filename) {
		File f = new File(filename);
		if (f.exists()) {
			try {
				file = new RandomAccessFile(f, "r");
				byte[] header = new byte[16];
				file.read(header);
				if (startsWith(header, headerGuid, headerGuid.length)) {
					format = "WMA";
					dataOffset = 30;
					// 头部对象的大小
					byte[] len = new byte[8];
					file.seek(16);
					file.read(len);
					// Eight bytes are read, but the int arithmetic in readLittleEndian keeps only
					// the low four.
					headerEnd = readLittleEndian(len, 8);
				}
			} catch (Exception e) {
				AppLogger.debug("Exception", e.getMessage() + "");
				try {
					if (file != null) {
						file.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				format = null;
			}
		}
	}

	/**
	 * 按小端序将前{@code bytesToRead}个字节转换为整数
	 * @param value
	 * @param bytesToRead
	 * @return
	 */
	private static int readLittleEndian(final byte[] value, final int bytesToRead) {
		// Works from the last byte to the first, so {0x10, 0x02} read as two bytes gives 0x0210 =
		// 528. With eight bytes the higher four shift out of the int, leaving the low 32 bits,
		// which can come out negative.
		int dataLen = 0;
		for (int i = bytesToRead - 1; i >= 0; i--) {
			dataLen *= 256;
			dataLen += (value[i] + 256) % 256;
		}
		return dataLen;
	}

	/**
	 * 比较两个数组的前bytesToRead个字节是否相同
	 * <li>如果data或者prefix为空,或者其长度小于bytesToRead,则返回false
	 * @param data
	 * @param prefix
	 * @param bytesToRead
	 * @return
	 */
	private static boolean startsWith(final byte[] data, final byte[] prefix, final int bytesToRead) {
		// Compares only the first bytesToRead bytes, so data may be longer than prefix.
		if (data == null || prefix == null) {
			return false;
		}
		if (data.length >= bytesToRead && prefix.length >= bytesToRead) {
			for (int i = 0; i < bytesToRead; i++) {
				if (data[i] != prefix[i]) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 获取歌曲名
	 * @return 返回歌曲名
	 */
	public final String getTitle() {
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
	 * 解析标签数据
	 */
	public final void parse() {
		// format stays null for a missing file, a different header, or a constructor failure.
		if (format == null) {
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		AppLogger.debug("ParseWmaTag", format);
		if (format.equals("WMA")) { // wma
			this.parsed = true;
			int pos = dataOffset, framePos = dataOffset;
			// pos moves only while a tag object is read, while framePos steps over every object.
			// Reads past the end of the file leave the fresh GUID buffer zeroed, so the zero check
			// below ends the walk.
			while (pos < headerEnd) {
				try {
					AppLogger.debug("ParseWmaTag", "framepos=" + framePos);
					byte[] frameGuid = new byte[16];
					file.seek(framePos);
					file.read(frameGuid);
					byte[] frameSizeLen = new byte[8];
					file.seek(framePos + 16);
					file.read(frameSizeLen);
					int frameSize = readLittleEndian(frameSizeLen, 8);
					// Also stops when adding frameSize to framePos would overflow an int.
					if (frameGuid[0] == 0 || frameSize <= 0 || framePos > Integer.MAX_VALUE - frameSize) {
						break;
					}
					if (startsWith(frameGuid, contentDescriptionGuid, contentDescriptionGuid.length)) {
						AppLogger.debug("ParseWmaTag", "found tag head");
						// After the 24-byte object header come five 16-bit lengths and then the
						// strings in the same order. Only the first two, title and author, are
						// read here.
						pos = framePos + 24;
						int[] len = new int[5];
						for (int i = 0; i < 5; i++) { // 5 lengths
							byte[] bytes = new byte[2];
							file.seek(pos);
							file.read(bytes);
							pos += 2;
							int dataLen = readLittleEndian(bytes, 2);
							len[i] = dataLen;
						}
						// read title and artist
						for (int j = 0; j < 2; j++) {
							byte[] all = new byte[len[j]];
							file.seek(pos);
							file.read(all);
							if (j == 0 && all.length > 0) {
								// trim also removes trailing U+0000 characters, since it strips
								// every character up to U+0020.
								title = new String(all, 0, all.length, "UTF-16LE");
                                if (title != null) {
                                	title = title.trim();
                                }
								AppLogger.debug("ParseWmaTag", "trackName=" + title);
							}
							if (j == 1 && all.length > 0) {
								artist = new String(all, 0, all.length, "UTF-16LE");
                                if (artist != null) {
                                	artist = artist.trim();
                                }
								AppLogger.debug("ParseWmaTag", "artistName=" + artist);
							}
							pos += len[j];
						}
					} else if (startsWith(frameGuid, extendedContentGuid, extendedContentGuid.length)) {
						AppLogger.debug("ParseWmaTag", "found exttag head");
						// Layout after the object header: a 2-byte entry count, then for each
						// entry a name length, the name, a 2-byte value type, a value length and
						// the value.
						pos = framePos + 24;
						byte[] attCountBytes = new byte[2];
						file.seek(pos);
						file.read(attCountBytes);
						pos += 2;
						int attCount = readLittleEndian(attCountBytes, 2);
						for (int j = 0; j < attCount; j++) {
							byte[] tagKeyLenBytes = new byte[2]; // tagkey
							file.seek(pos);
							file.read(tagKeyLenBytes);
							pos += 2;
							int tagKeyLen = readLittleEndian(tagKeyLenBytes, 2);
							byte[] tagKeyBytes = new byte[tagKeyLen];
							file.seek(pos);
							file.read(tagKeyBytes);
							pos += tagKeyLen;
							String tagKey = new String(tagKeyBytes, 0, tagKeyBytes.length, "UTF-16LE").trim();
							// Skips the 2-byte value type, so every value is decoded as UTF-16LE
							// whatever its type.
							pos += 2;
							byte[] tagValLenBytes = new byte[2];
							file.seek(pos);
							file.read(tagValLenBytes);
							pos += 2;
							int tagValLen = readLittleEndian(tagValLenBytes, 2);
							byte[] tagValBytes = new byte[tagValLen];
							file.seek(pos);
							file.read(tagValBytes);
							pos += tagValLen;
							String tagVal = new String(tagValBytes, 0, tagValBytes.length, "UTF-16LE").trim();
							if (tagKey.equals("WM/AlbumTitle")) {
								album = tagVal;
                                if (album != null) {
                                	album = album.trim();
                                }
								AppLogger.debug("ParseWmaTag", "albumName=" + album);
							}
						}
					}
					// Steps to the next object by its declared size, whether or not it was a tag
					// object.
					framePos += frameSize;
				} catch (Exception e) {
					AppLogger.debug("Exception", e.getMessage() + "");
				}
			}
		}
		
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
