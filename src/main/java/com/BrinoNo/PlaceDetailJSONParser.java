/*
 * Turns a Google Places place-details JSON response into a placeDetailStruct. parse reads the
 * status, then the result object's basic fields, opening hours, types, reviews and photos. Any
 * field that is missing gets a default such as "no-data", 0.0 or -888. setPlaceDetailBasic then
 * turns the -888 markers into display values and builds localized rating-total and local-time
 * strings from the parser's Context. open_hours, photos and review are plain holders that are
 * filled during parsing.
 */
package com.BrinoNo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to parse the place detail result of the Google Places API received in JSON format
 */
public class PlaceDetailJSONParser {
    private static final String TAG = "PlaceDetailJSONParser";
    private Context mContext;

    public PlaceDetailJSONParser(Context mContext) {
        this.mContext = mContext;
    }

    /* Returns null when the status is not "OK" */
    public placeDetailStruct parse(JSONObject object) {
        // Created before the try, so that if a JSONException stops parsing partway, the fields
        // filled so far are still returned.
        placeDetailStruct struct = new placeDetailStruct();
        try {
            // A response with no status falls back to "no-data" and so also yields null.
            if (!object.optString("status", "no-data").equals("OK")) {
                return null;
            }
            object.optJSONArray("html_attributions");
            /*Result Object*/
            JSONObject result = object.optJSONObject("result");
            // A missing lat or lng value becomes 0.0.
            double lat = result.optJSONObject("geometry").optJSONObject("location").optDouble("lat", 0.0);
            double lng = result.optJSONObject("geometry").optJSONObject("location").optDouble("lng", 0.0);
            String placeId = result.optString("place_id", "no-data");
            String placeName = result.optString("name", "no-data");
            String address = result.optString("formatted_address", "no-data");
            // -888 marks an absent number here, and also for rating, rating total and price level.
            // setPlaceDetailBasic resolves each of these except price level.
            int utcOffset = result.optInt("utc_offset", -888);
            JSONObject plusCodeObject = result.optJSONObject("plus_code");
            String plusCode;
            if (plusCodeObject != null) {
                // The missing-value text for the plus code is "no_data" with an underscore, unlike
                // the "no-data" used for the other fields.
                plusCode = plusCodeObject.optString("global_code", "no_data");
            } else {
                plusCode = "no_data";
            }
            String phoneNumber = result.optString("formatted_phone_number", "no-data");
            String website = result.optString("website", "no-data");
            Double placeRating = result.optDouble("rating", -888.0);
            int userRatingsTotal = result.optInt("user_ratings_total", -888);
            int priceLevel = result.optInt("price_level", -888);
            struct.setPlaceDetailBasic(placeId, plusCode, new LatLng(lat, lng), placeName, address, phoneNumber, website, placeRating, userRatingsTotal, priceLevel, utcOffset);
            new StringBuilder().append("AAAAAAAAAAAAAAAAAAAAAAA UTC_OFFSET : ").append(utcOffset);
            new StringBuilder().append("AAAAAAAAAAAAAAAAAAAAAAA USR_RATINGS_TOTAL : ").append(userRatingsTotal);

            //opening_hours (Hour Object)
            JSONObject openingHours = result.optJSONObject("opening_hours");
            if (openingHours != null) {
                // optString renders a JSON boolean as "true" or "false". Without opening_hours the
                // value is "no-data" instead, so open_now has three possible values.
                struct.opening_hours.open_now = openingHours.optString("open_now", "false");
                JSONArray weekdayText = openingHours.optJSONArray("weekday_text");
                if (weekdayText != null) {
                    for (int i = 0; i < weekdayText.length(); i++) {
                        // Null or missing entries become "no-data", so the list keeps one element
                        // per array entry.
                        struct.opening_hours.weekday_text.add(weekdayText.optString(i, "no-data"));
                    }
                }
            } else {
                struct.opening_hours.open_now = "no-data";
            }

            // Types keep the response order, and the list stays empty when there is no types
            // array.
            JSONArray typeArray = result.optJSONArray("types");
            if (typeArray != null) {
                for (int i = 0; i < typeArray.length(); i++) {
                    struct.types.add(typeArray.optString(i, "no-data"));
                }
            }

            JSONArray reviewArray = result.optJSONArray("reviews");
            if (reviewArray != null) {
                for (int i = 0; i < reviewArray.length(); i++) {
                    // getJSONObject throws if an entry is not an object. The catch below then ends
                    // parsing, leaving the later reviews and all photos unset.
                    JSONObject reviewObject = reviewArray.getJSONObject(i);
                    String authorName = reviewObject.optString("author_name", "no-data");
                    String authorUrl = reviewObject.optString("author_url", "no-data");
                    String language = reviewObject.optString("language", "no-data");
                    String profilePhotoUrl = reviewObject.optString("profile_photo_url", "no-data");
                    int reviewRating = reviewObject.optInt("rating", -1);
                    String relativeTime = reviewObject.optString("relative_time_description", "no-data");
                    String text = reviewObject.optString("text", "no-data");
                    double time = reviewObject.optDouble("time", -1.0);
                    review placeReview = new review(authorName, authorUrl, language, profilePhotoUrl, reviewRating, relativeTime, text, time);
                    struct.reviews.add(placeReview);
                }
            }

            // Photos are optional, and without the array place_photos stays empty.
            JSONArray photoArray = result.optJSONArray("photos");
            if (photoArray != null) {
                for (int i = 0; i < photoArray.length(); i++) {
                    JSONObject photoObject = photoArray.getJSONObject(i);
                    int width = photoObject.optInt("width", -1);
                    int height = photoObject.optInt("height", -1);
                    String photoReference = photoObject.optString("photo_reference", "no-data");
                    List<String> attributions = new ArrayList<>();
                    // Unlike the other lookups this one is strict. A photo without an
                    // html_attributions array throws, parsing stops, and that photo and every
                    // later one are left out.
                    JSONArray attributionArray = photoObject.getJSONArray("html_attributions");
                    for (int j = 0; j < attributionArray.length(); j++) {
                        attributions.add(attributionArray.optString(j, "no-data"));
                    }
                    photos placePhoto = new photos(width, height, attributions, photoReference);
                    struct.place_photos.add(placePhoto);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new StringBuilder().append("Name ########################################## : ").append(struct.name);
        return struct;
    }

    /*Result Object*/
    public class placeDetailStruct {
        protected String place_id;
        protected LatLng place_latlng;
        protected String name;
        protected String formatted_address;
        protected LatLng geometry;
        protected Integer utc_offset;
        /**
         * Display text made of the local_time string resource followed by either the place's
         * current time or the no_info string.
         */
        protected String place_local_time;
        protected String plus_code;
        protected String formatted_phone_number;
        protected String website_uri;
        protected Double rating;
        protected String user_ratings_total;
        protected Integer price_level;
        //opening_hours (Hour Object)
        protected open_hours opening_hours;
        protected List<photos> place_photos;
        protected List<String> types;
        protected List<review> reviews;

        /**
         * The struct is an inner class, so setPlaceDetailBasic can read the enclosing parser's
         * mContext. It can therefore only be created through a parser instance. Every list starts
         * empty, so callers can iterate them even when the response had none.
         */
        public placeDetailStruct() {
            this.place_id = "";
            this.place_latlng = null;
            this.name = "";
            this.formatted_address = "";
            this.geometry = null;
            this.utc_offset = 0;
            this.place_local_time = "";
            this.plus_code = "";
            this.formatted_phone_number = "";
            this.website_uri = "";
            this.rating = -1.0;
            this.user_ratings_total = "";
            this.price_level = -1;

            this.opening_hours = new open_hours();
            this.types = new ArrayList<String>();
            this.reviews = new ArrayList<review>();
            this.place_photos = new ArrayList<photos>();
        }

        public String getAddress() {
            return formatted_address;
        }

        public String getId() {
            return place_id;
        }

        public LatLng getLatLng() {
            return place_latlng;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return formatted_phone_number;
        }

        public Integer getPriceLevel() {
            return price_level;
        }

        public Double getRating() {
            return rating;
        }

        public List<String> getTypes() {
            return types;
        }

        public String getUserRatingTotal() {
            return user_ratings_total;
        }

        public Integer getUtcOffsetMinutes() {
            return utc_offset;
        }

        public Uri getWebsiteUri() {
            // A missing website is stored as "no-data", so this returns a Uri of that text rather
            // than null.
            return Uri.parse(website_uri);
        }

        /**
         * Called by parse with the raw values. Besides storing them, it resolves the -888 markers
         * and builds the rating-total and local-time display strings from string resources.
         */
        public void setPlaceDetailBasic(String id, String plus_code_str, LatLng latLng, String nameString, String address, String phoneNumber, String websitUri, Double place_rating, int user_rating_total, int price_level, int utc_offset_minutes) {
            this.place_id = id;
            this.plus_code = plus_code_str;

            this.place_latlng = latLng;
            this.name = nameString;
            this.formatted_address = address;
            this.formatted_phone_number = phoneNumber;
            this.website_uri = websitUri;
            // -888 marks a missing value
            if (place_rating.doubleValue() == -888.0d)
                place_rating = 0.0d;
            // By this point a missing rating has become 0.0, so it reads the same as a real zero.
            this.rating = place_rating;

            // Stored as text, not a number. A count of 120 gives the ratings_total label followed
            // by "120", while a missing count gives the label followed by "(0)".
            String ratingTotalStr = (user_rating_total == -888) ? mContext.getResources().getString(R.string.ratings_total) + "(0)" : mContext.getResources().getString(R.string.ratings_total) + String.format("%d", Integer.valueOf(user_rating_total));
            this.user_ratings_total = ratingTotalStr;

            // Stored unchanged, so a missing price level stays -888 for callers of getPriceLevel.
            this.price_level = Integer.valueOf(price_level);

            if (utc_offset_minutes != -888) {
                this.utc_offset = Integer.valueOf(utc_offset_minutes);
                TimeZone timezoneByUIDstr = TimeZone.getTimeZone("GMT");
                // Minutes become milliseconds. 330 minutes gives 19,800,000 ms, which makes a
                // GMT+5:30 zone.
                timezoneByUIDstr.setRawOffset(utc_offset_minutes * 60000);
                // Prints weekday, month, day, the AM/PM marker and a 12-hour time in the device
                // locale.
                DateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, a hh:mm", Locale.getDefault());
                dateFormat.setTimeZone(timezoneByUIDstr);
                // The time is read once, when this method runs, so place_local_time does not
                // advance afterwards.
                Calendar TimeDefaultTimeZone = Calendar.getInstance();
                java.util.Date instance_timed = TimeDefaultTimeZone.getTime();
                String timeStr2 = dateFormat.format(instance_timed);
                this.place_local_time = mContext.getResources().getString(R.string.local_time) + timeStr2;

                new StringBuilder().append("################## local date time : ").append(place_local_time);

            } else {
                // The -888 marker itself is kept, so getUtcOffsetMinutes returns -888 when the
                // offset is unknown.
                this.utc_offset = Integer.valueOf(utc_offset_minutes);
                this.place_local_time = mContext.getResources().getString(R.string.local_time) + mContext.getResources().getString(R.string.no_info);
            }
        }

        public List<String> getAttributions() {
            return null;
        }

        public LatLngBounds getViewport() {
            return null;
        }
    }


    /**
     * parse fills open_now and weekday_text; period is created empty.
     */
    public static class open_hours {
        protected String open_now;
        protected ArrayList<String> weekday_text;
        protected ArrayList<String> period;

        public open_hours() {
            this.open_now = "false";
            this.period = new ArrayList<String>();
            this.weekday_text = new ArrayList<String>();
        }
    }


    /**
     * parse sets only the size, attributions and reference; photo_bitmap starts null in both
     * constructors.
     */
    public static class photos {
        protected int width;
        protected int height;
        protected List<String> html_attributions;
        protected String photo_reference;
        protected Bitmap photo_bitmap;

        public photos() {
            this.width = 0;
            this.height = 0;
            this.html_attributions = new ArrayList<String>();
            this.photo_reference = "";
            this.photo_bitmap = null;
        }

        public photos(int width, int height, List<String> html_attributions, String photoRef) {
            this.width = width;
            this.height = height;
            this.html_attributions = html_attributions;
            this.photo_reference = photoRef;
            this.photo_bitmap = null;
        }
    }

    /**
     * parse builds each entry with the full constructor, and a missing rating or time there
     * defaults to -1.
     */
    public static class review {
        protected String author_name;
        protected String author_url;
        protected String language;
        protected String profile_photo_url;
        protected Bitmap profile_photo_bitmap;
        protected int rating;
        protected String relative_time_description;
        protected String text;
        protected double time;

        public review() {
            this.author_name = "";
            this.author_url = "";
            this.language = "";
            this.profile_photo_url = "";
            this.profile_photo_bitmap = null;
            this.rating = -1;
            this.relative_time_description = "";
            this.text = "";
            this.time = -1;
        }

        public void setReview(String author_name, String author_url, String language, String profile_photo_url, int rating, String relative_time_description, String text, double time) {
            this.author_name = author_name;
            this.author_url = author_url;
            this.language = language;
            this.profile_photo_url = profile_photo_url;
            //bitmap left behind
            this.rating = rating;
            this.relative_time_description = relative_time_description;
            this.text = text;
            this.time = time;
        }

        public review(String author_name, String author_url, String language, String profile_photo_url, int rating, String relative_time_description, String text, double time) {
            this.author_name = author_name;
            this.author_url = author_url;
            this.language = language;
            this.profile_photo_url = profile_photo_url;
            this.profile_photo_bitmap = null;
            this.rating = rating;
            this.relative_time_description = relative_time_description;
            this.text = text;
            this.time = time;
        }
    }

}
