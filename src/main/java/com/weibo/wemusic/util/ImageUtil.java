/*
 * Saves bitmaps to files, decodes files with repeated downsampling after out-of-memory errors,
 * reads EXIF rotation and rotates bitmaps, renders a view into a bitmap, and builds a cover image
 * path for a song. captureView passes its rendered bitmap to downsampleBitmap, which recycles the
 * input and decodes a smaller copy from an in-memory JPEG. The save methods need writable external
 * storage, as reported by StorageUtils, and they report failure by returning false rather than by
 * throwing.
 */
package com.weibo.wemusic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class ImageUtil {

	/**
	 * Returns false when storage is not writable, the bitmap is null or recycled, or the path is
	 * empty. The format is PNG when the lowercased path contains "png" anywhere, including in a
	 * directory name; otherwise it is JPEG. Either format is written at quality 100.
	 */
	public static boolean saveBitmap(final Bitmap bitmap, String bitmapFileNamePath) {
		if (!StorageUtils.isExternalWritable() || bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(bitmapFileNamePath)) {
			return false;
		}
		File bitmapFile = new File(bitmapFileNamePath);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(bitmapFile);
			if (bitmapFileNamePath.toLowerCase(Locale.getDefault()).contains("png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			}
		} catch (FileNotFoundException e) {
			Log.d("ImageUtil", e.toString());
			return false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Uses the same checks and format choice as saveBitmap, but at quality 75. Once the checks
	 * pass, the bitmap is recycled in the finally block even if the file could not be opened, so
	 * the caller must not use it afterwards.
	 */
	public static boolean saveBitmapAndRecycle(final Bitmap bitmap, String bitmapFileNamePath) {
		if (!StorageUtils.isExternalWritable() || bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(bitmapFileNamePath)) {
			return false;
		}
		File bitmapFile = new File(bitmapFileNamePath);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(bitmapFile);

			if (bitmapFileNamePath.toLowerCase(Locale.getDefault()).contains("png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 75, fileOutputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
			}
		} catch (FileNotFoundException e) {
			Log.d("ImageUtil", e.toString());
			return false;
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	/**
	 * Tries to decode up to five times, and each OutOfMemoryError doubles inSampleSize, so the
	 * default of 1 goes 1, 2, 4, 8, 16. It returns null if all five attempts fail. Options passed
	 * in by the caller are changed, and an inSampleSize of 0 stays 0 when doubled.
	 */
	public static Bitmap decodeBitmapSafely(String bitmapFileNamePath, BitmapFactory.Options options) {
		if (options == null) {
			options = new BitmapFactory.Options();
			options.inSampleSize = 1;
		}

		Bitmap bitmap = null;
		for (int i = 0; i < 5; i++) {
			try {
				bitmap = BitmapFactory.decodeFile(bitmapFileNamePath, options);
				return bitmap;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// 进行2的倍数缩放
				options.inSampleSize *= 2;
			}
		}
		return bitmap;
	}

	/**
	 * 通过Exif信息获得图片的旋转角度
	 */
	public static int getRotationDegrees(String filePath) {
		int rotationDegrees = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			// A missing tag defaults to ORIENTATION_UNDEFINED, which gives 0 degrees.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			// Only the three pure rotations are mapped. Flipped or transposed orientations, and
			// files that throw IOException, all return 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotationDegrees = 90;
			} if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotationDegrees = 180;
			} if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotationDegrees = 270;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return rotationDegrees;
	}

	/**
	 * 按指定角度旋转bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees) {
		// At 0 degrees the input is returned as is, even when it is null. Otherwise a null or
		// recycled bitmap gives null, and an OutOfMemoryError returns the original bitmap. The
		// source is not recycled here.
		if (rotationDegrees != 0) {
			if (bitmap != null && !bitmap.isRecycled()) {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotationDegrees);
				try {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					return bitmap;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 降低样本大小
	 *
	 * @param sampleSize [采样比例大小，1表示为原大小，2表示为原来1/2]
	 */
	private static Bitmap downsampleBitmap(Bitmap bitmap, int sampleSize) {
		// Round-trips the bitmap through a JPEG at quality 80 so that decodeByteArray can apply
		// inSampleSize. JPEG drops the alpha channel.
		Bitmap outputBitmap = null;
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				byte[] array = bos.toByteArray();
				bos.close();
				// The input is recycled before decoding, so if decoding fails the caller gets null
				// and has also lost the original.
				bitmap.recycle();

				outputBitmap = BitmapFactory.decodeByteArray(array, 0, array.length, options);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputBitmap;
	}

	/**
	 * 捕获view生成别的bitmap
	 */
	public static Bitmap captureView(View view, int inSampleSize, boolean keepQuality) {
		Bitmap photo = null;
		if (view != null) {
			try {
				int width = view.getWidth();
				int height = view.getHeight();
				Bitmap.Config config = null;
				if (keepQuality) {
					config = Bitmap.Config.ARGB_8888;
				} else {
					// ARGB_4444 uses half the memory per pixel of ARGB_8888, at the cost of colour
					// depth.
					config = Bitmap.Config.ARGB_4444;
				}
				// A view that has not been laid out has zero width or height, which makes
				// createBitmap throw; the catch then returns null.
				photo = Bitmap.createBitmap(width, height, config);
				Canvas canvas = new Canvas(photo);
				// Offsetting by the scroll position draws the part currently shown instead of the
				// content origin.
				canvas.translate(-view.getScrollX(), -view.getScrollY());
				view.draw(canvas);
				if (inSampleSize != 1) {
					// This replaces the full-size capture, which downsampleBitmap recycles.
					photo = downsampleBitmap(photo, inSampleSize);
				}
			} catch (OutOfMemoryError e) {
				photo = null;
			} catch (Exception e) {
				photo = null;
			}
		}
		return photo;
	}

	public static String getCoverPath(Song song) {
		// A null song gives an empty path.
		if (song == null) {
			return "";
		}
		String path = "";
		// Uses directory 23 from StorageUtils when external storage is mounted, and otherwise the
		// app's internal files directory. The file name is the encoded song path followed by
		// ".jpg".
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path += StorageUtils.getDir(23);
		} else {
			path += MusicApplication.getInstance().getFilesDir().getAbsolutePath();
		}
		path += "/" + Encoder.encode(song.getSongPath()) + ".jpg";
		return path;
	}
}
