/*
 * Loads the SDK's setup from the APK: plugin class names from an XML asset keyed by numeric type,
 * developer key/value settings from a properties asset, and the application's manifest meta-data.
 * loadPluginInfo fills the singleton's map that initPlugin later reads, so it has to run before
 * any plugin is created; otherwise the map is empty and initPlugin returns null. initPlugin builds
 * the plugin reflectively, passing GameSDK's current context as its Activity argument.
 */
package com.game.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.game.mobile.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 插件工厂：读取 assets/tr_plugin_config.xml 中配置的插件类名（type 1 = 用户插件，2 = 支付插件），
 * 开发者参数 assets/tr_developer_config.properties 以及 Application 的 meta-data。
 */
public class GamePluginFactory {
    private static final String PLUGIN_CONFIG = "tr_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "tr_developer_config.properties";

    private static GamePluginFactory instance;
    /**
     * Plugin type to fully qualified class name, one class per type; when a type appears in
     * several tags the last one read wins. Only loadPluginInfo writes it.
     */
    private final Map<Integer, String> supportedPlugins;

    private GamePluginFactory() {
        supportedPlugins = new HashMap<>();
    }

    public static GamePluginFactory getInstance() {
        if (instance == null) {
            instance = new GamePluginFactory();
        }
        return instance;
    }

    /**
     * Reads {@code <plugin type="1" name="..."/>} entries. A missing file throws
     * FileNotFoundException; a file that cannot be parsed is logged and keeps what was read.
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        // Cleared first, so a reload replaces the old entries rather than merging with them.
        supportedPlugins.clear();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                        // Both attributes are trimmed, so type=" 2 " gives key 2. A non-numeric
                        // type throws NumberFormatException, which ends the whole scan at that
                        // tag: earlier entries stay and later tags are never read.
                        supportedPlugins.put(Integer.parseInt(type.trim()), name.trim());
                        LogUtil.d("plugin type " + type + " : " + name);
                    }
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
            // Rethrown so the caller can tell an absent file from a broken one, which is only
            // logged.
            throw e;
        } catch (IOException | XmlPullParserException | NumberFormatException e) {
            LogUtil.e("parse " + PLUGIN_CONFIG + " failed: " + e.getMessage());
        }
    }

    /**
     * null when the params file cannot be read (GameConnectSDK then shows tr_str_access_method_prompt1).
     */
    public GameSDKParams getSDKParams(Context context) {
        try (InputStream in = context.getAssets().open(DEVELOPER_CONFIG)) {
            Properties properties = new Properties();
            // Read through a UTF-8 reader because Properties.load on a raw InputStream assumes
            // ISO-8859-1, which would garble non-Latin values.
            properties.load(new InputStreamReader(in, Charset.forName("UTF-8")));
            Map<String, String> configs = new HashMap<>();
            for (String key : properties.stringPropertyNames()) {
                // Values are trimmed, so trailing spaces in the file never reach GameSDKParams.
                configs.put(key, properties.getProperty(key).trim());
            }
            return new GameSDKParams(configs);
        } catch (IOException e) {
            LogUtil.e("read " + DEVELOPER_CONFIG + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The application meta-data; an empty Bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; that case and a failed lookup both
            // fall through to a new empty Bundle, so callers never get null.
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getMetaData failed: " + e.getMessage());
        }
        return new Bundle();
    }

    /**
     * Creates the configured class through its (Activity) constructor with GameSDK's current
     * activity. null when the type is not configured or the class cannot be created.
     */
    public Object initPlugin(int type) {
        // Empty when loadPluginInfo has not run or the type had no usable tag.
        String className = supportedPlugins.get(type);
        if (TextUtils.isEmpty(className)) {
            LogUtil.e("plugin type " + type + " is not configured in " + PLUGIN_CONFIG);
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            // Looks up a constructor declared with exactly one Activity parameter. A missing class
            // or constructor, a context that is not an Activity, or an exception from the
            // constructor all land in the catch below and yield null.
            return clazz.getDeclaredConstructor(Activity.class).newInstance(GameSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e("init plugin " + className + " failed: " + e);
        }
        return null;
    }
}
