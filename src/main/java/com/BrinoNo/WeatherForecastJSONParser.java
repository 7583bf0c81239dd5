/*
 * Turns one forecast JSON object into a forecastOWM record. The city fields come from "city", and
 * each element of "list" becomes one forecastItem, kept in list order. Missing values fall back to
 * "no-data" or 0, as each lookup sets. Without "city", however, cityName and country stay null
 * rather than "no-data", and cityID stays 0.
 */
package com.BrinoNo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses an OpenWeatherMap forecast answer into its city and one entry per forecast time. A
 * cityID of 0 marks an answer without a city, which WeatherUrlManager treats as a failure.
 */
public class WeatherForecastJSONParser {
    private static final String TAG = "WeatherForecastParser";

    public static class forecastOWM {
        double cityID;
        String cityName, country;
        List<forecastItem> forecastList = new ArrayList<forecastItem>();
    }

    public static class forecastItem {
        long dt;
        double temp;
        String description, icon;
    }

    public forecastOWM parse(JSONObject jObject) {
        forecastOWM forecast = new forecastOWM();
        JSONObject jCity = jObject.optJSONObject("city");
        if (jCity != null) {
            forecast.cityID = jCity.optDouble("id", 0);
            forecast.cityName = jCity.optString("name", "no-data");
            forecast.country = jCity.optString("country", "no-data");
        }
        JSONArray jList = jObject.optJSONArray("list");
        // Checking jList for null here means a missing "list" gives an empty forecastList, never a
        // null one.
        for (int i = 0; jList != null && i < jList.length(); i++) {
            JSONObject jEntry = jList.optJSONObject(i);
            forecastItem item = new forecastItem();
            item.dt = jEntry.optLong("dt", 0);
            JSONObject jMain = jEntry.optJSONObject("main");
            // A missing "main" in an entry gives a temperature of 0.
            item.temp = (jMain == null) ? 0 : jMain.optDouble("temp", 0);
            // As in the current-weather parser, only the first "weather" element is used; a
            // missing or empty array gives "no-data" for both the description and the icon.
            JSONObject jWeather = (jEntry.optJSONArray("weather") == null) ? null : jEntry.optJSONArray("weather").optJSONObject(0);
            item.description = (jWeather == null) ? "no-data" : jWeather.optString("description", "no-data");
            item.icon = (jWeather == null) ? "no-data" : jWeather.optString("icon", "no-data");
            forecast.forecastList.add(item);
        }
        if (BuildConfig.DEBUG) Log.i(TAG, "City : " + forecast.cityName + " entries : " + forecast.forecastList.size());
        return forecast;
    }
}
