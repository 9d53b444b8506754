/*
 * Gson model for a JSON answer whose only read field is the string id.
 */
package com.rendadex.zy.been;

import com.google.gson.annotations.SerializedName;

/**
 * Facebook Graph "me" 请求的结果
 */
public class FBLoginResult {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
