/*
 * Parses a JSON asset into a map from string keys to lists of states with Gson, using an RxJava
 * Observable that reads on subscription, emits the whole map once and then completes or reports an
 * error. Only the state name is exposed, through getState and toString.
 */
package com.ralsavo.golfwang.models.geo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ralsavo.golfwang.utils.AssetUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class State {
    @SerializedName("country_id")
    private Integer countryId;
    @SerializedName("state")
    private String state;
    @SerializedName("state_abbreviation")
    private String stateAbbreviation;
    @SerializedName("id")
    private Integer id;

    public String getState() {
        return state;
    }

    public static Type mapTypeToken() {
        // The anonymous TypeToken subclass keeps the nested Map and List generic types, so Gson
        // builds State objects inside each list.
        return new TypeToken<Map<String, List<State>>>() {
        }.getType();
    }

    @Override
    public String toString() {
        // Text rendering of a state shows only its name, not the abbreviation or ids.
        return state;
    }

    public static Observable<Map<String, List<State>>> loadStates(final Context context) {
        // Any failure to read or parse the asset goes to onError; nothing is emitted before it.
        return Observable.create((final Subscriber<? super Map<String, List<State>>> subscriber) -> {
            try {
                subscriber.onNext(new Gson().fromJson(AssetUtil.getStatesFile(context), State.mapTypeToken()));
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }
}
