/*
 * Feed page as Gson maps it: posts stays a raw JsonArray and is returned untouched, while count,
 * total and delay_ms are stored in fields that have no getter.
 */
package com.galvimex.andwec.bo.socialwall;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class PostItemsInfo {

    @SerializedName("posts")
    private JsonArray postItemList;
    @SerializedName("count")
    private int count;
    @SerializedName("total")
    private int total;
    @SerializedName("delay_ms")
    private long delayMs;

    public JsonArray getPostItemList() {
        return postItemList;
    }

}
