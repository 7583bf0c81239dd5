// Part of the HTTP stand-in server (StandInServer): Cloud Translation v2. A "translation" marks
// the text it was given with the target language ("[es] hello"): in the default format, html, the
// text is HTML and comes back as such, tags kept; format=text comes back HTML-escaped, as the API
// sends it; /languages lists some languages named in the target language.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

final class Translation {
    private static final String[] LANGUAGES = {"ar", "de", "en", "es", "fr", "hi", "id", "it", "ja", "ko", "pt", "ru", "th", "vi", "zh"};

    private Translation() {
    }

    static StandInServer.Reply translate(Map<String, String> q) throws Exception {
        String text = q.get("q"), target = q.getOrDefault("target", "");
        if (text == null || target.isEmpty()) {
            String field = text == null ? "q" : "target";
            JSONObject error = new JSONObject().put("code", 400).put("message", "Missing required field " + field + ".")
                    .put("errors", new JSONArray().put(new JSONObject().put("message", "Required field " + field)
                            .put("domain", "global").put("reason", "required")));
            return StandInServer.json(400, new JSONObject().put("error", error));
        }
        String source = q.getOrDefault("source", "");
        String escaped = !"text".equals(q.get("format")) ? text : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
        JSONObject translation = new JSONObject().put("translatedText", "[" + target + "] " + escaped)
                .put("detectedSourceLanguage", source.isEmpty() ? "en" : source);
        return StandInServer.json(new JSONObject().put("data", new JSONObject().put("translations", new JSONArray().put(translation))));
    }

    static JSONObject languages(Map<String, String> q) throws Exception {
        Locale target = new Locale(q.getOrDefault("target", "en"));
        JSONArray list = new JSONArray();
        for (String code : LANGUAGES) list.put(new JSONObject().put("language", code).put("name", new Locale(code).getDisplayLanguage(target)));
        return new JSONObject().put("data", new JSONObject().put("languages", list));
    }
}
