package com.ralsavo.golfwang.network.api;

import com.ralsavo.golfwang.models.request.map.CreateSubscriptionRequest;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.network.ServiceBuilder;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Subscriptions: records a purchase for the signed-in user. The answer carries only meta.
 */
public interface ScsApi {

    static ScsApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(ScsApi.class);
    }

    @POST
    Observable<MapResponse<Void>> requestSubscriptionUpdate(@Url String url, @Body CreateSubscriptionRequest request);
}
