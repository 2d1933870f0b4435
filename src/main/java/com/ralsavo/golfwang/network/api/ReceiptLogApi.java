/*
 * Sends a receipt-log request object as the body of a POST to an endpoint the caller passes; the
 * reply comes back wrapped in MapResponse with an untyped JSON payload.
 */
package com.ralsavo.golfwang.network.api;

import com.google.gson.JsonObject;
import com.ralsavo.golfwang.models.request.map.LogReceiptRequest;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.network.ServiceBuilder;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Logs purchase receipts (on start, purchase and sign-in).
 */
public interface ReceiptLogApi {

    static ReceiptLogApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(ReceiptLogApi.class);
    }

    @POST
    Observable<MapResponse<JsonObject>> requestLogReceipt(@Url String url, @Body LogReceiptRequest request);
}
