package com.ralsavo.golfwang.models.response.map;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A model class that describes Meta section that exists in each server response.
 * Define some information about request. Status code and error list.
 *
 */

public class MetaData {
    @SerializedName(value = "status_code")
    int status;

    /**
     * Null when the response has no "error" key. MapResponse.validate treats any non-null list as
     * a failure.
     */
    @SerializedName(value = "error")
    List<String> errorList;

    public int getStatus() {
        return status;
    }

    public List<String> getErrorList() {
        return errorList;
    }

    /**
     * The method return a first element from errorList.
     * @return first element from errorList collection
     */
    @NonNull
    public String getErrorMessage() {
        // Returns "" rather than null when the list is null or empty, so the result can be shown
        // directly.
        return errorList != null && !errorList.isEmpty() ?
            errorList.get(0) : "";
    }
}
