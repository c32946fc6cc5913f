/*
 * Image helpers for an Android app: timestamped file names, sampled decoding that follows the EXIF
 * orientation, aspect-preserving downscaling, saving to files, MIME-type checks from decoded
 * headers, and resolving a content Uri to a file path. decodeBitmap is the main decode path:
 * getOptions reads only the bounds, calculateInSampleSize picks a power-of-two step, the file is
 * decoded, then getOrientationRotate and rotateBitmap turn it upright. convertImageToJpeg builds
 * on decodeBitmap, and the is*ByMimeType checks all go through getImageMimeType. Every method is
 * static.
 */
package com.velreren.gzbx.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velreren.gzbx.logger.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.syvitec.utils.AndroidVersion;

public class BitmapUtils {
	private static String TAG = BitmapUtils.class.getSimpleName();

	private static Bitmap sDefaultImage = null;

	/**
	 * 获取照片文件名
	 * 
	 * @return
	 */
	public static String getPhotoFileName() {
		return getBitmapFileName("PHOTO", "jpg");
	}

	public static String getEditPhotoFileName() {
		return getBitmapFileName("EDIT", "png");
	}

	/**
	 * The prefix and suffix are put inside single quotes so SimpleDateFormat copies them
	 * literally, giving for example PHOTO_ followed by the date and time digits and then .jpg. A
	 * null prefix becomes "bitmap", but an empty one is kept. A null or empty suffix becomes
	 * "jpg".
	 */
	private static String getBitmapFileName(String prefix, String suffix) {
		String formatter = "'%s'_yyyyMMdd_HHmmss'.%s'";
		if (prefix == null) {
			prefix = "bitmap";
		}
		if (TextUtils.isEmpty(suffix)) {
			suffix = "jpg";
		}
		formatter = String.format(formatter, prefix, suffix);
		Date dt = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.US);
		return format.format(dt);
	}

	/**
	 * The inSampleSize argument works as a target longest side, not as a sample factor, and it
	 * must be positive because it is the divisor. For example, a 4000x3000 file with an argument
	 * of 1000 gives 4000/1000 = 4. Files under 150 KB, or whose longest side does not exceed the
	 * argument, keep a factor of 1.
	 */
	public static Options getBitmapOptions(String path, int inSampleSize) {
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
		BitmapFactory.decodeFile(path, opts);
		File file = new File(path);
		if (file.length() < 150 * 1024) {
			opts.inSampleSize = 1;
		} else {
			int size = opts.outHeight;
			if (opts.outWidth > opts.outHeight) {
				size = opts.outWidth;
			}
			if (size > inSampleSize) {
				opts.inSampleSize = size / inSampleSize;
			}
		}
		// The first decode only filled in outWidth and outHeight, so the options are switched back
		// to a full pixel decode before they are returned.
		opts.inJustDecodeBounds = false;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return opts;
	}

	/**
	 * Returns 0, 90, 180 or 270. Flip or transpose orientations, a missing tag, an empty path and
	 * an IOException all give 0.
	 */
	public static int getOrientationRotate(String picPath) {
		int rotate = 0;
		if (TextUtils.isEmpty(picPath)) {
			return rotate;
		}
		ExifInterface exif;
		try {
			exif = new ExifInterface(picPath);
			if (exif != null) {
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;

				case ExifInterface.ORIENTATION_UNDEFINED:
					rotate = 0;
					break;

				default:
					rotate = 0;
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			rotate = 0;
		}
		return rotate;
	}

	/**
	 * The returned Options object is never null. When the decode fails it is returned as it is, so
	 * callers should check outWidth and outHeight.
	 */
	public static Options getOptions(File file) {
		Options options = new Options();
		options.inJustDecodeBounds = true;

		try {
			BitmapFactory.decodeFile(file.getCanonicalPath(), options);
		} catch (Exception e) {
			MyLog.e(TAG, "CAN NOT get bitmap options", e);
		}

		return options;
	}

	/**
	 * Returns the same instance when rotate is 0 or the bitmap is null, and a new bitmap
	 * otherwise. Callers compare identity to decide whether the source can be recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (rotate != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight()/ 2);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return newBitmap;
		}
		return bitmap;
	}

	/**
	 * Dimensions of zero or less default to 300. Sampling is done on the stored (unrotated)
	 * dimensions, and rotation comes after, so for a 90 or 270 rotation the limits apply with
	 * width and height swapped. Returns null for a missing file, a failed decode or an exception.
	 */
	public static Bitmap decodeBitmap(String picPath, int scaleWidth, int scaleHeight) {
		MyLog.d(TAG, "createThumbnailImage() maxWidth:" + scaleWidth + ",maxHeight:" + scaleHeight);
		File file = new File(picPath);
		if (file.exists()) {
			if(scaleWidth<=0){
				scaleWidth=300;
			}
			if(scaleHeight<=0){
				scaleHeight=300;
			}
			try {
				Options opts = BitmapUtils.getOptions(file);
				if (opts == null) {
					return null;
				}
				opts.inSampleSize = calculateInSampleSize(opts.outWidth,
						opts.outHeight, scaleWidth, scaleHeight);
				MyLog.d(TAG, "createThumbnailImage() opts.outWidth:" + opts.outWidth
						+ ",opts.outHeight:" + opts.outHeight + ",maxWidth:"
						+ scaleWidth + ",maxHeight:" + scaleHeight
						+ ",inSampleSize:" + opts.inSampleSize);

				opts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(picPath, opts);
				int rotation = getOrientationRotate(picPath);
				Bitmap roatedBitmap = rotateBitmap(bitmap, rotation);
				// When the decode returns null, rotateBitmap hands the same null back, so this
				// check also keeps recycle from being called on null.
				if (roatedBitmap != bitmap) {
					bitmap.recycle();
				}
				return roatedBitmap;
			} catch (Exception e) {
				MyLog.e(TAG, "decodeBitmap failed. ", e);
			}
		}else{
			MyLog.e(TAG, "decodeBitmap failed. path is not exist:"+picPath);
		}
		return null;
	}

	/**
	 * Finds the largest power of two that keeps both sampled dimensions at or above the limits.
	 * For 4000x3000 with limits of 300x300, the halves are 2000 and 1500, and the size doubles to
	 * 2, 4 and then 8; at 8, 2000/8 = 250 is below 300, so the loop stops at 8 and the decode is
	 * 500x375.
	 */
	private static int calculateInSampleSize(int width, int height,
			int maxWidth, int maxHeight) {
		int size = 1;
		if (width > maxWidth || height > maxHeight) {
			final int halfWidth = width / 2;
			final int halfHeight = height / 2;
			while ((halfWidth / size) >= maxWidth
					&& (halfHeight / size) >= maxHeight) {
				size *= 2;
			}
		}
		return size;
	}

	/**
	 * 图片按比例大小压缩方法(根据Bitmap图片压缩)
	 * 
	 * @param image
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap image, int maxWidth, int maxHeight) {
		if (null == image) {
			return null;
		}
		Bitmap resultBitmap = image;
		int width = resultBitmap.getWidth();
		int height = resultBitmap.getHeight();
		// The image is returned unchanged only when both sides are strictly below the limits. A
		// side equal to its limit still goes on to scaling, with a ratio of 1.
		if (width < maxWidth && height < maxHeight) {
			return resultBitmap;
		}
		// When either limit is zero or less, no scaling happens and the input is returned.
		if (maxWidth > 0 && maxHeight > 0) {
			// 缩放比例
			float widthScale = (float) maxWidth / width;
			float heightScale = (float) maxHeight / height;
			try {
				Matrix matrix = new Matrix();
				// Both axes use the smaller ratio, so the aspect ratio is kept. For example,
				// 2000x1000 into 500x500 gives ratios of 0.25 and 0.5, so 0.25 is used and the
				// result is 500x250. Because at least one side is at or above its limit, the ratio
				// is at most 1 and the image is never enlarged.
				if (widthScale < heightScale) {
					matrix.postScale(widthScale, widthScale);
				} else {
					matrix.postScale(heightScale, heightScale);
				}
				resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, width,
						height, matrix, false);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return resultBitmap;
	}

	/**
	 * 
	 * @param bmp
	 * @param quality
	 * @param format
	 *            Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG
	 * @param dir
	 * @param fileName
	 * @return
	 */
	public static File saveBitmapToFile(Bitmap bmp, int quality, CompressFormat format, String dir, String fileName) {
		// Returns the file once its path has been built, even if compression or writing later
		// failed, so a non-null result does not prove the write worked. It returns null only for a
		// null bitmap or an empty dir or file name. An existing file is truncated and overwritten.
		if (bmp != null && !TextUtils.isEmpty(dir) && !TextUtils.isEmpty(fileName)) {
			FileOutputStream fos = null;
			File theFile = null;
			try {
				File filePath = new File(dir);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				File fileTemp = new File(filePath, fileName);
				theFile = fileTemp;
				if (!fileTemp.exists()) {
					fileTemp.createNewFile();
				}
				fileTemp.setReadable(true);
				fileTemp.setWritable(true);
				fos = new FileOutputStream(fileTemp);
				bmp.compress(format, quality, fos);
			} catch (Throwable e) {
				MyLog.e(TAG, "# saveSmallBmp : ", e);
			} finally {
				// Errors from flush and close are swallowed, so they cannot replace the returned
				// file.
				if (fos != null) {
					try {
						fos.flush();
					} catch (Throwable e1) {
					}
					try {
						fos.close();
					} catch (Throwable e2) {
					}
				}
			}
			return theFile;
		}
		MyLog.e(TAG, "THE ARGS ARE WRONG.");
		return null;
	}

	/**
	 * 获取图片的mime type
	 * @param file
	 * @return
	 */
	public static String getImageMimeType(File file) {
		// Only the header is decoded. The result is null when the decoder does not recognise the
		// file or throws.
		String type = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(file.getCanonicalPath(), options);
			type = options.outMimeType;
		} catch (Exception e) {
		}
		return type;
	}

	/**
	 * 判断是否是指定的mine type
	 * @param file file
	 * @param typeList typeList
	 * @return boolean
	 */
	public static boolean isSpecificImageMimeType(File file, String[] typeList) {
		// Each entry matches as a case-insensitive prefix of the decoded type. A null or empty
		// list, or an undecodable file, gives false.
		if (typeList != null && typeList.length > 0) {
			String fileType = getImageMimeType(file);
			if (!TextUtils.isEmpty(fileType)) {
				for (String type : typeList) {
					if (fileType.toLowerCase().startsWith(type.toLowerCase())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 根据mine type判断是否是gif
	 * @param fileFullName
	 * @return
	 */
	public static boolean isGifByMimeType(String fileFullName) {
		File file = new File(fileFullName);
		return isGifByMimeType(file);
	}

	/**
	 * 根据mine type判断是否是gif
	 * @param file
	 * @return
	 */
	public static boolean isGifByMimeType(File file) {
		String[] typeList = new String[] {"image/gif",};
		return isSpecificImageMimeType(file, typeList);
	}
	
	/**
	 * 根据mine type判断是否是jpeg
	 * @param fileFullName
	 * @return
	 */
	public static boolean isJpegByMimeType(String fileFullName) {
		File file = new File(fileFullName);
		return isJpegByMimeType(file);
	}

	/**
	 * 根据mine type判断是否是jpeg
	 * @param file
	 * @return
	 */
	public static boolean isJpegByMimeType(File file) {
		String[] typeList = new String[] { "image/jpeg", "image/jpg", };
		return isSpecificImageMimeType(file, typeList);
	}
	
	
	/**
	 * 根据mine type判断是否是png
	 * @param fileFullName
	 * @return
	 */
	public static boolean isPngByMimeType(String fileFullName) {
		File file = new File(fileFullName);
		return isPngByMimeType(file);
	}

	/**
	 * 根据mine type判断是否是png
	 * @param file
	 * @return
	 */
	public static boolean isPngByMimeType(File file) {
		String[] typeList = new String[] { "image/png", };
		return isSpecificImageMimeType(file, typeList);
	}
	
	/**
	 * 根据mine type判断是否是bmp
	 * @param file
	 * @return
	 */
	public static boolean isBmpByMimeType(File file) {
		String[] typeList = new String[] { "image/bmp", };
		return isSpecificImageMimeType(file, typeList);
	}

	/**
	 * 通过文件后缀判断是否是gif
	 * @param fileFullName
	 * @return
	 */
	public static boolean isGif(String fileFullName) {
		// Checks only the extension, ignoring case, and never reads the file.
		return !TextUtils.isEmpty(fileFullName)
				&& fileFullName.toLowerCase(Locale.ENGLISH).endsWith(".gif");
	}
	
	/**
	 * 转为jpeg文件
	 * @param context
	 * @param source
	 * @param target
	 * @param maxWidth
	 * @param maxHeight
	 * @param quality jpeg文件质量
	 * @return 保存成功之后返回true, 否则返回false
	 */
	public static boolean convertImageToJpeg(Context context, File source, File target, int maxWidth, int maxHeight, int quality) {
		MyLog.d(TAG, "createThumbnailImage() maxWidth:" + maxWidth + ",maxHeight:" + maxHeight+ ",quality:" + quality);
		// Decoding goes through decodeBitmap, so limits of zero or less become 300 and the EXIF
		// rotation is applied before the JPEG is written.
		Bitmap bitmap = BitmapUtils.decodeBitmap(source.getPath(), maxWidth, maxHeight);
		OutputStream out = null;
		if (bitmap != null) {
			try {
				target.createNewFile();
				out = new FileOutputStream(target);
				MyLog.d(TAG, "createThumbnailImage() compress ->  quality:" + quality);
				bitmap.compress(CompressFormat.JPEG, quality, out);
				// The result is true once compress has been called, whatever it returns. It is
				// false when the source cannot be decoded or an IOException occurs.
				return true;
			} catch (IOException e) {
				MyLog.e(TAG, "CAN NOT convert '" + source.getAbsolutePath() + "' to '" + target.getAbsolutePath() + "'. Error:" , e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (RuntimeException rex) {
						throw rex;
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns "" for a null Uri. A document Uri whose id has a colon is resolved through its media
	 * id after the colon. Other Uris are resolved through the _data column.
	 */
	public static String getRealPath(Context context, Uri fileUri) {

		if (fileUri == null) {
			return "";
		}
		
		String realPath = "";
		if (AndroidVersion.isKitKatOrHigher() && DocumentsContract.isDocumentUri(context, fileUri)
				&& DocumentsContract.getDocumentId(fileUri).contains(":")) {
			// 如果是从相册选择的图片
			// Will return "image:x*"
			
			String wholeID = DocumentsContract.getDocumentId(fileUri);
			// Use the part after the first colon; an id without a colon takes the _data query below
			String id = wholeID.substring(wholeID.indexOf(':') + 1);
			String[] column = { MediaStore.Images.Media.DATA };
			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";
			// The id after the colon is matched against the _ID column of the shared external
			// images table, and the result is its DATA path, or "" when no row matches.
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ id }, null);
			String filePath = "";
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			realPath = filePath;
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} else {
			String[] filePathColumn = { "_data", "_id", "_data" };
			int columnIndex = -1;
			Cursor cursor = context.getContentResolver().query(fileUri, filePathColumn, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Throws if the provider's result has no _data column.
				columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				realPath = cursor.getString(columnIndex);
			}else{
				realPath = Uri.decode(fileUri.toString().replaceFirst("file:///", "/"));
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return realPath;
	}
	
	/**
	 * Reports the bytes allocated to the bitmap, which can be larger than width times height times
	 * bytes per pixel when the buffer is reused.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getAllocationByteCount();
	}
	
	public static String getEditPhotoFolderName() {
		return "EDIT";
	}
}
