package com.weibo.wemusic.lyric;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents a single line in a set of lyrics. Each line contains
 * text to display, the start time of the line, and the end time of the line.
 */
public final class LyricLine implements java.io.Serializable {
    /**
     * Changing this value makes previously serialized lines fail to deserialize; wrappedLines is
     * serialized along with the times and text.
     */
    private static final long serialVersionUID = 20071125L;

    /** Holds the text on this line. */
    private String text;
    /**
     * Set only by layout(). It stays null until text wider than the given width is laid out, and
     * clearWrappedLines() resets it to null.
     */
    private String[] wrappedLines;

    /** Holds the time (in ms) at which this line starts. */
    private long startTime;
    /** Holds the time (in ms) at which this line ends. */
    private long endTime;

    /**
     * Constructor
     * 
     * @param text
     *            the lyrics of a single line
     */
    public LyricLine(String text) {
        // Start and end default to 0, so containsTime() is true only at time 0 until the times are
        // set.
        this(text, 0, 0);
    }

    /**
     * Constructor
     * 
     * @param text
     *            the lyrics of a single line
     * @param startTime
     *            start time
     */
    public LyricLine(String text, long startTime) {
        // An end time of 0 lies before any positive start, so containsTime() stays false until
        // setEndTime() is called.
        this(text, startTime, 0);
    }

    /**
     * Constructor
     * 
     * @param text
     *            the lyrics of a single line
     * @param startTime
     *            start time
     * @param endTime
     *            end time
     */
    public LyricLine(String text, long startTime, long endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * 按字符把一段文字切成多行，每行宽度接近平均宽度且不超过 width。
     */
    private static ArrayList<String> wrapText(String text, int width, Paint paint) {
        ArrayList<String> lines = new ArrayList<String>();
        String sBuffer = "";
        int lineWidth = (int) paint.measureText(text);
        // The target width splits the text into near-equal lines. Example: 250 px of text at width
        // 100 gives 250 / (2 + 1) = 83 px per line, about three lines. Text narrower than width
        // gets its own width as the target, so it stays on one line.
        int wrappedLineWidth = lineWidth / (lineWidth / width + 1);

        for (int i = 0; i < text.length(); i++) {
            sBuffer += text.charAt(i);
            float sBufferLen = paint.measureText(sBuffer);
            if (sBufferLen >= wrappedLineWidth) {
                // Past the limit, the last char is dropped from this line, and i-- makes the next
                // pass start a new line with it.
                if (sBufferLen > width) {
                    lines.add(sBuffer.substring(0, sBuffer.length() - 1));
                    i--;
                } else {
                    lines.add(sBuffer);
                }
                sBuffer = "";
            }
        }

        // 有可能最后一行不满
        if (!sBuffer.isEmpty()) {
            lines.add(sBuffer);
        }

        return lines;
    }

    /**
     * 如果一行文字需要显示多行，按照空格切开，会导致英文中的宾语单独出现在第二或第三行，该方法会避免出现此种情况。
     * 
     * @param words
     *            传入一行中按照空格切开的数组。此数组不能为null。
     */
    private static ArrayList<String> wrapText(String[] words, int width, Paint paint) {
        ArrayList<String> lines = new ArrayList<String>();
        String sBuffer = "";
        for (int i = 0; i < words.length; i++) {
            sBuffer += words[i] + " ";
        }
        int lineWidth = (int) paint.measureText(sBuffer);
        // Same target formula as the char version, measured over the words joined with trailing
        // spaces.
        int wrappedLineWidth = lineWidth / (lineWidth / width + 1);
        sBuffer = "";
        int count = 1;

        for (int i = 0; i < words.length; i++) {
            sBuffer += words[i] + " ";
            float sBufferLen = paint.measureText(sBuffer);
            if (sBufferLen >= wrappedLineWidth) {
                if (sBufferLen > width) {
                    // Stripping the trailing space lets lastIndexOf find the gap before the last
                    // word.
                    String temp = sBuffer.substring(0, sBuffer.length() - 1);
                    // 缓冲中有多个单词时，去掉最后一个单词，下一轮重新处理它
                    if (count > 1) {
                        int last = temp.lastIndexOf(" ");
                        lines.add(temp.substring(0, last));
                        // i-- re-reads the dropped word as the first word of the next line.
                        i--;
                    } else {
                        // 当前一个空格之前的字符串就大于依稀view的宽度，只能一个字母一个字母的切开
                        lines.addAll(wrapText(temp, width, paint));
                    }
                } else {
                    // Lines kept here still end with a space.
                    lines.add(sBuffer);
                }
                sBuffer = "";
                count = 0;
            }
            count++;
        }

        // 有可能最后一行不满
        if (!sBuffer.isEmpty()) {
            lines.add(sBuffer);
        }

        return lines;
    }

    /**
     * Returns the start time of the line.
     * 
     * @return the start time in ms
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * 文本宽度超过 width 时，按 "/" 和空格拆分并换行，结果存入 wrappedLines。
     */
    public final void layout(int width, Paint paint) {
        // Text that fits leaves wrappedLines as it was, so callers see null or the previous
        // layout.
        if (paint.measureText(text) > width) {
            ArrayList<String> lines = new ArrayList<String>();
            String[][] array;

            if (text.contains("/")) {
                // "/" marks phrase breaks first, and only a phrase wider than width is then split
                // on spaces. Empty phrases, e.g. from "a//b", add no lines.
                String[] origArray = text.split("/");
                array = new String[origArray.length][];
                for (int i = 0; i < origArray.length; i++) {
                    if (paint.measureText(origArray[i]) > width) {
                        String[] arr = origArray[i].split(" ");
                        array[i] = arr;
                    } else {
                        String[] arr = { origArray[i] };
                        array[i] = arr;
                    }
                }
            } else {
                // 如果多页显示，就把一样中的每一个词单独拿出来
                String[] arr = text.split(" ");
                array = new String[1][];
                array[0] = arr;
            }
            
            // 看每一个小短语的总长度，有分界线的时候
            for (String[] words : array) {
                if (words == null) {
                    break;
                }
                ArrayList<String> wrap = new ArrayList<String>();
                // Single-element arrays go to per-character wrapping.
                if (words.length > 1) {
                    wrap = wrapText(words, width, paint);
                } else {
                    wrap = wrapText(words[0], width, paint);
                }
                lines.addAll(wrap);
            }

            wrappedLines = lines.toArray(new String[lines.size()]);
        }
    }

    /**
     * Sets end time of the line
     * 
     * @param endTime
     *            the new end time, in ms
     */
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void resetStartTime() {
        this.startTime = 0;
    }

    /**
     * Returns true if this line spans the provided time
     * 
     * @param time
     *            the time to check, in ms
     * @return true if time lies between start and end time
     */
    public final boolean containsTime(long time) {
        // Both ends are inclusive, so a line ending at t and the next line starting at t both
        // contain t.
        return (time >= startTime && time <= endTime);
    }

    /**
     * Returns the text on this line
     * 
     * @return the text on this line
     */
    public final String getText() {
        return text;
    }

    public final String[] getWrappedLines() {
        return wrappedLines;
    }

    public final void clearWrappedLines() {
        wrappedLines = null;
    }

    /**
     * Compares two lines for equality
     * 
     * @param obj
     *            the object to compare this with
     * @return true if obj is equal to this
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LyricLine)) {
            return false;
        }
        LyricLine line = (LyricLine) obj;
        return (line.startTime == startTime && line.endTime == endTime
                && line.text != null && text != null && line.text.equals(text));
    }

    @Override
    public final int hashCode() {
        return (int) (11 * startTime + 13 * endTime) + 17 * text.hashCode();
    }

    /**
     * Returns a debugging representation of this object<br>
     * Currently, the string will be in the form<br>
     * {startTime(text)endTime}
     */
    @Override
    public final String toString() {
        return "{" + startTime + "(" + text + ")" + endTime + "}";
    }
}
