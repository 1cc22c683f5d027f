/*
 * Stand-in for com.baidu.mapapi.search.poi.PoiSearch of the Baidu map SDK, whose place service
 * cannot be had here. It searches the places of a setting: system property zhcrm.places names a
 * UTF-8 file with one place a line, "name|address|city|latitude|longitude". A place matches when
 * its name or address holds the keyword. As the service does, a search with no city, or in a city
 * without a match, whose matches lie in other cities answers AMBIGUOUS_KEYWORD (unless there is a
 * single such city and no city was given); no match at all answers RESULT_NOT_FOUND. Answers come
 * on the main thread; after destroy() none come.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static PoiResult search(PoiCitySearchOption option) {
        List<PoiInfo> matches = new ArrayList<>();
        List<PoiInfo> inCity = new ArrayList<>();
        Set<String> cities = new LinkedHashSet<>();
        String city = option.city == null ? "" : option.city.trim();
        for (String[] place : places()) {
            if (option.keyword == null || option.keyword.isEmpty()
                    || !(place[0].contains(option.keyword) || place[1].contains(option.keyword))) {
                continue;
            }
            PoiInfo info = new PoiInfo();
            info.name = place[0];
            info.address = place[1];
            info.location = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
            matches.add(info);
            cities.add(place[2]);
            if (!city.isEmpty() && (place[2].startsWith(city) || city.startsWith(place[2]))) {
                inCity.add(info);
            }
        }
        PoiResult result = new PoiResult();
        if (matches.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else if (city.isEmpty() ? cities.size() > 1 : inCity.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
        } else {
            List<PoiInfo> found = city.isEmpty() ? matches : inCity;
            int from = Math.min(option.pageNum * option.pageCapacity, found.size());
            result.poiList = new ArrayList<>(found.subList(from, Math.min(from + option.pageCapacity, found.size())));
        }
        return result;
    }

    private static List<String[]> places() {
        List<String[]> places = new ArrayList<>();
        String file = System.getProperty("zhcrm.places");
        if (file == null) {
            return places;
        }
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\\|");
                if (parts.length == 5) {
                    places.add(parts);
                }
            }
        } catch (IOException | RuntimeException e) {
            // no places to search
        }
        return places;
    }
}
