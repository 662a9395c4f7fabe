/*
 * Builds the app's directory layout under the external storage root, maps numeric type codes to
 * those directories and creates them, and checks external storage state and free space. getDir is
 * the single lookup that createDirs walks over. hasEnoughSpace and getSpaceLevel both read free
 * bytes from StatFs; the first shows a toast when its check fails, and the second returns a level
 * code instead.
 */
package com.weibo.wemusic.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;

import java.io.File;
import java.io.IOException;

/**
 * 存储
 */
public final class StorageUtils {

    /**
     * Read once at class load; later changes to the storage root are not seen by any path here.
     */
    public static final String externalRoot = Environment.getExternalStorageDirectory().toString();
    private static final String appRoot = externalRoot + "/wemusic";
    private static final String tmpDir = appRoot + "/tmp";
    private static final String cacheDir = appRoot + "/cache";
    private static final String downloadDir = appRoot + "/download";
    private static final String lyricDir = appRoot + "/lyric";
    private static final String imageDir = appRoot + "/image";
    private static final String apkDir = appRoot + "/apk";
    private static final String logDir = appRoot + "/log";
    private static final String dbDir = appRoot + "/db";
    private static final String typeDir = appRoot + "/type";
    private static final String shareImgDir = appRoot + "/shareImg";
    private static final String appDir = appRoot + "/app";
    private static final Context appContext = MusicApplication.getInstance();
    /**
     * Media scanners skip a directory that holds a .nomedia file, so this marker keeps the app
     * tree out of media libraries.
     */
    private static final String noMediaPath = appRoot + "/.nomedia";
    /**
     * 获取相应目录
     */
    public static String getDir(int type) {
        // Type codes 19 to 30 except 24 select a directory; any other code, such as 24, returns
        // "/".
        String base = "/";
        switch (type) {
            case 19: {
                base = tmpDir;
                break;
            }
            case 20: {
                base = cacheDir;
                break;
            }
            case 21: {
                base = downloadDir;
                break;
            }
            case 22: {
                base = lyricDir;
                break;
            }
            case 23: {
                base = imageDir;
                break;
            }
            case 25: {
                base = apkDir;
                break;
            }
            case 26: {
                base = logDir;
                break;
            }
            case 27: {
                base = dbDir;
                break;
            }
            case 28: {
                base = typeDir;
                break;
            }
            case 29: {
                base = shareImgDir;
                break;
            }
            case 30: {
                base = appDir;
                break;
            }
        }
        return base;
    }

    public static void createDirs() {
        String[] paths = {
                getDir(19),
                getDir(20),
                getDir(21),
                getDir(22),
                getDir(23),
                getDir(25),
                getDir(26),
                getDir(27),
                getDir(28),
                getDir(29),
                getDir(30)
        };
        //检查文件夹是否存在，不存在创建
        for (String path : paths) {
            File f = new File(path);
            // mkdirs also creates any missing parents, so appRoot itself need not exist first.
            if (!f.exists() || !f.isDirectory()) {
                f.mkdirs();
            }
        }
    }

    public static boolean exists2(String path) {
        // Empty or null paths return false without touching the file system.
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        } else {
            return false;
        }
    }
    
    
    public static boolean isExternalReadable() {
        return Environment.getExternalStorageDirectory().canRead();
    }
    
    public static boolean deleteFile(String path) {
        // Same empty-path guard as exists2; otherwise the result of File.delete is returned.
        if (!TextUtils.isEmpty(path)) {
            return new File(path).delete();
        }
        
        return false;
    }
    
    
    public static boolean isExternalWritable() {
        return Environment.getExternalStorageDirectory().canWrite();
    }
    
    public static boolean hasEnoughSpace() {
        String state = Environment.getExternalStorageState();
        boolean hasEnoughSpace = false;
        // Storage that is not mounted fails at once with the no_sdcard toast.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            final File path = Environment.getExternalStorageDirectory();
          //最小定在10M
            final float minSize = 10 * 1024 * 1024;
            if (path != null) {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Free bytes are blockSize times availableBlocks and must exceed 10485760; with
                // 4096-byte blocks, 2560 free blocks give exactly 10485760, which fails and shows
                // the sd_smallsize toast.
                if ((blockSize * availableBlocks) > minSize) {
                    hasEnoughSpace = true;
                } else {
                    Toast.makeText(appContext, R.string.sd_smallsize,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(appContext, R.string.no_sdcard,
                    Toast.LENGTH_SHORT).show();
        }

        return hasEnoughSpace;
    }
    /**
     * 获取空间级别
     */
    public static int getSpaceLevel() {
        String state = Environment.getExternalStorageState();
        // Starts at 1, so an unmounted card, or a null storage directory, reports unavailable.
        int level = 1;// 0：空间不足; 1：存储卡不可用; 2：空间充足
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            final File path = Environment.getExternalStorageDirectory();
            final int minSize = 5 * 1024 * 1024;
            if (path != null) {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                long availableSize = blockSize * availableBlocks;
                // The 5 MB line is 5242880 bytes and must be strictly exceeded: 1280 blocks of
                // 4096 bytes is exactly 5242880 and gives level 0.
                if (availableSize > minSize) {
                    //可用空间大于5M
                    level = 2;
                } else {
                    level = 0;
                }
            }
        }

        return level;
    }
    
    
    public static void createNoMediaFile() {
        File noMedia = new File(noMediaPath);
        try {
            // Creates the marker only when absent, making its parent directory first so it works
            // even before createDirs.
            if (!noMedia.exists()) {
                noMedia.getParentFile().mkdirs();
                noMedia.createNewFile();
            }
        } catch (IOException e) {

        }
    }
}
