/*
 * Turns one current-weather JSON object into a weatherOWM record without throwing when fields are
 * missing. Every lookup uses an opt method with a default, so strings fall back to "no-data" and
 * numbers to 0. A partial answer therefore still gives a full record, and only cityID tells
 * whether a city was present.
 */
package com.BrinoNo;

import android.util.Log;

import org.json.JSONObject;

/**
 * Parses an OpenWeatherMap current-weather answer. A cityID of 0 marks an answer without a city,
 * which WeatherUrlManager treats as a failure.
 */
public class WeatherCurrentJSONParser {
    private static final String TAG = "WeatherCurrentParser";

    public static class weatherOWM {
        double cityID;
        String cityName, country, description, icon;
        double temp, windSpeed;
        int humidity;
        long dt;
    }

    public weatherOWM parse(JSONObject jObject) {
        weatherOWM weather = new weatherOWM();
        weather.cityID = jObject.optDouble("id", 0);
        weather.cityName = jObject.optString("name", "no-data");
        weather.dt = jObject.optLong("dt", 0);
        JSONObject jSys = jObject.optJSONObject("sys");
        weather.country = (jSys == null) ? "no-data" : jSys.optString("country", "no-data");
        // Only the first element of "weather" is read. A missing or empty array makes jWeather
        // null, so the description and the icon become "no-data".
        JSONObject jWeather = (jObject.optJSONArray("weather") == null) ? null : jObject.optJSONArray("weather").optJSONObject(0);
        weather.description = (jWeather == null) ? "no-data" : jWeather.optString("description", "no-data");
        weather.icon = (jWeather == null) ? "no-data" : jWeather.optString("icon", "no-data");
        JSONObject jMain = jObject.optJSONObject("main");
        // Without "main", temp and humidity keep their field default of 0.
        if (jMain != null) {
            weather.temp = jMain.optDouble("temp", 0);
            weather.humidity = jMain.optInt("humidity", 0);
        }
        JSONObject jWind = jObject.optJSONObject("wind");
        if (jWind != null) weather.windSpeed = jWind.optDouble("speed", 0);
        if (BuildConfig.DEBUG) Log.i(TAG, "City : " + weather.cityName + " " + weather.description + " " + weather.temp);
        return weather;
    }
}
