// Stand-in server's data: the one data file (data.json) loaded into mutable in-memory collections; changes live until the next start.
package stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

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
