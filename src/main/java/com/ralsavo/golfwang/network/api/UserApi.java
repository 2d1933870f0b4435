package com.ralsavo.golfwang.network.api;

import com.ralsavo.golfwang.models.response.auth.GolfProfileModel;
import com.ralsavo.golfwang.network.ServiceBuilder;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The signed-in user's profile (the pass, the photo, the names); each call answers the profile.
 */
public interface UserApi {

    static UserApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(UserApi.class);
    }

    @GET
    Observable<GolfProfileModel> requestProfile(@Url String url);

    /**
     * The part is built by the caller with its own form name and file.
     */
    @Multipart
    @POST
    Observable<GolfProfileModel> updateProfileImage(@Url String url, @Part MultipartBody.Part photo);

    @FormUrlEncoded
    @POST
    Observable<GolfProfileModel> updateProfile(@Url String url,
                                               @Field("first_name") String firstName,
                                               @Field("last_name") String lastName,
                                               @Field("shirt_size") String shirtSize);
}
