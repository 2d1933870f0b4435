/*
 * Describes one country parsed by Gson from a bundled JSON asset. loadCountries reads and parses
 * the whole file inside an RxJava Observable, emits the list once and then completes, or reports
 * the failure through onError. Calling code can be read from the stored list, and a flag path can
 * be attached after loading.
 */
package com.ralsavo.golfwang.models.geo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ralsavo.golfwang.utils.AssetUtil;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class Country {
    @SerializedName("name")
    private String name;
    @SerializedName("cca2")
    private String cca2;
    @SerializedName("cca3")
    private String cca3;
    @SerializedName("callingCode")
    private List<String> callingCode;

    /**
     * Has no annotation, so Gson still fills it from a "flagPath" key if the asset has one;
     * otherwise it stays null until setFlagPath is called.
     */
    private String flagPath;

    public String getFlagPath() {
        return flagPath;
    }

    public void setFlagPath(String flagPath) {
        this.flagPath = flagPath;
    }

    public Country(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCca2() {
        return cca2;
    }

    public String getCca3() {
        return cca3;
    }

    /**
     * Returns only the first code, or an empty string when the list is null or empty, so callers
     * never get null; a list of ["44", "1"] yields "44".
     */
    public String getCallingCode() {
        return callingCode == null ? "" : callingCode.isEmpty() ? "" : callingCode.get(0);
    }

    @Override
    public String toString() {
        // Anything that renders a country as text, such as a default list adapter, shows its name.
        return name;
    }

    private static Type getListType() {
        // The anonymous subclass keeps the List<Country> element type, which erasure would
        // otherwise lose, so Gson builds Country objects rather than maps.
        return new TypeToken<List<Country>>() {}.getType();
    }

    public static Observable<List<Country>> loadCountries(final Context context) {
        // Parsing runs only when the Observable is subscribed, and any exception from reading or
        // parsing goes to onError instead of being thrown.
        return Observable.create((final Subscriber<? super List<Country>> subscriber) -> {
            try {
                subscriber.onNext(new Gson().fromJson(AssetUtil.getCountryFile(context), Country.getListType()));
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }
}
