/*
 * Reads settings from a UTF-8 properties file in assets. The file is loaded on the first
 * successful call and then cached in a static field for the life of the process.
 */
package com.norvofen.union.util;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取 assets/norvofen_config.properties 配置
 */
public class PropertyUtil {
    private static final String CONFIG_FILE = "norvofen_config.properties";
    private static Properties mProperties = null;

    public static String getConfig(Context context, String name, String defval) {
        // A null context skips the file and returns the default.
        if (context == null) return defval;
        if (mProperties == null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                Properties properties = new Properties();
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                mProperties = properties;
            } catch (Exception e) {
                // A missing or unreadable file caches nothing, so the next call tries to load it
                // again.
                return defval;
            }
        }
        return mProperties.getProperty(name, defval);
    }
}
