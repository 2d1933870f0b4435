package com.ralsavo.golfwang.models.response.map;

import android.support.annotation.Nullable;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.HttpException;

/**
 * A model class that describes all exceptions that returns from server.
 * Contains all errors that may occurs from server response.
 *
 */

public class MapException extends RuntimeException {
    public MetaData errorData;

    /**
     * errorData may be null, which is why getErrorData is marked Nullable.
     */
    public MapException(MetaData errorData) {
        this.errorData = errorData;
    }

    /**
     * Returns null when the error body can't be read or parsed, or has no meta section. Any
     * failure here is caught and logged, never thrown.
     */
    @Nullable
    public static MetaData fromHttp(HttpException ex) {
        MapResponse responseError = null;
        try {
            Gson gson = new Gson();
            String errorBody = ex.response().errorBody().string();
            responseError = gson.fromJson(errorBody, MapResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseError != null ?
            responseError.getMetaData() : null;
    }

    @Nullable
    public MetaData getErrorData() {
        return errorData;
    }
}
