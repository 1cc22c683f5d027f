/*
 * Shares one Gson instance and exposes fromJson2, which reads a value of any Type, including
 * parameterized ones, from a JsonReader.
 */
package com.obnefen.zhcrm.config.core.http.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class GsonUtils {

    private static Gson getGson() {
        return GsonHolder.gson;
    }

    /**
     * The holder class is only initialized on first access, so the Gson is built lazily, and the
     * JVM makes that initialization happen only once across threads.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    public static <T> T fromJson2(JsonReader jsonReader, Type type) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(jsonReader, type);
    }
}
