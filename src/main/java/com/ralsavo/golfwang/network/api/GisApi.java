/*
 * Retrofit service for account look-ups before sign-in: each method POSTs its body as JSON to a
 * full URL the caller passes, and emits the parsed MapResponse.
 */
package com.ralsavo.golfwang.network.api;

import com.google.gson.JsonObject;
import com.ralsavo.golfwang.models.request.map.CheckEmailRequest;
import com.ralsavo.golfwang.models.request.map.CheckPinRequest;
import com.ralsavo.golfwang.models.request.map.EmailPinRequest;
import com.ralsavo.golfwang.models.response.map.BoomCheckData;
import com.ralsavo.golfwang.models.response.map.CheckEmailData;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.network.ServiceBuilder;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Account look-ups before sign-in: email check, legacy account check, PINs.
 */
public interface GisApi {

    /**
     * Each call makes a new implementation from the shared JSON Retrofit, so these requests also
     * go through its token interceptor.
     */
    static GisApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(GisApi.class);
    }

    @POST
    Observable<MapResponse<CheckEmailData>> requestEmailCheck(@Url String url, @Body CheckEmailRequest request);

    /**
     * Sends the same body as the email check; only the answer type differs.
     */
    @POST
    Observable<MapResponse<BoomCheckData>> requestBoomCheck(@Url String url, @Body CheckEmailRequest request);

    @POST
    Observable<MapResponse<JsonObject>> requestEmailPin(@Url String url, @Body EmailPinRequest request);

    @POST
    Observable<MapResponse<JsonObject>> requestPinCheck(@Url String url, @Body CheckPinRequest request);
}
