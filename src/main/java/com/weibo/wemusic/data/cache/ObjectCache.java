/*
 * Serializes one object to a file with Java object streams and reads it back, under a cache
 * directory chosen by mode. The constructor sets ROM-only mode, so load and save both resolve the
 * app's cache directory plus the relative file name. The external-storage branch and the internal
 * fallback in load apply only when mode is CACHE_MODE_EXTERNAL_THEN_ROM. Read failures come back
 * as null, and save discards the write result.
 */
package com.weibo.wemusic.data.cache;

import android.content.Context;
import android.os.Environment;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.download.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 基于文件缓存对象 支持分别基于SD卡缓存缓存和ROM缓存
 */
public final class ObjectCache {
    private Context context = null;
    private int mode;
    private String fileName;

    public ObjectCache(Context context, String fileName) {
        super();
        this.context = context;
        this.mode = CacheManager.CACHE_MODE_ROM_ONLY;
        this.fileName = fileName;
    }

    private static Object readFile(String filename) {
        // Only the first object in the file is read; a missing file, an IOException, an unknown
        // class or a ClassCastException all leave this null.
        Object targetObj = null;
        File cacheFile = new File(filename);
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            if (cacheFile.exists()) {
                fis = new FileInputStream(cacheFile);
                ois = new ObjectInputStream(fis);
                targetObj = ois.readObject();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetObj;
    }

    /**
     * Overwrites the target rather than appending, and returns false only on an IOException. A
     * write that fails partway can leave a truncated file, which readFile later rejects with an
     * IOException, yielding null.
     */
    private static boolean writeFile(Object obj, String filename) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(filename);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 获取缓存目录
     * 
     * @return String:path to cache dir
     */
    private String getCacheDirectory() {
        // Stays empty for any mode value other than the two known ones, in which case load and
        // save use fileName alone as the path.
        String cacheDirectory = "";

        if (this.mode == CacheManager.CACHE_MODE_EXTERNAL_THEN_ROM) {
            // 判断是否有sd卡，并返回其目录，若无则返回null
            File externalCacheDir = null;
            // 判断是否有sd卡，并返回其目录，若无则返回null
            String status = Environment.getExternalStorageState();
            // External storage is used only when it is mounted and StorageUtils reports enough
            // space, with its directory created if missing; otherwise the app cache directory is
            // used.
            if (status.equals(Environment.MEDIA_MOUNTED))
                externalCacheDir = Environment.getExternalStorageDirectory();
            // 判断是否有外部储存空间，若有则返回外部,否则返回内部
            if (externalCacheDir != null && StorageUtils.hasEnoughSpace()) {
                cacheDirectory = externalCacheDir.toString() + CacheManager.CACHE_DIR;
                File externalCache = new File(cacheDirectory);
                if (!externalCache.exists()) {
                    externalCache.mkdirs();
                }
            } else {
                cacheDirectory = MusicApplication.getInstance().getCacheDir().getPath();
            }
        } else if (this.mode == CacheManager.CACHE_MODE_ROM_ONLY) {
            cacheDirectory = MusicApplication.getInstance().getCacheDir().getPath();
        }

        return cacheDirectory;
    }

    /**
     * 载入序列化文件
     * 
     * @return 缓存的对象，不存在时为null
     */    
    public final Object load() {
        Object targetObj = null;
        // fileName begins with a separator, so this gives e.g. <cache dir>/page/new_song_cache.
        String filePath = this.getCacheDirectory() + fileName;

        File cacheFile = new File(filePath);

        if (cacheFile.exists()) {
            targetObj = readFile(filePath);
        } else {
            // 没有sd卡的时候 也尝试载入本地文件缓存
            if (this.mode == CacheManager.CACHE_MODE_EXTERNAL_THEN_ROM) {
                // In external mode, if nothing is found under external storage, tries the same
                // name under the context's internal cache directory, where getCacheDirectory sends
                // writes when storage is unavailable.
                String romFilePath = this.context.getCacheDir().getPath() + fileName;
                cacheFile = new File(romFilePath);
                if (cacheFile.exists()) {
                    targetObj = readFile(romFilePath);
                }
            }
        }

        return targetObj;
    }

    /**
     * 存储序列化对象到指定文件
     * 
     * @param obj Object
     */
    public final void save(Object obj) {
        String filePath = this.getCacheDirectory() + fileName;
        String fileDir = new File(filePath).getParent();
        File dir = new File(fileDir);
        // Creates the parent directories (e.g. <cache dir>/page) before writing, because
        // FileOutputStream does not create them.
        while (!dir.exists()) {
            dir.mkdirs();
        }
        // Removes any previous file first, so writeFile always creates it anew.
        new File(filePath).delete();

        writeFile(obj, filePath);
    }

}
