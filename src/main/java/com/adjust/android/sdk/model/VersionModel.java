/*
 * Holds the code and config key of the server's version answer. config_key keeps its snake_case
 * name because Gson matches JSON keys to field names.
 */
package com.adjust.android.sdk.model;

/**
 * Gson model of the game server's version-config answer: {"code":0,"data":{"config_key":"..."}}.
 */
public class VersionModel {
    private int code;
    private VersionData data;

    public int getCode() {
        return code;
    }

    public VersionData getData() {
        return data;
    }

    public static class VersionData {
        private String config_key;

        public String getConfig_key() {
            return config_key;
        }
    }
}
