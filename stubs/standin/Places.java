// Part of the HTTP stand-in server (StandInServer): Places nearby search, details and photos,
// Geocoding and Nominatim reverse lookups, and Wikipedia extracts, all answered from
// stubs/data/places.json.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds, from the place records that StandInServer.data("places.json") gives, the JSON replies of
 * a nearby search, place details, a photo, reverse geocoding, Nominatim reverse lookup and
 * Wikipedia extracts, each taking the query parameters as a map. Each handler scans the whole
 * record list: byId and StandInServer.nearestPlace pick one record, while nearby, geocode and
 * wikipedia filter the list. The private helpers turn a record's "HH:MM-HH:MM" hours, review times
 * and coordinates into open-now flags, weekday lines, relative ages and plus codes.
 */
final class Places {
    /**
     * Results per page of nearby: page N covers hits N*20 up to N*20+19.
     */
    private static final int PAGE = 20;
    /**
     * Monday first, the order weekdayText lists the days in.
     */
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private Places() {
    }

    /** Places within the radius (or ranked by distance), of any of the types "a|b|c", matching the keyword. */
    static JSONObject nearby(Map<String, String> q) throws Exception {
        // A location that StandInServer.point cannot read answers INVALID_REQUEST with no results
        // before any record is scanned.
        double[] at = StandInServer.point(q.get("location"), false);
        if (at == null) return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
        boolean byDistance = "distance".equals(q.get("rankby"));
        // rankby=distance ignores radius and searches 50000; otherwise the radius, 1500 when
        // absent, is capped, so radius=80000 searches 50000.
        double radius = byDistance ? 50000 : Math.min(50000, Double.parseDouble(q.getOrDefault("radius", "1500")));
        // Accepts either types or type; "restaurant|cafe" gives two entries, and once anything in
        // NO_SET is dropped, an empty set lets every type through.
        Set<String> types = new HashSet<>(Arrays.asList(q.getOrDefault("types", q.getOrDefault("type", "")).split("\\|")));
        types.removeAll(StandInServer.NO_SET);
        String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : StandInServer.list(StandInServer.data("places.json"))) {
            double d = StandInServer.distance(at[0], at[1], p.getDouble("lat"), p.getDouble("lng"));
            List<String> own = strings(p.getJSONArray("types"));
            boolean typeOk = types.isEmpty() || own.stream().anyMatch(types::contains);
            // A keyword in NO_SET counts as none; otherwise it must be a case-insensitive part of
            // the name or equal one of the place's own types exactly.
            boolean keywordOk = StandInServer.NO_SET.contains(keyword) || p.getString("name").toLowerCase(Locale.ROOT).contains(keyword)
                    || own.contains(keyword);
            // The distance is stored on the record as "_d" so that the sort below can read it.
            if (d <= radius && typeOk && keywordOk) hits.add(p.put("_d", d));
        }
        // By distance the nearest comes first; otherwise the highest rating does, a missing rating
        // counting as 0.
        hits.sort((a, b) -> byDistance ? Double.compare(a.optDouble("_d"), b.optDouble("_d"))
                : Double.compare(b.optDouble("rating", 0), a.optDouble("rating", 0)));
        String token = q.getOrDefault("pagetoken", "");
        // A token "page-2" selects page 2; any other token, or none, gives page 0. With 45 hits,
        // page 0 holds hits 0-19 and gets next_page_token "page-1", and page 2 holds 40-44 and
        // gets no token.
        int page = token.startsWith("page-") ? Integer.parseInt(token.substring(5)) : 0;
        JSONArray results = new JSONArray();
        for (int i = page * PAGE; i < Math.min(hits.size(), (page + 1) * PAGE); i++) {
            JSONObject p = hits.get(i);
            JSONObject r = new JSONObject().put("place_id", p.getString("place_id")).put("reference", p.getString("place_id"))
                    .put("name", p.getString("name")).put("vicinity", p.getString("vicinity"))
                    .put("geometry", new JSONObject().put("location", StandInServer.latLng(p.getDouble("lat"), p.getDouble("lng"))))
                    .put("types", p.getJSONArray("types")).put("rating", p.optDouble("rating", 0))
                    .put("user_ratings_total", p.optInt("user_ratings_total"));
            // open_now appears only for records that have hours.
            if (p.has("hours")) r.put("opening_hours", new JSONObject().put("open_now", openNow(p)));
            // Only the first photo is listed here, while details lists all of them.
            if (p.optJSONArray("photos") != null && p.getJSONArray("photos").length() > 0) r.put("photos", new JSONArray().put(p.getJSONArray("photos").get(0)));
            results.put(r);
        }
        // A page past the end has no results and so reports ZERO_RESULTS even when there were
        // hits.
        JSONObject answer = new JSONObject().put("html_attributions", new JSONArray()).put("results", results)
                .put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK");
        if (hits.size() > (page + 1) * PAGE) answer.put("next_page_token", "page-" + (page + 1));
        return answer;
    }

    /** The place with that placeid, holding the fields asked for; NOT_FOUND otherwise. */
    static JSONObject details(Map<String, String> q) throws Exception {
        JSONObject p = byId(q.getOrDefault("placeid", q.get("place_id")));
        if (p == null) return new JSONObject().put("html_attributions", new JSONArray()).put("status", "NOT_FOUND");
        // Without a stored utc_offset, the offset in minutes comes from longitude at one hour per
        // 15 degrees: lng -74 gives round(-4.93) = -5 hours, so -300.
        int offset = p.optInt("utc_offset", (int) Math.round(p.getDouble("lng") / 15) * 60);
        JSONObject r = new JSONObject().put("place_id", p.getString("place_id")).put("name", p.getString("name"))
                .put("formatted_address", p.getString("formatted_address"))
                .put("geometry", new JSONObject().put("location", StandInServer.latLng(p.getDouble("lat"), p.getDouble("lng"))))
                .put("utc_offset", offset).put("types", p.getJSONArray("types"))
                .put("plus_code", new JSONObject().put("global_code", plusCode(p.getDouble("lat"), p.getDouble("lng"))))
                .put("photos", p.optJSONArray("photos") == null ? new JSONArray() : p.getJSONArray("photos"))
                .put("formatted_phone_number", p.optString("formatted_phone_number")).put("rating", p.optDouble("rating", 0))
                .put("user_ratings_total", p.optInt("user_ratings_total"));
        // website appears only when non-empty and price_level only when present, while
        // formatted_phone_number is always set, empty when the record has none.
        if (!p.optString("website").isEmpty()) r.put("website", p.getString("website"));
        if (p.has("price_level")) r.put("price_level", p.getInt("price_level"));
        if (p.has("hours")) r.put("opening_hours", new JSONObject().put("open_now", openNow(p)).put("weekday_text", weekdayText(p.getString("hours"))));
        JSONArray reviews = new JSONArray();
        JSONArray given = p.optJSONArray("reviews");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject g = given.getJSONObject(i);
            String author = g.getString("author_name");
            // Both URLs are derived from the author name: the name's hash masked to a non-negative
            // int, and the name with non-word characters removed.
            reviews.put(new JSONObject().put("author_name", author)
                    .put("author_url", "https://www.google.com/maps/contrib/" + (author.hashCode() & 0x7fffffff))
                    .put("language", "en").put("profile_photo_url", "https://lh3.googleusercontent.com/a/" + author.replaceAll("\\W", ""))
                    .put("rating", g.getInt("rating")).put("relative_time_description", ago(g.getLong("time")))
                    .put("text", g.getString("text")).put("time", g.getLong("time")));
        }
        r.put("reviews", reviews);
        String fields = q.get("fields");
        // fields keeps only the named top-level keys: "opening_hours/open_now" keeps opening_hours
        // whole, and the singular type, photo and review map to the plural keys. Without fields,
        // every key stays.
        if (fields != null && !fields.isEmpty()) {
            Set<String> keep = new HashSet<>();
            for (String f : fields.split(",")) {
                String k = f.split("/")[0];
                keep.add(k.equals("type") ? "types" : k.equals("photo") ? "photos" : k.equals("review") ? "reviews" : k);
            }
            // The keys are copied first because removing from r while walking its keys() iterator
            // would fail.
            List<String> all = new ArrayList<>();
            for (java.util.Iterator<String> it = r.keys(); it.hasNext(); ) all.add(it.next());
            for (String k : all) if (!keep.contains(k)) r.remove(k);
        }
        return new JSONObject().put("html_attributions", new JSONArray()).put("result", r).put("status", "OK");
    }

    /** The photo scaled to fit maxwidth x maxheight, keeping its shape, coloured by its reference. */
    static StandInServer.Reply photo(Map<String, String> q) throws Exception {
        String ref = q.getOrDefault("photoreference", "");
        for (JSONObject p : StandInServer.list(StandInServer.data("places.json"))) {
            JSONArray photos = p.optJSONArray("photos");
            for (int i = 0; photos != null && i < photos.length(); i++) {
                JSONObject ph = photos.getJSONObject(i);
                if (!ph.getString("photo_reference").equals(ref)) continue;
                int w = ph.getInt("width"), h = ph.getInt("height");
                // The scale never exceeds 1, so photos are only shrunk: 4000x3000 with
                // maxwidth=400 gives min(1, 0.1, 1600/3000) = 0.1, a 400x300 image.
                double scale = Math.min(1, Math.min(Double.parseDouble(q.getOrDefault("maxwidth", "1600")) / w,
                        Double.parseDouble(q.getOrDefault("maxheight", "1600")) / h));
                return StandInServer.png((int) Math.round(w * scale), (int) Math.round(h * scale), ref);
            }
        }
        // An unknown or absent reference answers HTTP 400 with a plain-text body.
        return new StandInServer.Reply(400, "text/plain", "Bad Request".getBytes());
    }

    /**
     * Reverse geocoding: the nearest known place within 100 km, then the known areas (places of a
     * "political" type) its address lies in, the smallest first.
     */
    static JSONObject geocode(Map<String, String> q) throws Exception {
        double[] at = StandInServer.point(q.get("latlng"), false);
        if (at == null) return new JSONObject().put("results", new JSONArray()).put("status", "INVALID_REQUEST");
        // Only the nearest record within 100 km of the point counts; when there is none, the
        // answer is ZERO_RESULTS.
        JSONObject p = StandInServer.nearestPlace(at[0], at[1], 100000);
        if (p == null) return new JSONObject().put("results", new JSONArray()).put("status", "ZERO_RESULTS");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject area : StandInServer.list(StandInServer.data("places.json"))) {
            // An area matches when the place's address ends with ", " plus the area's whole
            // address, so a place is never listed as its own area.
            if (area(area) && p.getString("formatted_address").endsWith(", " + area.getString("formatted_address"))) found.add(area);
        }
        // Longer addresses name smaller areas, so sorting by length, longest first, puts "Town,
        // Region, Country" ahead of "Region, Country", with the country last; the place itself
        // then goes in front.
        found.sort((a, b) -> b.optString("formatted_address").length() - a.optString("formatted_address").length());
        found.add(0, p);
        JSONArray results = new JSONArray();
        for (JSONObject f : found) results.put(geocoded(f));
        return new JSONObject().put("results", results).put("status", "OK");
    }

    private static JSONObject geocoded(JSONObject p) throws JSONException {
        String[] parts = p.getString("formatted_address").split(", ");
        JSONArray components = new JSONArray();
        String[][] kinds = {{"country", "political"}, {"administrative_area_level_1", "political"}, {"locality", "political"}};
        // Parts are typed from the end: for "A, B, C, D", D is country, C
        // administrative_area_level_1, B locality and A route. Only the country gets a different
        // short_name, taken from the record's country field.
        for (int i = 0; i < parts.length; i++) {
            int fromEnd = parts.length - 1 - i;
            JSONArray types = new JSONArray(Arrays.asList(fromEnd < kinds.length ? kinds[fromEnd] : new String[]{"route"}));
            String shortName = fromEnd == 0 ? p.getString("country") : parts[i];
            components.put(new JSONObject().put("long_name", parts[i]).put("short_name", shortName).put("types", types));
        }
        JSONObject geometry = new JSONObject().put("location", StandInServer.latLng(p.getDouble("lat"), p.getDouble("lng")))
                .put("location_type", "ROOFTOP");
        return new JSONObject().put("address_components", components).put("formatted_address", p.getString("formatted_address"))
                .put("geometry", geometry).put("place_id", p.getString("place_id")).put("types", p.getJSONArray("types"))
                .put("plus_code", new JSONObject().put("global_code", plusCode(p.getDouble("lat"), p.getDouble("lng"))));
    }

    /** Whether the place is an area (a locality, a country ...) rather than a spot. */
    static boolean area(JSONObject p) throws JSONException {
        return strings(p.getJSONArray("types")).contains("political");
    }

    /** Nominatim reverse (format=json): the nearest known place within 100 km. */
    static JSONObject nominatim(Map<String, String> q) throws Exception {
        // A missing lat or lon counts as 0. With nothing within 100 km, the answer is Nominatim's
        // error object rather than an HTTP error.
        JSONObject p = StandInServer.nearestPlace(Double.parseDouble(q.getOrDefault("lat", "0")), Double.parseDouble(q.getOrDefault("lon", "0")), 100000);
        if (p == null) return new JSONObject().put("error", "Unable to geocode");
        String[] parts = p.getString("formatted_address").split(", ");
        String[] street = parts[0].split(" ", 2);
        // A first part whose first word is all digits splits into house_number and road: "12 High
        // Street, Town, Country" gives house_number 12, road High Street and city Town, and no
        // city_district, which needs four or more parts.
        boolean numbered = street.length == 2 && street[0].matches("\\d+");
        JSONObject address = new JSONObject().put("road", numbered ? street[1] : parts[0]).put("country", parts[parts.length - 1])
                .put("country_code", p.getString("country").toLowerCase(Locale.ROOT));
        if (numbered) address.put("house_number", street[0]);
        if (parts.length > 2) address.put("city", parts[parts.length - 2]);
        if (parts.length > 3) address.put("city_district", parts[parts.length - 3]);
        // lat and lon are written as strings. The bounding box spans 0.0005 degrees each way, in
        // the order south, north, west, east, with Locale.US keeping a dot as the decimal
        // separator.
        double lat = p.getDouble("lat"), lng = p.getDouble("lng");
        // place_id and osm_id are both the non-negative hash of the record's place_id, so the same
        // place always gets the same number.
        return new JSONObject().put("place_id", p.getString("place_id").hashCode() & 0x7fffffff)
                .put("licence", "Data © OpenStreetMap contributors, ODbL 1.0. https://osm.org/copyright")
                .put("osm_type", "node").put("osm_id", p.getString("place_id").hashCode() & 0x7fffffff)
                .put("lat", String.valueOf(lat)).put("lon", String.valueOf(lng))
                .put("class", "amenity").put("type", p.getJSONArray("types").getString(0)).put("place_rank", 30)
                .put("addresstype", "amenity").put("name", p.getString("name"))
                .put("display_name", p.getString("name") + ", " + p.getString("formatted_address")).put("address", address)
                .put("boundingbox", new JSONArray().put(String.format(Locale.US, "%.7f", lat - 0.0005))
                        .put(String.format(Locale.US, "%.7f", lat + 0.0005)).put(String.format(Locale.US, "%.7f", lng - 0.0005))
                        .put(String.format(Locale.US, "%.7f", lng + 0.0005)));
    }

    /** The intro extract of the place whose name is the asked title, else a "missing" page. */
    static JSONObject wikipedia(Map<String, String> q) throws Exception {
        JSONObject pages = new JSONObject();
        JSONArray normalized = new JSONArray();
        List<JSONObject> places = StandInServer.list(StandInServer.data("places.json"));
        int missing = 0;
        // Each title between | is answered on its own; underscores become spaces, and every title
        // changed that way is reported under normalized.
        for (String asked : q.getOrDefault("titles", "").split("\\|")) {
            String title = asked.replace('_', ' ');
            if (!title.equals(asked)) normalized.put(new JSONObject().put("from", asked).put("to", title));
            JSONObject page = null;
            for (int i = 0; i < places.size() && page == null; i++) {
                JSONObject p = places.get(i);
                // Matching ignores case and needs a description; pageid is 1000 plus the record's
                // position in the list.
                if (p.getString("name").equalsIgnoreCase(title) && p.has("description")) {
                    page = new JSONObject().put("pageid", 1000 + i).put("ns", 0).put("title", p.getString("name"))
                            .put("extract", p.getString("description"));
                }
            }
            // Missing titles are keyed -1, -2 and so on in order, and a title asked twice writes
            // the same key again, so it appears once.
            if (page != null) pages.put(String.valueOf(page.getInt("pageid")), page);
            else pages.put(String.valueOf(--missing), new JSONObject().put("ns", 0).put("title", title).put("missing", ""));
        }
        JSONObject query = new JSONObject().put("pages", pages);
        if (normalized.length() > 0) query.put("normalized", normalized);
        return new JSONObject().put("batchcomplete", "").put("query", query);
    }

    /**
     * A linear scan: a null or unknown id gives null, which details turns into NOT_FOUND.
     */
    static JSONObject byId(String id) throws Exception {
        for (JSONObject p : StandInServer.list(StandInServer.data("places.json"))) if (p.getString("place_id").equals(id)) return p;
        return null;
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    /** Whether the place's daily "HH:MM-HH:MM" hours hold the current time at its UTC offset. */
    private static boolean openNow(JSONObject p) throws JSONException {
        // Uses the same offset fallback as details, then compares minutes since midnight with a
        // half-open span: "09:30-17:00" is open from minute 570 up to 1019.
        Calendar c = StandInServer.now(p.optInt("utc_offset", (int) Math.round(p.getDouble("lng") / 15) * 60));
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int[] h = hours(p.getString("hours"));
        return h[0] <= minute && minute < h[1];
    }

    /**
     * Splits on '-' and ':' into minutes since midnight: "09:30-17:00" gives [570, 1020]. A string
     * without four numbers throws.
     */
    private static int[] hours(String text) {
        String[] f = text.split("[-:]");
        return new int[]{Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]), Integer.parseInt(f[2]) * 60 + Integer.parseInt(f[3])};
    }

    private static JSONArray weekdayText(String text) {
        int[] h = hours(text);
        // Only "00:00-24:00" reads as "Open 24 hours". Every day gets the same span, for example
        // "Monday: 9:30 AM – 5:00 PM".
        String span = h[0] == 0 && h[1] == 24 * 60 ? "Open 24 hours" : clock(h[0]) + " – " + clock(h[1]);
        JSONArray days = new JSONArray();
        for (String d : DAYS) days.put(d + ": " + span);
        return days;
    }

    private static String clock(int minutes) {
        // Hour 24 wraps to 0, so 1440 minutes prints 12:00 AM; hours 12 and 0 both print as 12.
        int h = minutes / 60 % 24;
        return String.format(Locale.US, "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, minutes % 60, h < 12 ? "AM" : "PM");
    }

    private static String ago(long time) {
        // time is in epoch seconds. Days are rounded toward zero, so a time in the future gives 0
        // or less and reads "today".
        long days = (System.currentTimeMillis() / 1000 - time) / 86400;
        if (days < 1) return "today";
        // Thresholds: 1 day is "a day ago", 2-6 count days, 7-13 are "a week ago", 14-29 are whole
        // weeks (20 days gives 2 weeks), 30-59 are "a month ago", 60-364 are thirty-day months,
        // 365-729 are "a year ago", and the rest are whole years.
        if (days < 7) return days == 1 ? "a day ago" : days + " days ago";
        if (days < 30) return days < 14 ? "a week ago" : days / 7 + " weeks ago";
        if (days < 365) return days < 60 ? "a month ago" : days / 30 + " months ago";
        return days < 730 ? "a year ago" : days / 365 + " years ago";
    }

    /** The 10-digit Open Location Code of the point. */
    static String plusCode(double lat, double lng) {
        String digits = "23456789CFGHJMPQRVWX";
        // Latitude is shifted into 0-180 and held just under 180 so the pole stays in the last
        // cell; longitude is wrapped into 0-360.
        double la = Math.min(lat + 90, 179.9999999), lo = ((lng + 180) % 360 + 360) % 360, unit = 20;
        StringBuilder code = new StringBuilder();
        // Five pairs of latitude then longitude digits, each cell 20 times smaller (20, 1, 0.05,
        // 0.0025, 0.000125 degrees), with '+' after the eighth digit. The point 0,0 gives la 90
        // and lo 180: digits 4 and 9 ('6','F'), then 10 and 0 ('G','2'), then zeros, so
        // "6FG22222+22".
        for (int i = 0; i < 5; i++) {
            int a = (int) Math.floor(la / unit), b = (int) Math.floor(lo / unit);
            la -= a * unit;
            lo -= b * unit;
            code.append(digits.charAt(a)).append(digits.charAt(b));
            if (i == 3) code.append('+');
            unit /= 20;
        }
        return code.toString();
    }
}
