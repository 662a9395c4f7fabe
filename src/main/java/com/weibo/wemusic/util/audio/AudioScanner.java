/*
 * Builds Song records from audio files found three ways: the external storage root plus one level
 * of subfolders, a fixed list of other apps' download folders, or the system MediaStore. Every
 * path funnels into createSong, which picks a tag parser by file extension, repairs mis-decoded
 * tag text, attaches a cover image and, for mp3 and aac, lyrics, then falls back to the file name
 * and a default artist. The scan paths drop files of 256 KB or less, while parseAudioFile takes
 * one file of any size. The three list-returning methods catch and log any exception rather than
 * throw it.
 */
package com.weibo.wemusic.util.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.ImageUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 歌曲文件扫描类。
 */
public final class AudioScanner {
    /**
     * Order matters: detectEncoding returns the first charset here that round-trips the string
     * unchanged, so GBK is tried before the others.
     */
    private static final String[] ENCODINGS = { "GBK", "GB2312", "ISO8859-1", "UTF-8" };
    /**
     * Folders, relative to the external storage root, where other music apps keep downloads;
     * scanMusicDirs lists only the direct children of each.
     */
    private static final String[] MUSIC_DIRS = { "netease/cloudmusic/Music", // 网易云音乐
            "qqmusic/song", // 手机qq音乐
            "DUOMI/down", // 多米音乐
            "ttpod/song", // TT音乐
            "KuwoMusic/music", // 酷我音乐
            "kgmusic/download", // 酷狗音乐
            "Baidu_music/download" // 百度音乐
    };

    /**
     * Yields null for a directory, a missing file or an unsupported extension; unlike the scans,
     * it applies no minimum size.
     */
    public static Song parseAudioFile(File file) {
        if (file.isFile() && file.exists()) {
            return createSong(file, null);
        }
        return null;
    }

    /**
     * Reads tags by extension, then lets a MediaStore row override artist and album; cursor is
     * non-null only when called from readSongsFromCursor and must sit on that file's row. Returns
     * null for an extension outside the recognised set.
     */
    private static Song createSong(File file, Cursor cursor) {
        Song song = new Song();
        song.setSongPath(file.getAbsolutePath());
        String filePath = file.getName();
        // Suffix checks are case-sensitive, so only all-lowercase or all-uppercase extensions
        // match; a name like a.Mp3 reaches the final else and yields null.
        if (filePath.endsWith(".mp3") || filePath.endsWith(".MP3") || filePath.endsWith(".aac")
                || filePath.endsWith(".AAC")) {
            Id3TagParser id3 = new Id3TagParser(song.getSongPath());
            id3.parse();
            if (!TextUtils.isEmpty(id3.getTitle())) {
                song.setName(fixEncoding(id3.getTitle()));
            }
            if (!TextUtils.isEmpty(id3.getArtist())) {
                song.setSingerName(fixEncoding(id3.getArtist()));
            }
            if (!TextUtils.isEmpty(id3.getAlbum())) {
                song.setAlbumName(fixEncoding(id3.getAlbum()));
            }
            // Runs after the tags are applied, so a whitespace-only or placeholder title from the
            // tag is replaced by the file name.
            fillDefaultName(song);
            // A cover file already on disk is looked up first; the embedded picture below is saved
            // and used only if none was found and the save succeeds.
            loadCoverPath(song);
            Bitmap bitmap = id3.getCover();
            String coverPath = ImageUtil.getCoverPath(song);
            if (TextUtils.isEmpty(song.getImagePath()) && bitmap != null && ImageUtil.saveBitmap(bitmap, coverPath)) {
                song.setImagePath(ImageDownloader.Scheme.FILE.wrap(coverPath));
            }
            // Only this mp3/aac branch stores lyrics.
            song.saveLyric(id3.getLyrics());
        } else if (filePath.endsWith(".wma") || filePath.endsWith(".WMA")) {
            WmaTagParser id3 = new WmaTagParser(song.getSongPath());
            id3.parse();
            if (!TextUtils.isEmpty(id3.getTitle())) {
                song.setName(fixEncoding(id3.getTitle()));
            }
            if (!TextUtils.isEmpty(id3.getArtist())) {
                song.setSingerName(fixEncoding(id3.getArtist()));
            }
            if (!TextUtils.isEmpty(id3.getAlbum())) {
                song.setAlbumName(fixEncoding(id3.getAlbum()));
            }
            // No embedded cover is read for WMA, so only an existing cover file on disk can set
            // the image.
            fillDefaultName(song);
            loadCoverPath(song);
        } else if (filePath.endsWith(".m4a") || filePath.endsWith(".M4A") || filePath.endsWith(".mp4")
                || filePath.endsWith(".MP4")) {
            Mp4TagParser id3 = new Mp4TagParser(song.getSongPath());
            id3.parse();
            if (!TextUtils.isEmpty(id3.getTitle())) {
                song.setName(fixEncoding(id3.getTitle()));
            }
            if (!TextUtils.isEmpty(id3.getArtist())) {
                song.setSingerName(fixEncoding(id3.getArtist()));
            }
            if (!TextUtils.isEmpty(id3.getAlbum())) {
                song.setAlbumName(fixEncoding(id3.getAlbum()));
            }
            fillDefaultName(song);
            loadCoverPath(song);
            Bitmap bitmap = id3.getCover();
            String coverPath = ImageUtil.getCoverPath(song);
            if (TextUtils.isEmpty(song.getImagePath()) && bitmap != null && ImageUtil.saveBitmap(bitmap, coverPath)) {
                song.setImagePath(ImageDownloader.Scheme.FILE.wrap(coverPath));
            }
        } else if (filePath.endsWith(".ape") || filePath.endsWith(".APE") || filePath.endsWith(".flac")
                || filePath.endsWith(".FLAC") || filePath.endsWith(".wav") || filePath.endsWith(".WAV")) {
            // ape,flac,wav不解析标签
        } else {
            // Any other extension ends here with null, which the list-building callers skip.
            return null;
        }

        // MediaStore values replace tag values: a missing or "<unknown>" artist becomes the
        // default artist, and a missing, "<unknown>" or "download" album becomes empty.
        if (cursor != null) {
            String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            if (artistName == null || artistName.equals("<unknown>")) {
                song.setSingerName("未知艺人");
            } else {
                song.setSingerName(fixEncoding(artistName));
            }
            String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            if (albumName == null || albumName.equals("<unknown>") || albumName.equals("download")) {
                song.setAlbumName("");
            } else {
                song.setAlbumName(fixEncoding(albumName));
            }
        }

        // Last fallback for an empty title: the file name without its extension, e.g. track01.flac
        // gives track01; the extension checks above guarantee a dot exists.
        if (TextUtils.isEmpty(song.getName())) {
            song.setName(filePath.substring(0, filePath.lastIndexOf(".")));
        }
        // Ensures every returned Song has a non-empty artist.
        if (TextUtils.isEmpty(song.getSingerName())) {
            song.setSingerName("未知艺人");
        }
        return song;
    }

    /**
     * 扫描外部存储根目录及其一级子目录中的音频文件
     */
    public static ArrayList<Song> scanExternalStorage() {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File filePath = new File(root);
            File[] files = filePath.listFiles();
            ArrayList<File> lsFile = new ArrayList<File>();

            // Audio files at the root are kept as they are; for each folder only its direct
            // children with audio names are added, so deeper files are never found.
            for (File file : files) {
                String fileName = file.getName();
                if (isAudioFileName(fileName)) {
                    lsFile.add(file);
                } else if (file.isDirectory()) {
                    File[] tmpFiles = file.listFiles(new AudioFileFilter());
                    if (tmpFiles != null && tmpFiles.length > 0) {
                        lsFile.addAll(Arrays.asList(tmpFiles));
                    }
                }
            }
            if (lsFile.size() > 0) {
                return parseSongFiles(lsFile);
            }
        } catch (Exception e) {
            // Any exception, including a null listing of an unreadable root, ends the scan with an
            // empty list.
            AppLogger.error("AudioFileScanner", e.toString());
        }
        return songs;
    }

    /**
     * 查询mediastore中所有的歌曲
     */
    public static synchronized ArrayList<Song> queryMediaStoreSongs(Context context) {
        ArrayList<Song> songs = new ArrayList<Song>();
        if (context == null) {
            return songs;
        }
        try {
            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return songs;
            }
            // Fetches every row of the external audio table, all columns, ordered by title key;
            // the static synchronized lock makes concurrent calls of this method run one at a
            // time.
            Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Audio.Media.TITLE_KEY);

            if (cursor == null) {
                return songs;
            }

            // The finally closes the cursor even when reading a row throws; the outer catch then
            // logs the error and the list stays empty.
            try {
                ArrayList<Song> tmpSongs = readSongsFromCursor(cursor);
                // null means the cursor had no rows.
                if (tmpSongs != null) {
                    songs.addAll(tmpSongs);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            AppLogger.error("AudioFileScanner", e.toString());
        }
        return songs;
    }

    /**
     * 从数据游标中读取歌曲信息。
     * 
     * @param cursor 数据游标
     * @return 包含歌曲信息的列表
     */
    private static ArrayList<Song> readSongsFromCursor(Cursor cursor) {
        // Returns null rather than an empty list when the cursor has no rows; otherwise a possibly
        // empty list.
        if (cursor.moveToFirst()) {
            ArrayList<Song> songs = new ArrayList<Song>();
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                File file = new File(path);
                // Rows whose file is gone from disk are skipped, and so are files of 262144 bytes
                // (256 KB) or less as reported by MediaStore, e.g. a 200 KB clip.
                if (file.exists() && file.isFile()) {
                    int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    if (size > 1024 * 256) {
                        Song song = createSong(file, cursor);
                        if (song != null) {
                            songs.add(song);
                        }
                    }
                }
            } while (cursor.moveToNext());
            return songs;
        }
        return null;
    }

    // 经过筛选后的文件列表进行歌名解析
    private static ArrayList<Song> parseSongFiles(ArrayList<File> files) {
        ArrayList<Song> songs = new ArrayList<Song>();
        if (files != null && files.size() > 0) {
            for (File f0 : files) {
                // Same 256 KB threshold as the MediaStore path, but measured from the file itself;
                // isFile also drops folders whose names merely end in an audio extension.
                if (f0.isFile() && f0.exists() && (int) f0.length() > 1024 * 256) {
                    Song song = createSong(f0, null);
                    if (song != null) {
                        songs.add(song);
                    }
                }
            }
        }
        return songs;
    }

    /**
     * Only a non-empty title equal to the unknown-song placeholder or made of whitespace is
     * replaced, with the file name minus its extension; a file named .mp3 leaves an empty stem, so
     * the placeholder is kept. Empty titles are left to createSong's own fallback.
     */
    private static void fillDefaultName(Song song) {
        if (song != null) {
            if (!TextUtils.isEmpty(song.getName())) {
                if (song.getName().equals("未知歌曲") || song.getName().trim().length() <= 0) {
                    File file0 = new File(song.getSongPath());
                    String fileName = file0.getName();
                    String name = null;
                    if (!fileName.equals("")) {
                        name = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    song.setName(name == null || name.equals("") ? "未知歌曲" : name);
                }
            }
        }
    }

    /**
     * Re-decodes text not detected as UTF-8: it is encoded in the detected charset and those bytes
     * are read back as GBK. Text read as ISO8859-1 holds one raw byte per char, so re-reading as
     * GBK can restore Chinese characters; GBK-detected text comes back equal. A null detection
     * makes getBytes throw, and the catch keeps the original string.
     */
    private static String fixEncoding(String src) {
        String res = src;
        try {
            String encoding = detectEncoding(src);
            if (!"UTF-8".equalsIgnoreCase(encoding)) {
                res = new String(src.getBytes(encoding), "GBK");
            }
        } catch (Exception e) {
            AppLogger.error("AudioFileScanner", "Exception:" + e.getMessage());
        }
        return res;
    }

    /**
     * Lists only the direct children of each existing folder; folders missing on this device are
     * skipped, and subfolders are not searched.
     */
    public static ArrayList<Song> scanMusicDirs() {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            ArrayList<File> lsFile = new ArrayList<File>();
            for (String dirName : MUSIC_DIRS) {
                File filePath = new File(root + "/" + dirName);
                if (filePath.exists()) {
                    File[] files = filePath.listFiles(new AudioDirFilter());
                    if (files != null && files.length > 0) {
                        lsFile.addAll(Arrays.asList(files));
                    }
                }
            }

            if (lsFile.size() > 0) {
                return parseSongFiles(lsFile);
            }
        } catch (Exception e) {
            AppLogger.error("AudioFileScanner", e.toString());
        }
        return songs;
    }

    /**
     * Sets the image path, as a file-scheme URI, only when a cover file already exists at the path
     * ImageUtil derives for this song; otherwise the image path is left as it is.
     */
    private static void loadCoverPath(Song song) {
        String coverPath = ImageUtil.getCoverPath(song);
        File file0 = new File(coverPath);
        if (file0.exists()) {
            song.setImagePath(ImageDownloader.Scheme.FILE.wrap(coverPath));
        }
    }

    /**
     * Returns the first charset whose encode-then-decode round trip gives back an equal string;
     * characters a charset cannot encode come back replaced, so the comparison fails and the next
     * one is tried. Returns null when none match or an exception is caught. Plain ASCII text
     * already matches GBK.
     */
    private static String detectEncoding(String str) {
        try {
            for (int i = 0; i < ENCODINGS.length; i++) {
                String str1 = new String(str.getBytes(ENCODINGS[i]), ENCODINGS[i]);
                if (str.equals(str1)) {
                    return ENCODINGS[i];
                }
            }
        } catch (Exception exception) {
            AppLogger.error("AudioFileScanner", "Exception:" + exception.getMessage());
        }
        return null;
    }

    /**
     * 判断是否是音频文件
     **/
    static boolean isAudioFileName(String fileName) {
        // Accepts the same eight extensions that createSong handles, each only in all-lowercase or
        // all-uppercase form.
        return fileName.endsWith(".mp3") || fileName.endsWith(".MP3") || fileName.endsWith(".wma")
                || fileName.endsWith(".WMA") || fileName.endsWith(".aac") || fileName.endsWith(".AAC")
                || fileName.endsWith(".mp4") || fileName.endsWith(".MP4") || fileName.endsWith(".m4a")
                || fileName.endsWith(".M4A") || fileName.endsWith(".ape") || fileName.endsWith(".APE")
                || fileName.endsWith(".flac") || fileName.endsWith(".FLAC") || fileName.endsWith(".wav")
                || fileName.endsWith(".WAV");
    }

}
