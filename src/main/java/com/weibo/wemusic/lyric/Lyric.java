/*
 * Parses LRC-style lyric text into an ordered list of LyricLine entries for timed display. The
 * constructor calls parse, which passes each trimmed input line to parseLine. parseLine turns time
 * tags into lines through parseTimeTag and stores offset, album, artist and title tags in fields.
 * parse then sorts the timed lines, puts header lines in front and chains end times so each line
 * covers the span up to the next one. When no timed line is found, status becomes -1 and the raw
 * lines are kept instead, and findLineIndex then reports no current line.
 */
package com.weibo.wemusic.lyric;

import android.text.TextUtils;

import com.weibo.wemusic.util.log.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Lyric implements Serializable {
    private static final long serialVersionUID = 678624310157704808L;
    /**
     * Captures the text between each [ and ] without the brackets; the lazy match keeps adjacent
     * tags such as [00:01][00:02] apart.
     */
    private static final Pattern TIME_TAG_PATTERN = Pattern.compile(
	    "(?<=\\[).*?(?=\\])");

    private String lyricText;
    private String songName;
    private String album;
    private String artist;
    private String title;
    private int songId;
    private ArrayList<LyricLine> lines;
    private int offset;
    /**
     * 0 after construction, -1 when the text held no usable time tag.
     */
    private int status;
    /**
     * Every non-blank trimmed input line, tags included, joined with newlines; read only by the
     * untimed fallback in parse.
     */
    private StringBuffer rawText;

    public Lyric(final String lyric, final String songname, final int songduration) {
	this.lines = new ArrayList<LyricLine>();
	this.offset = 0;
	this.status = 0;
	this.rawText = new StringBuffer();

	this.lyricText = lyric;
	this.songName = songname;
	// songId holds the songduration argument, and parse uses it for the last line's end time, so
	// it must be set before parse runs.
	this.songId = songduration;

	parse(this.lyricText);
    }

    /**
     * Returns true only when at least one timed line was built and no read or close error
     * occurred.
     */
    private boolean parse(final String lyric) {
	boolean parsed = true;
	BufferedReader reader = null;

	if (!TextUtils.isEmpty(lyric)) {
	    try {
		reader = new BufferedReader(new StringReader(lyric));
		String line;

		while ((line = reader.readLine()) != null) {
		    parseLine(line.trim());
		}

		reader.close();

		if (this.lines.size() == 0) {
		    // no timed lines: show the raw text instead
		    this.status = -1;
		    String[] lineBuf = this.rawText.toString().split("\n");
		    int len = lineBuf.length;
		    for (int i = 0; i < len; ++i) {
			if (lineBuf[i] != null
				&& !TextUtils.isEmpty(lineBuf[i].trim())) {
			    this.lines.add(new LyricLine(lineBuf[i]));
			}
		    }

		    parsed = false;
		} else {
		    // Sorting puts lines from tags in any order into playback order, e.g. [00:30]A[00:10]B
		    // gives B before A.
		    Collections.sort(this.lines, new LyricLineComparator(this));

		    LyricLine line1;
		    LyricLine line2;
		    long startTime;

		    line1 = this.lines.get(0);

		    startTime = line1.getStartTime();
		    line1.resetStartTime();
		    line1.setEndTime(startTime);

		    // Each header is inserted at index 0 in album, artist, title order, so the result is
		    // title, artist, album, then the timed lines; headers carry -1 times.
		    if (this.album != null && !this.album.equals("")) {
			this.lines.add(0, new LyricLine("专辑: " + this.album,
				-1L, -1L));
		    }

		    if (this.artist != null && !this.artist.equals("")) {
			this.lines.add(0, new LyricLine("歌手: " + this.artist,
				-1L, -1L));
		    }

		    if (this.title != null && !this.title.equals("")) {
			this.lines.add(0, new LyricLine(this.title, -1L, -1L));
		    }

		    int count = this.lines.size();
		    int i = 0;

		    // each line ends just before the next one starts
		    for (i = 0; i < count; ++i) {
			if (i + 1 < count) {
			    line2 = this.lines.get(i + 1);
			} else {
			    line2 = null;
			}

			line1 = this.lines.get(i);

			if (line2 != null) {
			    // For lines starting at 5000 and 9000, the first gets end time 8999.
			    line1.setEndTime(line2.getStartTime() - 1L);
			}
		    }

		    line1 = this.lines.get(this.lines.size() - 1);
		    // When songId is 0 the last line runs to Integer.MAX_VALUE, otherwise to songId plus
		    // 1000, e.g. 200000 gives 201000.
		    long endtime = this.songId == 0 ? 2147483647L
			    : this.songId + 1000;
		    line1.setEndTime(endtime);
		}
	    } catch (IOException e) {
		AppLogger.debug("Lyric", e.toString());
		parsed = false;
	    } finally {
		if (reader != null) {
		    try {
			reader.close();
		    } catch (Exception e) {
			AppLogger.error("Lyric", e.toString());
			parsed = false;
		    }
		}
	    }
	} else {
	    parsed = false;
	}

	return parsed;
    }

    /**
     * A tag group is closed once text appears before the next tag, so [00:01]A[00:02]B yields A at
     * 1000 and B at 2000, while [00:01][00:05]C yields two lines that both read C.
     */
    private void parseLine(final String line) {
	String result = "";
	String timeTag = "";

	if (!TextUtils.isEmpty(line)) {
	    this.rawText.append(line + "\n");
	    Matcher matcher = TIME_TAG_PATTERN.matcher(line);
	    List<String> tags = new ArrayList<String>();
	    int length = -1;
	    int tagHeaderPos = -1;
	    int pos = 0;

	    while (matcher.find()) {
		timeTag = matcher.group();
		pos = line.indexOf("[" + timeTag + "]");

		// length + 2 is the tag plus its brackets, so a larger gap means there is text between the
		// previous tag group and this tag.
		if (tagHeaderPos != -1 && pos - tagHeaderPos > length + 2) {
		    result = line.substring(length + tagHeaderPos + 2, pos);
		    long startPosition = 0L;
		    for (String tag : tags) {
			startPosition = parseTimeTag(tag);
			if (startPosition != -1L) {
			    this.lines.add(new LyricLine(result, startPosition));
			}
		    }

		    tags.clear();
		}

		tags.add(timeTag);
		length = timeTag.length();
		tagHeaderPos = pos;
	    }

	    // Text after the last tag goes to every pending tag; blank trailing text means the group
	    // holds metadata tags instead.
	    if (!tags.isEmpty()) {
		try {
		    pos = tagHeaderPos + length + 2;
		    int fixedLineLength = line.length();
		    if (pos > fixedLineLength) {
			pos = fixedLineLength;
		    }

		    result = line.substring(pos);
		    if (result.trim().equals("")) {
			for (String tag : tags) {
			    // Only tags with exactly one colon are read, so [ar:Someone] sets artist, while a
			    // value containing a second colon is ignored.
			    String[] attr = tag.split("\\:");

			    if (attr.length == 2) {
				if (attr[0].equalsIgnoreCase("offset")) {
				    // A non-numeric offset throws, and the catch below silently drops the rest of
				    // the line.
				    this.offset = Integer.parseInt(attr[1]);
				    AppLogger.debug("Lyric", "lyric offset:"
					    + this.offset);
				} else if (attr[0].equalsIgnoreCase("al")) {
				    this.album = attr[1];
				    AppLogger.debug("Lyric", "lyric offset:"
					    + this.album);
				} else if (attr[0].equalsIgnoreCase("ar")) {
				    this.artist = attr[1];
				    AppLogger.debug("Lyric", "lyric offset:"
					    + this.artist);
				} else if (attr[0].equalsIgnoreCase("ti")) {
				    this.title = attr[1];
				    AppLogger.debug("Lyric", "lyric offset:"
					    + this.songName);
				}
			    }
			}
		    } else {
			long startPosition = 0L;
			for (String tag : tags) {
			    startPosition = parseTimeTag(tag);
			    if (startPosition != -1L) {
				this.lines.add(new LyricLine(result,
					startPosition));
			    }
			}
		    }
		} catch (Exception e) {
		    // Just ignore it.
		    return;
		}
	    }
	}
    }

    /**
     * Converts mm:ss or mm:ss.xx to milliseconds and returns -1 for anything else, including an
     * offset tag, whose value is stored instead. Example: 01:02.50 splits to 01, 02 and 50; 0.50
     * gives 500 ms, so the result is 62500.
     */
    private long parseTimeTag(final String timeTag) {
	long time = -1L;
	String attr = timeTag;

	String[] s = attr.split("\\:|\\.");
	int sl = s.length;

	if (sl >= 2) {
	    if (sl == 2) {
		try {
		    if (s[0].equalsIgnoreCase("offset")) {
			this.offset = Integer.parseInt(s[1]);
			AppLogger.debug("Lyric",
				"lyric offset:" + this.offset);
		    } else {
			int mm = Integer.parseInt(s[0]);
			int ss = Integer.parseInt(s[1]);

			// Seconds must be 0 to 59; minutes have no upper bound.
			if (mm >= 0 && ss >= 0 && ss < 60) {
			    time = (mm * 60 + ss) * 1000L;
			}
		    }
		} catch (Exception e) {
		}
	    } else if (sl == 3) {
		try {
		    int mm = Integer.parseInt(s[0]);
		    int ss = Integer.parseInt(s[1]);

		    String subs = "0." + s[2];
		    double dd = Double.parseDouble(subs);
		    int mi = (int) (dd * 1000.0D);

		    if (mm >= 0 && ss >= 0 && ss < 60 && mi >= 0 && mi <= 999) {
			time = (mm * 60 + ss) * 1000L + mi;
		    }
		} catch (Exception e) {
		}
	    }
	}

	return time;
    }

    public final int getStatus() {
	return this.status;
    }

    /**
     * Scans for the first line whose range contains time. It returns 0 when no line matches or
     * when status is -1, so a miss looks the same as the first line.
     */
    public final int findLineIndex(final long time) {
	int index = 0;

	if (this.status != -1) {
	    int count = this.lines.size();
	    for (int i = 0; i < count; ++i) {
		if (this.lines.get(i).containsTime(time)) {
		    index = i;
		    break;
		}
	    }
	}

	return index;
    }

    public final ArrayList<LyricLine> getLines() {
	return this.lines;
    }

    /**
     * Equal when songId and lyric text match; hashCode uses the same two fields.
     */
    @Override
    public final boolean equals(final Object obj) {
	boolean equaled = true;

	if (this != obj) {
	    if (!(obj instanceof Lyric)) {
		equaled = false;
	    } else {
		Lyric s = (Lyric) obj;
		if (this.songId != s.songId) {
		    equaled = false;
		} else {
		    if (!TextUtils.equals(this.lyricText, s.lyricText)) {
			equaled = false;
		    }
		}
	    }
	}

	return equaled;
    }

    @Override
    public final int hashCode() {
	return this.songId * 31
		+ (this.lyricText == null ? 0 : this.lyricText.hashCode());
    }
}
