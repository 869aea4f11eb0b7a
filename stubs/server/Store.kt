// Stand-in server's data: the one data file (data.json) loaded into mutable in-memory collections; changes live until the next start.
package stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object Store {
    /** Every array section of the data file (regions, users, merchants, goods...), one record a JsonObject. */
    val tables = HashMap<String, MutableList<JsonObject>>()

    /** Every other section (company, adminServiceKey...). */
    val values = HashMap<String, JsonElement>()

    /** The SMS code last issued per phone number. */
    val smsCodes = HashMap<String, String>()

    fun load(path: String) {
        val root = JsonParser.parseString(File(path).readText(Charsets.UTF_8)).asJsonObject
        tables.clear()
        values.clear()
        smsCodes.clear()
        for ((name, v) in root.entrySet()) {
            if (v.isJsonArray) tables[name] = v.asJsonArray.map { it.asJsonObject }.toMutableList() else values[name] = v
        }
    }

    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { ArrayList() }

    fun text(name: String): String = values[name]?.asString ?: ""

    /** The record of a table whose key has the value (compared as text, so 11 and "11" match). */
    fun find(name: String, key: String, value: String?): JsonObject? =
        table(name).firstOrNull { it.get(key)?.takeIf { v -> !v.isJsonNull }?.asString == value }

    /** One more than the largest numeric key in the table. */
    fun nextId(name: String, key: String): Int = (table(name).maxOfOrNull { it.get(key)?.asInt ?: 0 } ?: 0) + 1
}

/** Great-circle distance in km between two places given in degrees. */
fun greatCircleKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = Math.PI / 180
    val h = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
    return 2 * 6371.0 * asin(sqrt(h))
}

/** "850m" under a kilometre, else "28.2km". */
fun distanceText(km: Double): String = if (km < 1) "${(km * 1000).toInt()}m" else "%.1fkm".format(km)
