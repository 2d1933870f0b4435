package com.ralsavo.golfwang.network;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.response.auth.JWTException;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.models.response.config.ServicesConfig;
import com.ralsavo.golfwang.models.response.config.ServicesEndpoint;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the Retrofit services of network.api and holds the services config that the mobile
 * config hands out (the URLs of every other call).
 */
public class ServiceBuilder {

    /**
     * The backend's base URL; when unset, the string resource backend_url is used.
     */
    public static final String BACKEND_URL_PROPERTY = "golfwang.backend.url";

    /** The MAP error of a JWT whose session was ended by a sign-in on another device. */
    private static final String TOO_MANY_USERS = "too_many_users";

    private static ServiceBuilder serviceBuilder;

    private final Retrofit jsonRetrofit;
    private final Retrofit xmlRetrofit;
    private volatile ServicesConfig services;

    public static synchronized ServiceBuilder getServiceBuilder() {
        if (serviceBuilder == null) {
            serviceBuilder = new ServiceBuilder(readBaseUrl());
        }
        return serviceBuilder;
    }

    private ServiceBuilder(String baseUrl) {
        // Every request carries the signed-in user's token; the server reads the caller from it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String jwt = currentJwt();
                    if (!jwt.isEmpty() && request.header("Authorization") == null) {
                        request = request.newBuilder()
                                .header("Authorization", "Bearer " + jwt)
                                .build();
                    }
                    okhttp3.Response response = chain.proceed(request);
                    // A session pushed out by newer sign-ins (too many devices) is answered 401
                    // "too_many_users": the flows take it as a JWTException, which signs the user out
                    if (response.code() == 401) {
                        MapResponse<?> error = readError(response.peekBody(4096).string());
                        if (error != null && error.getMetaData() != null
                                && TOO_MANY_USERS.equals(error.getMetaData().getErrorMessage())) {
                            response.close();
                            throw new JWTException(TOO_MANY_USERS);
                        }
                    }
                    return response;
                })
                .build();
        RxJavaCallAdapterFactory rxAdapter = RxJavaCallAdapterFactory.create();
        jsonRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(rxAdapter)
                .build();
        // Radio metadata is XML (an RSS feed for the history), which holds more elements than the
        // models map, so the lenient reader is used.
        xmlRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                .addCallAdapterFactory(rxAdapter)
                .build();
    }

    /**
     * Answers typed MapResponse<Void> (ScsApi) carry no data: whatever "data" holds is skipped and
     * read as null. Without this, Gson would build Void reflectively, which a module-checking
     * JVM refuses.
     */
    private static Gson buildGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                    @Override
                    public void write(JsonWriter out, Void value) throws IOException {
                        out.nullValue();
                    }

                    @Override
                    public Void read(JsonReader in) throws IOException {
                        in.skipValue();
                        return null;
                    }
                })
                .create();
    }

    @Nullable
    private static MapResponse<?> readError(String body) {
        try {
            return new Gson().fromJson(body, MapResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String readBaseUrl() {
        String url = System.getProperty(BACKEND_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = GolfApplication.getInstance().getString(R.string.backend_url);
        }
        // Retrofit resolves relative paths against a base that ends with "/".
        return url.endsWith("/") ? url : url + "/";
    }

    private static String currentJwt() {
        GolfApplication application = GolfApplication.getInstance();
        User user = application != null ? application.getCurrentUser() : null;
        return user != null ? user.getJwtToken() : "";
    }

    /**
     * The implementation of a JSON service interface (the Apis' getApi()).
     */
    public <T> T create(Class<T> service) {
        return jsonRetrofit.create(service);
    }

    /**
     * The implementation of an XML service interface (RadioApi).
     */
    public <T> T createXml(Class<T> service) {
        return xmlRetrofit.create(service);
    }

    public void setServices(ServicesConfig services) {
        this.services = services;
    }

    /**
     * Null until the mobile config has been loaded.
     */
    public ServicesConfig getServices() {
        return services;
    }

    /**
     * The content service's base URL, e.g. "http://host:8480/content" (no trailing "/").
     */
    @Nullable
    public String getContentDomain() {
        return domainOf(services != null ? services.getContent() : null);
    }

    /**
     * The premium content service's base URL, served to subscribers.
     */
    @Nullable
    public String getPremiumContentDomain() {
        return domainOf(services != null ? services.getPremiumContent() : null);
    }

    @Nullable
    private static String domainOf(@Nullable ServicesEndpoint endpoint) {
        String domain = endpoint != null ? endpoint.getService() : null;
        // MenuItem appends "/" + its endpoint, so a trailing "/" would double it.
        while (domain != null && domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain;
    }
}
