/*
 * Wraps one private preferences file named "TR" for reading and writing typed values, with
 * getInstance returning a lazily created shared instance built on the application context. Writes
 * go through one editor created at construction, and each put, remove or clear commits at once.
 * The account history is kept as a single JSON string that addHistory merges into and getHistory
 * parses back into a map.
 */
package com.game.mobile.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class SpHelperUtil {

    public static SpHelperUtil spHelper;
    private final SharedPreferences sharedPreferences;
    /**
     * Created once and reused for every write; each write commits synchronously, so a value is on
     * disk when the method returns.
     */
    private final SharedPreferences.Editor editor;
    private final String fileName = "TR";

    public SpHelperUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized SpHelperUtil getInstance(Context context) {
        if (spHelper == null) {
            spHelper = new SpHelperUtil(context.getApplicationContext());
        }
        return spHelper;
    }

    /**
     * 存储历史账户
     */
    public void addHistory(String name, String pass) {
        String historyJson = sharedPreferences.getString(SPConstantKey.HISTORY_ACCOUNT, "");
        Map<String, String> historyMap = new HashMap<>();
        if (!TextUtils.isEmpty(historyJson)) {
            historyMap.putAll(GsonUtil.getInstance().toMap(historyJson));
        }
        // put replaces an existing entry, so each account name appears once, and saving the same
        // name with a new password keeps only the newest.
        historyMap.put(name, pass);

        String json = GsonUtil.getInstance().toJson(historyMap);
        editor.putString(SPConstantKey.HISTORY_ACCOUNT, json);
        editor.commit();
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        if (editor == null) {
            return;
        }

        // Clears every key in the file, including the account history.
        editor.clear().commit();
    }

    /**
     * delete by key
     */
    public void remove(String key) {
        if (editor == null) {
            return;
        }

        editor.remove(key).commit();
    }

    /**
     * 校验数据是否在sharedPreferences中
     */
    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * read the integer value
     */
    public int get(String key, int value) {
        return sharedPreferences.getInt(key, value);
    }

    /**
     * read the value matching the type of the default value
     */
    public Object get(String key, Object value) {
        // The runtime type of the default picks the getter: get(k, 5L) reads a long, while a null
        // default or one of another type, such as a Double, falls through to a string read with ""
        // as its default.
        if (value instanceof String) {
            return sharedPreferences.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            return sharedPreferences.getLong(key, (Long) value);
        } else {
            return sharedPreferences.getString(key, "");
        }
    }

    /**
     * read the string value
     */
    public String get(String key, String value) {
        return sharedPreferences.getString(key, value);
    }

    /**
     * read the boolean value
     */
    public boolean get(String key, boolean value) {
        return sharedPreferences.getBoolean(key, value);
    }

    /**
     * SP获取历史登录列表
     **/
    public HashMap<String, String> getHistory() {
        String historyJson = sharedPreferences.getString(SPConstantKey.HISTORY_ACCOUNT, "");
        LogUtil.i("historyJson length = " + historyJson.length());
        HashMap<String, String> historyMap = new HashMap<>();
        // Returns an empty map when the stored string is empty or parses to null or an empty map;
        // the string is parsed up to three times.
        if (GsonUtil.getInstance().toMap(historyJson) != null && GsonUtil.getInstance().toMap(historyJson).size() > 0) {
            historyMap.putAll(GsonUtil.getInstance().toMap(historyJson));
        }
        return historyMap;
    }

    /**
     * save the data
     */
    public void put(String key, Object value) {
        // A null value is dropped without writing, so remove is the way to delete a key.
        if (editor == null || value == null) {
            return;
        }

        //判断value的类型，若出现以下else情况，尽快补救或者改用json保存
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is saved as its toString text, so a Double 1.5 is stored as "1.5" and
            // must be read back as a String.
            editor.putString(key, value.toString());
        }

        editor.commit();
    }
}
