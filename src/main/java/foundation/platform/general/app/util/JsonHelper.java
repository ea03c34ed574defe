/*
 * Turns JSON text into an object of a given type with one shared Gson instance. Malformed or
 * mismatched text yields null instead of an exception, so callers must check for null.
 */
package foundation.platform.general.app.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class JsonHelper {
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    /** The object of that type, or null when the text is not such JSON. */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
