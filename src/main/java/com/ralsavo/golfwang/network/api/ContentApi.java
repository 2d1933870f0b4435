package com.ralsavo.golfwang.network.api;

import com.ralsavo.golfwang.models.response.content.AnnouncementItem;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.response.content.MobileContent;
import com.ralsavo.golfwang.models.response.content.QuestionItem;
import com.ralsavo.golfwang.network.ServiceBuilder;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Public content: feeds, single items, questions and announcements.
 * The url arguments are the feed and page URLs of the config and of the feeds themselves.
 */
public interface ContentApi {

    static ContentApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(ContentApi.class);
    }

    @GET("content/items/{id}")
    Observable<ContentItem> requestContentItem(@Path("id") int id);

    @GET
    Observable<MobileContent<ContentItem>> requestContent(@Url String url);

    @GET
    Observable<MobileContent<ContentItem>> requestContent(@Url String url, @QueryMap Map<String, String> query);

    @GET
    Observable<MobileContent<QuestionItem>> requestQuestions(@Url String url);

    @GET
    Observable<MobileContent<AnnouncementItem>> requestAnnouncements(@Url String url);
}
