package com.ralsavo.golfwang.models.response.map;

import com.google.gson.annotations.SerializedName;
import com.ralsavo.golfwang.utils.LogUtils;

/**
 * A model class that describes all methods server response.
 * Contains all methods response data.
 *
 * @param <T> Depends on Data object that exists in server response.
 */

public class MapResponse<T> {
    @SerializedName(value = "meta")
    MetaData metaData;

    @SerializedName(value = "data")
    T data;

    public MetaData getMetaData() {
        return metaData;
    }

    public T getData() {
        return data;
    }

    /**
     * Meta must be present before this is called. Returns this so calls can be chained, and throws
     * MapException instead when meta reports errors.
     */
    public MapResponse<T> validate() {
        LogUtils.log(this, metaData.toString());
        // Only the presence of the list matters, so an empty error list still throws.
        if (metaData.errorList != null) {
            // Throws a custom exception.
            throw new MapException(metaData);
        }
        return this;
    }
}
