package com.ralsavo.golfwang.network.api;

import com.ralsavo.golfwang.models.response.config.MobileConfig;
import com.ralsavo.golfwang.network.ServiceBuilder;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The mobile config: menu, services and their endpoints, flows' texts.
 */
public interface MobileConfigApi {

    static MobileConfigApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(MobileConfigApi.class);
    }

    @GET("config")
    Observable<MobileConfig> requestConfig();
}
