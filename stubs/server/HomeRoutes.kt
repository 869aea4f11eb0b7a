// Stand-in server routes of the home area: banners by city, recommended merchants (filtered, sorted by distance
// from the given place, paged), hot and bargain goods, the unread count, and the keyword search over merchants and adoptions.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun homeRoutes() {
    // A banner shows in the city whose adcode starts like its cityCode (first 4 digits); one without cityCode shows everywhere.
    Server.get("api/home/banner") { req ->
        val city = cityPrefix(req.param("adCode"))
        Store.table("banners").filter { b -> b.num("cityCode") == null || cityPrefix(b.text("cityCode")) == city }
            .sortedBy { it.num("index")?.toInt() ?: 0 }
    }

    Server.post("api/home/merchants") { req ->
        val body = req.body()
        val rule = body.getAsJsonObject("filteRule") ?: JsonObject()
        val types = rule.getAsJsonArray("merchantTypes")?.map { it.asInt }.orEmpty()
        val star = rule.num("starLevel")?.toInt() ?: -1
        val city = cityPrefix(body.text("cityCode"))
        val here = place(body.text("latitude"), body.text("longitude"))
        val pageNum = (body.num("pageNum")?.toInt() ?: 1).coerceAtLeast(1)
        val pageSize = (body.num("pageSize")?.toInt() ?: 20).coerceAtLeast(1)
        val userId = body.text("userId")
        val found = Store.table("merchants").filter { m ->
            (city == null || cityPrefix(m.text("cityCode")) == city) &&
                (types.isEmpty() || m.num("merchantType")?.toInt()?.let { it in types } == true) &&
                (star == -1 || m.num("starLevel")?.toInt() == star)
        }.map { it to distanceKm(here, it) }
        val sorted = when (val sortBy = body.text("sortBy") ?: "COMPREHENSIVE") {
            "DISTANCE" -> found.sortedBy { it.second ?: Double.MAX_VALUE }
            "POPULARITY" -> found.sortedByDescending { it.first.num("followNum")?.toInt() ?: 0 }
            // Comprehensive: the better rated first, the nearer first among equals.
            "COMPREHENSIVE" -> found.sortedWith(compareByDescending<Pair<JsonObject, Double?>> { it.first.num("starLevel")?.toInt() ?: 0 }
                .thenBy { it.second ?: Double.MAX_VALUE })
            else -> throw ApiError("未知的排序方式: $sortBy")
        }
        sorted.drop((pageNum - 1) * pageSize).take(pageSize).map { (m, km) ->
            JsonObject().apply {
                copy(m, this, "address", "coverPath", "merchantDesc", "merchantId", "merchantName", "starLevel")
                addProperty("distance", km?.let(::distanceText).orEmpty())
                addProperty("hasFollow", follows(userId, m))
                add("labels", merchantLabels(m))
            }
        }
    }

    Server.get("api/home/msg-count") { req ->
        val userId = req.str("userId")
        JsonObject().apply { addProperty("count", Store.table("messages").count { it.text("userId") == userId && it.get("read")?.asBoolean != true }) }
    }

    // Goods on sale marked hot, best sellers first.
    Server.get("api/home/commodity/hot") {
        Store.table("goods").filter { it.flag("putaway") && it.flag("hot") }
            .sortedByDescending { it.num("monthlySales")?.toInt() ?: 0 }.mapIndexed(::commodity)
    }

    // Goods on sale at a bargain price below their unit price, the largest saving (as a share of the price) first.
    Server.get("api/home/commodity/bargain") {
        Store.table("goods").filter { it.flag("putaway") && it.flag("bargain") && price(it, "bargainPrice") < price(it, "unitPrice") }
            .sortedByDescending { 1 - price(it, "bargainPrice") / price(it, "unitPrice") }.mapIndexed(::commodity)
    }

    // The keyword (case-insensitive, blanks ignored) against names, descriptions, addresses and labels.
    Server.post("api/home/search") { req ->
        val body = req.body()
        val key = body.text("keyword")?.replace(" ", "")?.lowercase().orEmpty()
        if (key.isEmpty()) throw ApiError("请输入搜索关键字")
        val here = place(body.text("latitude"), body.text("longitude"))
        val userId = body.text("userId")
        fun hit(o: JsonObject, vararg keys: String) = keys.any { k ->
            val v = o.get(k)?.takeIf { !it.isJsonNull } ?: return@any false
            (if (v.isJsonArray) v.asJsonArray.map { it.asString } else listOf(v.asString)).any { it.lowercase().contains(key) }
        }
        val merchants = Store.table("merchants").filter { hit(it, "merchantName", "merchantDesc", "address", "labels") }
            .map { it to distanceKm(here, it) }.sortedBy { it.second ?: Double.MAX_VALUE }
            .map { (m, km) ->
                JsonObject().apply {
                    copy(m, this, "address", "coverPath", "merchantDesc", "merchantId", "merchantName", "serviceTel",
                        "starLevel", "latitude", "longitude")
                    addProperty("distance", km ?: -1.0)
                    addProperty("distanceValue", km?.let(::distanceText).orEmpty())
                    addProperty("hasFollow", follows(userId, m))
                    add("labels", merchantLabels(m))
                }
            }
        val adoptions = Store.table("adoptions").filter { a ->
            hit(a, "itemName", "adoptDesc", "labels") || merchantOf(a)?.let { hit(it, "merchantName") } == true
        }.sortedByDescending { it.num("monthlySales")?.toInt() ?: 0 }.mapIndexed { i, a ->
            JsonObject().apply {
                copy(a, this, "coverPath", "itemId", "itemName", "itemUnit", "labels", "monthlySales", "subType", "type", "unitPrice")
                addProperty("index", i)
                merchantOf(a)?.let { m ->
                    add("merchantName", m.get("merchantName"))
                    add("merchantAddress", m.get("address"))
                }
            }
        }
        JsonObject().apply {
            add("merchantModels", Server.gson.toJsonTree(merchants))
            add("adoptItemModels", Server.gson.toJsonTree(adoptions))
        }
    }
}

private fun JsonObject.text(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

private fun JsonObject.num(key: String): Double? = text(key)?.toDoubleOrNull()

private fun JsonObject.flag(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.asBoolean == true

private fun price(o: JsonObject, key: String): Double = o.num(key) ?: 0.0

private fun copy(from: JsonObject, to: JsonObject, vararg keys: String) {
    for (k in keys) from.get(k)?.let { to.add(k, it) }
}

/** The city part of an adcode ("330106" and "330100" give "3301"); "-1", blank or too short: no city. */
private fun cityPrefix(code: String?): String? = code?.trim()?.takeIf { it.length >= 4 && it.all(Char::isDigit) }?.take(4)

/** A place from the texts sent, or null when they are no coordinates ("-1,-1" included). */
private fun place(lat: String?, lng: String?): Pair<Double, Double>? {
    val latitude = lat?.toDoubleOrNull() ?: return null
    val longitude = lng?.toDoubleOrNull() ?: return null
    return if (latitude in -90.0..90.0 && longitude in -180.0..180.0) latitude to longitude else null
}

/** Great-circle distance in km from the place to the merchant, null when either is unknown. */
private fun distanceKm(here: Pair<Double, Double>?, m: JsonObject): Double? {
    here ?: return null
    val lat = m.num("latitude") ?: return null
    val lng = m.num("longitude") ?: return null
    return greatCircleKm(here.first, here.second, lat, lng)
}

/** The merchant's own labels, then its kind (merchantType 0 individual, 1 company). */
private fun merchantLabels(m: JsonObject): JsonArray = JsonArray().apply {
    m.getAsJsonArray("labels")?.forEach { add(it) }
    when (m.num("merchantType")?.toInt()) {
        0 -> add("个体商户")
        1 -> add("企业商户")
    }
}

/** Whether the user follows the merchant: a record {userId, merchantId} in the "follows" table. */
private fun follows(userId: String?, m: JsonObject): Boolean = !userId.isNullOrBlank() &&
    Store.table("follows").any { it.text("userId") == userId && it.text("merchantId") == m.text("merchantId") }

private fun merchantOf(o: JsonObject): JsonObject? = Store.find("merchants", "merchantId", o.text("merchantId"))

/** A goods record as CommodityResponse reads it, with its merchant's name, address and star level. */
private fun commodity(index: Int, g: JsonObject): JsonObject = JsonObject().apply {
    for ((k, v) in g.entrySet()) add(k, v)
    addProperty("index", index)
    val m = merchantOf(g)
    add("merchantName", m?.get("merchantName"))
    add("merchantAddress", m?.get("address"))
    add("merchantStarLevel", m?.get("starLevel"))
}
