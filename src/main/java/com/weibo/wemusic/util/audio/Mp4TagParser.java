/*
 * Reads title, artist, album and cover art from an MP4/M4A file by walking its atoms. The
 * constructor reads the first atom's size and type and marks the file as MP4 only when that type
 * is "ftyp". parse() starts right after that atom and reads one header at a time, stepping into
 * known container atoms and skipping the others. It decodes the "data" child of the ©alb, ©ART,
 * ©nam and covr items through readAtomData. offset tracks the file pointer and is advanced before
 * every seek, and parse closes the file.
 */
package com.weibo.wemusic.util.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * M4A音频文件标签解析器
 */
public final class Mp4TagParser {
	private RandomAccessFile 	file;
	private boolean 			isMp4;

	private long 				offset = 0;
	/**
	 * Size of the atom just read; after the constructor it is the size of the "ftyp" atom, which
	 * parse uses as its starting offset.
	 */
	private int 				atomSize = 0;
	private byte[] 				atomType = new byte[4];
	/**
	 * readAtomData decreases this once per call, so the walk stops after four item reads.
	 */
	private int 				total = 4;

	private String 				title;
	private String 				artist;
	private String 				album;
	private Bitmap 				cover;

	public Mp4TagParser(String filename) {
		File f = new File(filename);
		if (f.exists()) {
			try {
				file = new RandomAccessFile(f, "r");
				atomSize = file.readInt();
				offset += 4;
				file.seek(offset);
				file.read(atomType);
				offset += 4;
				if (new String(atomType).equals("ftyp")) {
					isMp4 = true;
				}
			} catch (Exception e) {
				try {
					if (file != null) {
						file.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				isMp4 = false;
			}

		}
	}

	/*
	 * Reads the payload of the next atom if it is a "data" atom, otherwise skips that atom
	 */
	private byte[] readAtomData() throws Exception {
		// Called right after an item header, so it reads the item's child. A "data" atom's payload
		// is its size minus 16 (8-byte header, 4 bytes version/flags, 4 reserved): a size of 24
		// yields 8 bytes. A size that would run past the end of the file throws, and that ends the
		// walk in parse.
		byte[] buf = null;
		total--;
		atomSize = file.readInt();
		offset += 4;
		file.seek(offset);
		file.read(atomType);
		String apId = new String(atomType);
		offset += 4;
		file.seek(offset);
		int size = atomSize - 16;
		if (size < 0 || (long) size + 8 > file.length() - offset) {
			throw new IOException("Invalid atom size: " + atomSize);
		}
		if (apId.equals("data")) {
			// Skips the version/flags and reserved words so that buf holds only the value.
			offset += 8;
			file.seek(offset);
			buf = new byte[size];
			file.read(buf);
			offset += size;
			file.seek(offset);
		} else {
			// ignore unknown apId data
			offset += size + 8;
			file.seek(offset);
		}
		return buf;
	}

	public final String getTitle() {
		return title;
	}

	public final String getArtist() {
		return artist;
	} 

	public final String getAlbum() {
		return album;
	}

	public final Bitmap getCover() {
		return cover;
	}

	public final void parse() {
		if (!isMp4) {
			try {
				if (file != null) file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}

		// The "ftyp" atom occupies bytes 0 to atomSize - 1, so with a size of 32 the next header
		// is read at 32.
		offset = atomSize;
		try {
			file.seek(offset);
			while (total > 0) {
				atomSize = file.readInt();
				// A size under 8, including the 0 and 1 special sizes, stops the walk; any
				// exception, such as reaching the end of the file, also ends it in the catch
				// below.
				if (atomSize < 8) {
					break;
				}
				offset += 4;
				file.seek(offset);
				file.read(atomType);
				offset += 4;
				file.seek(offset);
				String apId = new String(atomType);
				// Container atoms are entered rather than skipped: continue leaves offset at their
				// first child header.
				if (apId.equals("moov") || apId.equals("trak") || apId.equals("mdia") || apId.equals("minf") || apId.equals("stbl") || apId.equals("udta") || apId.equals("ilst")) {
					continue;
				}
				if (apId.equals("meta")) {
					// "meta" carries four bytes of version/flags before its children.
					offset += 4;
					file.seek(offset);
					continue;
				}
				// Item names whose first byte is 0xA9 are matched by their last three characters.
				// Unmatched ones also continue, so their children are read next and skipped by the
				// generic step.
				if ((atomType[0] & 0xFF) == 0xA9) {
					byte[] b = new byte[3];
					b[0] = atomType[1];
					b[1] = atomType[2];
					b[2] = atomType[3];
					apId = new String(b);
					if (apId.equals("alb")) {
						byte[] buf = readAtomData();
						if (buf != null) album = new String(buf);
						continue;
					}
					if (apId.equals("ART")) {
						byte[] buf = readAtomData();
						if (buf != null) artist = new String(buf);
						continue;
					}
					if (apId.equals("nam")) {
						byte[] buf = readAtomData();
						if (buf != null) title = new String(buf);
						continue;
					}
					continue;
				}
				if (apId.equals("covr")) {
					try {
						byte[] buf = readAtomData();
						if (buf != null) cover = BitmapFactory.decodeByteArray(buf, 0, buf.length);
					} catch (OutOfMemoryError e) {
						cover = null;
					}
					continue;
				}
				// Skips the payload of any atom that was not matched above.
				offset += atomSize - 8;
				file.seek(offset);
			}
		} catch (Exception e) {}

		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
