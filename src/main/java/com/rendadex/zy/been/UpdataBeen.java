/*
 * Gson model for a version answer shaped as an outer object whose data field holds versionCode,
 * version and versionDesc; the outer class only wraps DataBean, whose getters hand back the parsed
 * values.
 */
package com.rendadex.zy.been;

import com.google.gson.annotations.SerializedName;

/**
 * version.php 返回的版本信息
 */
public class UpdataBeen {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Parsed as an int, so a missing key leaves 0, while the two string fields stay null.
         */
        @SerializedName("versionCode")
        private int versionCode;

        @SerializedName("version")
        private String version;

        @SerializedName("versionDesc")
        private String versionDesc;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersion() {
            return version;
        }

        public String getVersionDesc() {
            return versionDesc;
        }
    }
}
