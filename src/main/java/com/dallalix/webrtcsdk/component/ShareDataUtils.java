package com.dallalix.webrtcsdk.component;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class ShareDataUtils {
	/**
	 * Holds only the last preferences file opened. Every method reloads it from the given name, so
	 * calls for different files don't mix.
	 */
	private static SharedPreferences sp = null;

	public static void clearSharedPre(Context context, String filename) {

		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		// commit() writes synchronously on the calling thread, so on the main thread it blocks
		// until the write finishes.
		sp.edit().clear().commit();

	}

	/*
	 * 判断key是否存在
	 */

	public static boolean exitKey(Context context, String filename, String key) {

		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		return sp.contains(key);

	}

	/**
	 * 把int数据type写入到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param var
	 */
	public static void setSharedIntData(Context context, String filename,
			String key, int var) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		sp.edit().putInt(key, var).commit();
	}

	/**
	 * 把int数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @return 读取的值，不存在时为0
	 */
	public static int getSharedIntData(Context context, String filename,
			String key) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		// Throws ClassCastException if the key holds a value of another type; the default covers
		// only a missing key.
		return sp.getInt(key, 0);
	}

	/**
	 * 把int数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param defvalue
	 * @return 读取的值，不存在时为defvalue
	 */
	public static int getSharedIntData(Context context, String filename,
			String key, int defvalue) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		return sp.getInt(key, defvalue);
	}

	/**
	 * 把long数据type写入到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param var
	 */
	public static void setSharedLongData(Context context, String filename,
			String key, long var) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		sp.edit().putLong(key, var).commit();
	}

	/**
	 * 把long数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @return 读取的值，不存在时为1
	 */
	public static long getSharedLongData(Context context, String filename,
			String key) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		// The default here is 1, not 0 as in the int and float getters, so a missing key looks the
		// same as a stored 1.
		return sp.getLong(key, 1);
	}

	/**
	 * 把Float数据type写入到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param var
	 */
	public static void setSharedFloatData(Context context, String filename,
			String key, float var) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		sp.edit().putFloat(key, var).commit();
	}

	/**
	 * 把Float数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @return 读取的值，不存在时为0
	 */
	public static float getSharedFloatData(Context context, String filename,
			String key) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		return sp.getFloat(key, 0);
	}

	/**
	 * 把Float数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param defvalue
	 * @return 读取的值，不存在时为defvalue
	 */
	public static float getSharedFloatData(Context context, String filename,
			String key, float defvalue) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		return sp.getFloat(key, defvalue);
	}

	/**
	 * 把Boolean数据type写入到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param var
	 */
	public static void setSharedBooleanData(Context context, String filename,
			String key, boolean var) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, var).commit();
	}

	/**
	 * 把Boolean数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @return 读取的值，不存在时为false
	 */
	public static boolean getSharedBooleanData(Context context,
			String filename, String key) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		return sp.getBoolean(key, false);
	}

	/**
	 * 把Boolean数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param defvalue
	 * @return 读取的值，不存在时为defvalue
	 */
	public static boolean getSharedBooleanData(Context context,
			String filename, String key, boolean defvalue) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		return sp.getBoolean(key, defvalue);
	}

	/**
	 * 把String数据type写入到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param var
	 */
	public static void setSharedStringData(Context context, String filename,
			String key, String var) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		sp.edit().putString(key, var).commit();
	}

	/**
	 * 把String数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @return 读取的值，不存在时为空字符串
	 */
	public static String getSharedStringData(Context context, String filename,
			String key) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		return sp.getString(key, "");
	}
	public static void removeSharedStringData(Context context, String filename,
			String key) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		// remove() deletes the key whatever type its value has, not only strings.
		sp.edit().remove(key).commit();
	}
	/**
	 * 把String数据type读取到shareprefrence中
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param value 默认值，为null时按空字符串处理
	 * @return 读取的值
	 */
	public static String getSharedStringData(Context context, String filename,
			String key, String value) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

		if (value == null) {
			// A null default is replaced so that a missing key never returns null; a stored value
			// still takes precedence.
			value = "";
		}

		return sp.getString(key, value);
	}

	public static File getSharedFile(Context context, String filename) {

		// Returns a path under the app's private files directory, which is not where preference
		// files are kept. The file need not exist.
		return context.getFileStreamPath(filename);
	}
}
