/*
 * Posts a subscriber's question as the form field "question" to an endpoint the caller passes, and
 * returns the server's reply as untyped JSON.
 */
package com.ralsavo.golfwang.network.api;

import com.google.gson.JsonObject;
import com.ralsavo.golfwang.network.ServiceBuilder;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * A subscriber's questions for the Q&A pages.
 */
public interface InteractionApi {

    static InteractionApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(InteractionApi.class);
    }

    /**
     * The form body and request go out only when the returned Observable is subscribed.
     */
    @FormUrlEncoded
    @POST
    Observable<JsonObject> askQuestion(@Url String url, @Field("question") String question);
}
