/*
 * Stores string pairs in a SharedPreferences file named "data", passing every key and value
 * through Encrypt.encode before writing and Encrypt.decode after reading. Call getInstance first;
 * on every call it refreshes the shared static context, preferences and editor, then returns the
 * single instance. To put the file under filesDir/<package name>/data, it uses reflection to point
 * the context's internal preferences directory there, opens the file, then points the directory
 * back at the default shared_prefs path.
 */
package com.eldenix.gamebox.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.Encrypt;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 用来保存用户登录信息
 */
public class SaveUserInfoManager {
	/**
	 * All state is static, so every caller shares one instance, one preferences handle and one
	 * editor.
	 */
	private static SaveUserInfoManager saveUserInfoUtil;
	private static SharedPreferences.Editor editor;
	private static SharedPreferences mySharedPreferences;
	private static Context context;

	private SaveUserInfoManager() {

	}

	/**
	 * Each call replaces the stored context and reopens the preferences, so the most recent
	 * caller's context decides where later reads and writes go.
	 */
	public static SaveUserInfoManager getInstance(Context context) {
		SaveUserInfoManager.context = context;
		if (saveUserInfoUtil == null) {
			saveUserInfoUtil = new SaveUserInfoManager();
		}
		initSharedPreferences(context);
		return saveUserInfoUtil;
	}

	/**
	 * The context must be a ContextWrapper, such as an Activity or Application, because its mBase
	 * field is read. For any other object Field.get throws IllegalArgumentException, which is not
	 * caught here.
	 */
	private static void initSharedPreferences(Context context) {
		try {
			Field baseField = ContextWrapper.class.getDeclaredField("mBase");
			baseField.setAccessible(true);
			// 获取到mBase变量那个对象
			Object obj = baseField.get(context);
			// 获取到Base(ContextImpl)对象的mPreferencesDir变量(File)
			Field preferencesDirField = obj.getClass().getDeclaredField("mPreferencesDir");
			preferencesDirField.setAccessible(true);
			// 创建自定义路径(应用私有目录内)
			File file = new File(
					context.getFilesDir().getPath()
							+ File.separator + APPUtil.getPackageName(context)
							+ File.separator + "data");
			// 判断文件夹是否存在,不存在就新建一个
			if (!file.exists()) {
				file.mkdirs();
			}
			// 将mPreferencesDir的值设置为自定义路径并保存
			preferencesDirField.set(obj, file);
			// The file is opened while the directory points at the custom folder, so it is created
			// there. The editor comes from that same handle.
			mySharedPreferences = context.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
			editor = mySharedPreferences.edit();
			// Puts the default directory back, so other getSharedPreferences calls on this context
			// are not redirected.
			preferencesDirField.set(obj, new File("/data/data/" + context.getPackageName()
					+ "/shared_prefs"));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Runs if reflection failed before a handle was opened and no earlier call opened one; the
		// file then opens in the default location. A handle from an earlier call is kept.
		if (mySharedPreferences == null) {
			mySharedPreferences = context.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
			editor = mySharedPreferences.edit();
		}
	}

	/**
	 * Each step commits separately, so the key is briefly missing between the remove and the put.
	 */
	public void save(String key, String value) {
		// 先删除数据，后更新
		editor.remove(Encrypt.encode(key)).commit();
		editor.putString(Encrypt.encode(key), Encrypt.encode(value)).commit();
	}

	public void remove(String key) {
		editor.remove(Encrypt.encode(key)).commit();
	}

	/**
	 * A missing key and a stored empty string both return "" without calling decode.
	 */
	public String get(String key) {
		String reString = "";
		reString = mySharedPreferences.getString(Encrypt.encode(key), "");
		if (reString.equals("")) {
			return "";
		}
		return Encrypt.decode(reString);
	}

	/**
	 * Decodes both keys and values. The cast assumes every stored value is a String, as save
	 * writes them; a null or empty store gives an empty map.
	 */
	public Map<String, String> getAll() {
		Map<String, ?> map = mySharedPreferences.getAll();

		Map<String, String> map2 = new HashMap<String, String>();
		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				map2.put(Encrypt.decode(key), Encrypt.decode((String) map.get(key)));
			}
		}
		return map2;
	}
}
