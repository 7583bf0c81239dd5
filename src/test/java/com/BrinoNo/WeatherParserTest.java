/*
 * Feeds API error bodies that carry no city data to the current-weather and forecast parsers, and
 * checks that each result has cityID 0 and that the forecast holds no entries.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44: OpenWeatherMap error answers parse to cityID 0, which WeatherUrlManager reports as a failure. */
@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {
    @Test
    public void answersWithoutACityAreFailures() throws Exception {
        // The last 0 is the comparison tolerance, so cityID must be exactly 0.
        assertEquals(0, new WeatherCurrentJSONParser().parse(new JSONObject("{\"cod\":\"404\",\"message\":\"city not found\"}")).cityID, 0);
        WeatherForecastJSONParser.forecastOWM forecast = new WeatherForecastJSONParser().parse(new JSONObject("{\"cod\":\"401\"}"));
        assertEquals(0, forecast.cityID, 0);
        assertTrue(forecast.forecastList.isEmpty());
    }
}
