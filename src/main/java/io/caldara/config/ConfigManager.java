/*
 * Singleton whose constructor asks MobclickAgent to update its online configuration once and logs
 * any exception instead of throwing it.
 */
package io.caldara.config;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import io.caldara.util.Logger;

import java.util.Observable;

public class ConfigManager extends Observable {
    private static ConfigManager instance;

    private ConfigManager(Context context) {
        fetchOnlineConfig(context);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    private void fetchOnlineConfig(Context context) {
        try {
            MobclickAgent.updateOnlineConfig(context);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
