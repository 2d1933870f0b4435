/*
 * Generic page envelope for list responses: a count, the previous and next page URLs, and results
 * of type T. getNextEndpoint splits the next URL's query string into a parameter map.
 */
package com.ralsavo.golfwang.models.response.content;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.ralsavo.golfwang.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileContent<T> {
  @SerializedName("count") int count = 0;
  @SerializedName("previous") String previousUrl = "";
  @SerializedName("next") String nextUrl = "";
  @SerializedName("results") List<T> results = new ArrayList<>();

  public MobileContent() {
  }

  public int getCount() {
    return count;
  }

  public String getPreviousUrl() {
    return previousUrl;
  }

  public String getNextUrl() {
    return nextUrl == null ? "" : nextUrl;
  }

  public List<T> getResults() {
    return results;
  }

  public Pair<String, Map<String, String>> getNextEndpoint() {
    String endpoint = getNextUrl();
    Pair<String, Map<String, String>> result;
    // Group 2 is greedy, so group 3 begins at the last "mobile-collection/" or "mobile-latest/" in
    // the URL and runs to the end, query string included.
    String regexp = "http(s*)://([\\S]+)((mobile-collection|mobile-latest)/[\\S]+)";
    Pattern pattern = Pattern.compile(regexp);
    Matcher matcher = pattern.matcher(endpoint);
    if (matcher.matches()) {
      // Example: if group 3 is "mobile-latest/news?page=2&flag", endpoint becomes
      // "mobile-latest/news" and argsMap holds page=2 and flag="". Values are not URL-decoded, a
      // repeated key keeps its last value, and "a=b=c" stores only a=b.
      String[] split = matcher.group(3).split("\\?");
      endpoint = split[0];
      Map<String, String> argsMap = new HashMap<>(5);
      if (split.length > 1) {
        String[] mapString = split[1].split("&");
        for (String s : mapString) {
          String[] kv = s.split("=");
          if (kv.length > 1) {
            argsMap.put(kv[0], kv[1]);
          } else if (kv.length == 1) {
            argsMap.put(kv[0], "");
          }
        }
      }
      // The first element is the full next URL from getNextUrl. The map is null whenever the URL
      // does not match, an empty next URL included.
      result = Pair.create(getNextUrl(), argsMap);
    } else {
      result = Pair.create(getNextUrl(), null);
    }
    LogUtils.log(this, "Extracted endpoint %s from url %s", endpoint, getNextUrl());
    return result;
  }
}
