/*
 * Declares the account calls, each a POST of a request object to an endpoint the caller passes,
 * answered inside MapResponse; every call but the token refresh answers with UserData.
 */
package com.ralsavo.golfwang.network.api;

import com.ralsavo.golfwang.models.request.map.AuthenticationRequest;
import com.ralsavo.golfwang.models.request.map.CreateUserRequest;
import com.ralsavo.golfwang.models.request.map.PasswordUpdateRequest;
import com.ralsavo.golfwang.models.request.map.RefreshTokenRequest;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.models.response.map.RefreshTokenResponse;
import com.ralsavo.golfwang.models.response.map.UserData;
import com.ralsavo.golfwang.network.ServiceBuilder;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Users and their tokens: sign-in, sign-up, password, names, token refresh.
 */
public interface UcsApi {

    static UcsApi getApi() {
        return ServiceBuilder.getServiceBuilder().create(UcsApi.class);
    }

    /**
     * Only this call answers with a RefreshTokenResponse instead of UserData.
     */
    @POST
    Observable<MapResponse<RefreshTokenResponse>> requestTokenRefresh(@Url String url, @Body RefreshTokenRequest request);

    @POST
    Observable<MapResponse<UserData>> requestAuthentication(@Url String url, @Body AuthenticationRequest request);

    @POST
    Observable<MapResponse<UserData>> requestPasswordUpdate(@Url String url, @Body PasswordUpdateRequest request);

    @POST
    Observable<MapResponse<UserData>> requestUserCreation(@Url String url, @Body CreateUserRequest request);

    /**
     * Sends the same CreateUserRequest type as sign-up, so only the URL tells the server whether
     * to create a user or update one.
     */
    @POST
    Observable<MapResponse<UserData>> requestProfileUpdate(@Url String url, @Body CreateUserRequest request);
}
