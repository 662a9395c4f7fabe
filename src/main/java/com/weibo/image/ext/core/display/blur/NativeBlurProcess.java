/*
 * Blurs a bitmap with a native library when that library loads, and otherwise hands the work to
 * JavaBlurProcess. The native path copies the source into a mutable ARGB_8888 bitmap. It then runs
 * two rounds of tasks on a shared fixed pool, one task per processor in each round. Each task
 * calls the native routine with its index and the round number, and the second round starts only
 * after every task of the first has returned.
 */
package com.weibo.image.ext.core.display.blur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"rawtypes", "unchecked"})
public class NativeBlurProcess implements BlurProcess {

    // Gives one task per available processor in each round and also sizes the pool, so all of a
    // round's tasks can run at once.
    private static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors();
    
    // Shared by every instance for the life of the process.
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(THREAD_COUNT);
    
    // Each instance makes its own fallback, used only when the library failed to load.
    private JavaBlurProcess fallback = new JavaBlurProcess();
            
    static {
        // Runs once at class load. The flag keeps the value set here because its declaration below
        // has no initializer.
        try {
            System.loadLibrary("blur");
            nativeUnavailable = false;
        } catch(UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            nativeUnavailable = true;
        }
    }
    
    private static boolean nativeUnavailable;
   
    // Every call works on the same output bitmap; threadIndex out of threadCount and the round
    // number select the work, and round is 1 or 2 here.
    private static native void functionToBlur(Bitmap bitmapOut, int radius, int threadCount, int threadIndex, int round);
    
    @Override
    public final Bitmap blur(Bitmap original, float radius) {
        if(!nativeUnavailable) {
            // The copy leaves the source untouched, and all tasks write into this one bitmap. The
            // radius is truncated, so 2.9 becomes 2.
            Bitmap bitmapOut = original.copy(Bitmap.Config.ARGB_8888, true);
            final int cores = THREAD_COUNT;
            List horizontal = new ArrayList(cores);
            List vertical = new ArrayList(cores);
            for(int i = 0; i < cores; i++) {
                horizontal.add(new BlurTask(bitmapOut, (int)radius, cores, i, 1));
                vertical.add(new BlurTask(bitmapOut, (int)radius, cores, i, 2));
            }
            try {
                // invokeAll blocks until every task in the list finishes, so round 2 never starts
                // on a bitmap that round 1 has only partly processed.
                EXECUTOR.invokeAll(horizontal);
                EXECUTOR.invokeAll(vertical);
            } catch (InterruptedException ex) {}
            return bitmapOut;
        } else {
            // Taken when the library failed to load; the radius is passed on as a float, without
            // truncation.
            return fallback.blur(original, radius);
        }
    }
    
    private static final class BlurTask implements Callable {
        
        private final Bitmap bitmap;
        private final int radius;
        private final int threadCount;
        private final int index;
        private final int pass;
        
        public BlurTask(Bitmap bitmap, int radius, int threadCount, int index, int pass) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.threadCount = threadCount;
            this.index = index;
            this.pass = pass;
        }
        
        @Override
        public final Object call() throws Exception {
            functionToBlur(bitmap, radius, threadCount, index, pass);
            return null;
        }
    }
    
}
