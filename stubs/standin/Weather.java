// Part of the HTTP stand-in server (StandInServer): OpenWeatherMap 2.5 current weather and 5-day /
// 3-hour forecast, with values derived from the asked lat/lon and the time (latitude and season
// set the temperature, local solar time the day cycle), and the condition icons as small PNGs.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

/**
 * Computes every reply from fixed formulas of latitude, longitude and time through at(), then
 * fills in place details from StandInServer.nearestPlace, so nothing comes from real observations.
 */
final class Weather {
    private Weather() {
    }

    static JSONObject current(Map<String, String> q) throws Exception {
        // Missing lat or lon silently become 0, and no appid key is checked here, whereas the real
        // service rejects requests without a valid key.
        double lat = Double.parseDouble(q.getOrDefault("lat", "0")), lon = Double.parseDouble(q.getOrDefault("lon", "0"));
        long t = System.currentTimeMillis() / 1000 / 600 * 600;
        JSONObject w = at(lat, lon, t);
        JSONObject place = StandInServer.nearestPlace(lat, lon, 50000);
        w.put("coord", new JSONObject().put("lon", lon).put("lat", lat)).put("base", "stations")
                .put("sys", new JSONObject().put("country", place == null ? "" : place.getString("country"))
                        .put("sunrise", sun(t, lon, 6)).put("sunset", sun(t, lon, 18)))
                .put("timezone", zone(lon, place)).put("id", city(place).hashCode() & 0xffffff).put("name", city(place)).put("cod", 200);
        w.remove("sys_pod");
        return w;
    }

    static JSONObject forecast(Map<String, String> q) throws Exception {
        double lat = Double.parseDouble(q.getOrDefault("lat", "0")), lon = Double.parseDouble(q.getOrDefault("lon", "0"));
        int cnt = Math.min(40, Integer.parseInt(q.getOrDefault("cnt", "40")));
        long first = (System.currentTimeMillis() / 1000 / 10800 + 1) * 10800;
        JSONArray list = new JSONArray();
        for (int i = 0; i < cnt; i++) {
            long t = first + i * 10800L;
            JSONObject w = at(lat, lon, t);
            w.put("sys", new JSONObject().put("pod", w.remove("sys_pod")))
                    .put("pop", StandInServer.round(w.getJSONObject("clouds").getInt("all") / 120.0, 2))
                    .put("dt_txt", StandInServer.iso(t * 1000, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC")));
            // temp_kf is always 0 in this stub.
            w.getJSONObject("main").put("temp_kf", 0);
            list.put(w);
        }
        JSONObject place = StandInServer.nearestPlace(lat, lon, 50000);
        long now = System.currentTimeMillis() / 1000;
        JSONObject city = new JSONObject().put("id", city(place).hashCode() & 0xffffff).put("name", city(place))
                .put("coord", new JSONObject().put("lat", lat).put("lon", lon)).put("country", place == null ? "" : place.getString("country"))
                .put("timezone", zone(lon, place)).put("sunrise", sun(now, lon, 6)).put("sunset", sun(now, lon, 18));
        return new JSONObject().put("cod", "200").put("message", 0).put("cnt", cnt).put("list", list).put("city", city);
    }

    /** The weather at a point and time (epoch seconds), in OWM's shape. */
    private static JSONObject at(double lat, double lon, long t) throws Exception {
        double solarHour = ((t / 3600.0 + lon / 15) % 24 + 24) % 24;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(t * 1000);
        double season = Math.cos(2 * Math.PI * (c.get(Calendar.DAY_OF_YEAR) - 200) / 365.0) * Math.signum(lat) * Math.min(1, Math.abs(lat) / 30);
        // The formula gives Celsius-range values, and any units parameter is ignored. The real API
        // returns kelvin by default and switches to metric or imperial when units asks for it.
        double temp = 28 - 0.4 * Math.abs(lat) + 12 * season + 4 * Math.sin(2 * Math.PI * (solarHour - 9) / 24);
        double slot = t / 10800.0;
        int clouds = (int) Math.round(50 + 50 * Math.sin(lat * 1.3 + lon * 0.7 + slot * 0.5));
        int humidity = (int) Math.round(Math.max(20, Math.min(100, 62 + 25 * Math.sin(lat * 0.7 + lon * 0.3 + slot * 0.9))));
        boolean day = solarHour >= 6 && solarHour < 18;
        int id;
        String main, description, icon;
        if (clouds <= 10) { id = 800; main = "Clear"; description = "clear sky"; icon = "01"; }
        else if (clouds <= 25) { id = 801; main = "Clouds"; description = "few clouds"; icon = "02"; }
        else if (clouds <= 50) { id = 802; main = "Clouds"; description = "scattered clouds"; icon = "03"; }
        else if (clouds <= 84 || humidity <= 80) { id = clouds <= 84 ? 803 : 804; main = "Clouds"; description = id == 803 ? "broken clouds" : "overcast clouds"; icon = "04"; }
        else if (temp < 0) { id = 600; main = "Snow"; description = "light snow"; icon = "13"; }
        else { id = 500; main = "Rain"; description = "light rain"; icon = "10"; }
        double wind = StandInServer.round(1 + 4 * Math.abs(Math.sin(lat * 2 + lon + t / 21600.0)), 2);
        JSONObject mainObj = new JSONObject().put("temp", StandInServer.round(temp, 2))
                .put("feels_like", StandInServer.round(temp - wind * 0.7 + (humidity - 50) * 0.03, 2))
                .put("temp_min", StandInServer.round(temp - 1.5, 2)).put("temp_max", StandInServer.round(temp + 1.5, 2))
                .put("pressure", 1013 + (int) Math.round(8 * Math.cos(lat + lon * 0.5 + t / 86400.0))).put("humidity", humidity);
        JSONObject w = new JSONObject().put("dt", t).put("main", mainObj)
                .put("weather", new JSONArray().put(new JSONObject().put("id", id).put("main", main).put("description", description)
                        .put("icon", icon + (day ? "d" : "n"))))
                .put("clouds", new JSONObject().put("all", clouds)).put("visibility", id >= 800 ? 10000 : 6000)
                .put("wind", new JSONObject().put("speed", wind).put("deg", (int) (((lat * 37 + lon * 11 + t / 3600.0) % 360 + 360) % 360)))
                .put("sys_pod", day ? "d" : "n");
        if (id < 700) w.put(id == 600 ? "snow" : "rain", new JSONObject().put("3h", StandInServer.round((clouds - 84) / 20.0, 2)));
        return w;
    }

    /** Epoch second of the given local solar hour on the day of t. */
    private static long sun(long t, double lon, int hour) {
        return t / 86400 * 86400 + Math.round((hour - lon / 15) * 3600);
    }

    private static int zone(double lon, JSONObject place) {
        return place != null && place.has("utc_offset") ? place.optInt("utc_offset") * 60 : (int) Math.round(lon / 15) * 3600;
    }

    private static String city(JSONObject place) throws Exception {
        if (place == null) return "";
        String[] parts = place.getString("formatted_address").split(", ");
        return parts.length > 1 ? parts[parts.length - 2] : parts[0];
    }

    /** A 50x50 icon: yellow sun, greys for clouds, blue rain, white snow; darker at night. */
    static StandInServer.Reply icon(String code) throws Exception {
        Color colour;
        // An unrecognised code gives null rather than an image, and every known code is drawn as a
        // plain coloured disc instead of the service's pictogram icons.
        switch (code.length() >= 2 ? code.substring(0, 2) : "") {
            case "01": colour = new Color(0xF5C518); break;
            case "02": colour = new Color(0xE0D080); break;
            case "03": colour = new Color(0xB0B8C0); break;
            case "04": colour = new Color(0x808890); break;
            case "09": case "10": colour = new Color(0x3D7DD8); break;
            case "11": colour = new Color(0x7040A0); break;
            case "13": colour = new Color(0xF0F4FF); break;
            case "50": colour = new Color(0xC8C8C8); break;
            default: return null;
        }
        if (code.endsWith("n")) colour = colour.darker();
        BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 50; x++) {
                if ((x - 25) * (x - 25) + (y - 25) * (y - 25) <= 18 * 18) img.setRGB(x, y, colour.getRGB());
            }
        }
        return StandInServer.png(img);
    }
}
