/*
 * Wraps one shared Gson instance, created once in the companion init, to turn objects into JSON
 * and parse JSON into a map or a given class.
 */
package com.evnevan.superfarm.rice.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JsonUtils {
    companion object {
        private val mGson: Gson

        init {
            mGson = Gson()
        }

        fun toJson(obj: Any): String {
            return mGson.toJson(obj)
        }

        fun getMap(jsonStr: String): Map<String, Any> {
            // The anonymous TypeToken subclass keeps the generic Map type at runtime. Gson reads
            // JSON numbers in it as Double.
            return mGson.fromJson<Map<String, Any>>(
                jsonStr,
                object : TypeToken<Map<String, Any>>() {

                }.type
            )
        }

        fun <T> getTFromStr(json: String, cls: Class<T>): T {
            return mGson.fromJson(json, cls)
        }
    }
}
