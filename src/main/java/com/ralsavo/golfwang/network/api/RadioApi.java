package com.ralsavo.golfwang.network.api;

import com.ralsavo.golfwang.models.response.radio.HistoryModel;
import com.ralsavo.golfwang.models.response.radio.RadioSongInfo;
import com.ralsavo.golfwang.network.ServiceBuilder;

import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The radio's metadata, XML at the URLs the radio content item holds: the song playing now
 * (metadata_url) and the songs played before (history_url, an RSS feed).
 */
public interface RadioApi {

    static RadioApi getRadioApi() {
        return ServiceBuilder.getServiceBuilder().createXml(RadioApi.class);
    }

    @GET
    Observable<RadioSongInfo> requestSongInfo(@Url String url);

    @GET
    Observable<HistoryModel> requestHistory(@Url String url);
}
