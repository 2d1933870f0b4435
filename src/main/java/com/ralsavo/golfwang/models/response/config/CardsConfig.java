/*
 * Gson model of card settings whose "defaults" object is read as image info.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

public class CardsConfig {
    @SerializedName("defaults")
    CardsImageInfo imageInfo;

    /**
     * Returns a fresh empty CardsImageInfo when "defaults" is absent, so chained calls cannot hit
     * null.
     */
    public CardsImageInfo getImageInfo() {
        return imageInfo == null ? new CardsImageInfo() : imageInfo;
    }
}
