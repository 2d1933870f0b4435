/*
 * Fetches one video's preview frames as a list; the video id fills the relative path, which
 * resolves against the service builder's base URL.
 */
package com.ralsavo.golfwang.network.api;

import com.ralsavo.golfwang.models.response.ooyala.VideoPreviewFrame;
import com.ralsavo.golfwang.network.ServiceBuilder;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Preview frames of a video, in time order.
 */
public interface OoyalaApi {

    static OoyalaApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(OoyalaApi.class);
    }

    /**
     * Retrofit URL-encodes the id before putting it into the path.
     */
    @GET("video/previews/{id}")
    Observable<List<VideoPreviewFrame>> requestVideoPreviews(@Path("id") String videoId);
}
