// Stand-in server (not the app's real server): the merchant area's answers: a merchant's home page, its follows
// (per user, moving the follower count), its goods and adoption items (sorted, searched) and its activities.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun merchantRoutes() {
    Server.get("api/merchant/home") { req ->
        val m = merchantOf(req)
        val userId = req.param("userId").orEmpty()
        val km = distanceKm(req.param("latitude"), req.param("longitude"), m)
        JsonObject().apply {
            for (k in listOf("merchantId", "merchantName", "address", "coverPath", "merchantDesc", "merchantDescText",
                    "starLevel", "followNum", "latitude", "longitude", "serviceTel")) add(k, m.get(k))
            add("labels", labels(m))
            addProperty("hasFollow", followOf(userId, m) != null)
            addProperty("distance", km?.let { distanceText(it) })
            addProperty("distanceValue", km?.toString())
            addProperty("shareUrl", "http://127.0.0.1:18080/share/merchant?merchantId=${m.text("merchantId")}")
            addProperty("serviceAccessKey", m.text("serviceAccessKey") ?: Store.text("adminServiceKey"))
            add("carouselImgs", images(m, "carouselImgs"))
            add("merchantDescImgs", images(m, "descImgs"))
            add("adoptItemModels", JsonArray().apply { adoptionsOf(m, "").forEachIndexed { i, a -> add(adoptRow(i, a, m)) } })
        }
    }

    Server.post("api/merchant/follow/add") { req -> follow(req, true) }
    Server.post("api/merchant/follow/cancel") { req -> follow(req, false) }

    // The user's followed merchants, the latest follow first.
    Server.get("api/merchant/follows") { req ->
        val userId = userOf(req.str("userId"))
        Store.table("follows").filter { it.text("userId") == userId }.reversed().mapNotNull { f ->
            Store.find("merchants", "merchantId", f.text("merchantId"))?.let { m ->
                JsonObject().apply {
                    for (k in listOf("merchantId", "merchantName", "address", "coverPath", "merchantDesc", "starLevel")) add(k, m.get(k))
                    add("labels", labels(m))
                    addProperty("distance", "")
                    addProperty("hasFollow", true)
                }
            }
        }
    }

    Server.get("api/merchant/mall") { req ->
        val m = merchantOf(req)
        val keyword = req.param("keyword").orEmpty().trim()
        val goods = Store.table("goods").filter { it.text("merchantId") == m.text("merchantId") && it.flag("putaway") }
            .filter { g -> keyword.isEmpty() || texts(g, "commodityName", "commodityAbstract").any { it.contains(keyword, true) } }
        val sorted = when (req.param("sortBy") ?: "COMPREHENSIVE") {
            "COMPREHENSIVE" -> goods.sortedWith(compareByDescending<JsonObject> { it.flag("hot") }.thenByDescending { it.num("monthlySales") })
            "SALES_VOLUME" -> goods.sortedByDescending { it.num("monthlySales") }
            "NEWEST" -> goods.sortedByDescending { it.num("commodityId") }
            "PRICE_ASC" -> goods.sortedBy { orderUnitPrice(it) }
            "PRICE_DESC" -> goods.sortedByDescending { orderUnitPrice(it) }
            else -> throw ApiError("未知的排序方式: ${req.param("sortBy")}")
        }
        sorted.mapIndexed { i, g ->
            g.deepCopy().apply {
                addProperty("index", i)
                for ((k, from) in listOf("merchantName" to "merchantName", "merchantAddress" to "address", "merchantStarLevel" to "starLevel")) add(k, m.get(from))
            }
        }
    }

    Server.get("api/merchant/adopt") { req ->
        val m = merchantOf(req)
        val items = adoptionsOf(m, req.param("keyword").orEmpty().trim())
        val sorted = when (req.param("sortBy") ?: "COMPREHENSIVE") {
            "COMPREHENSIVE" -> items.sortedWith(compareByDescending<JsonObject> { it.num("monthlySales") }.thenByDescending { it.num("pageViewNum") })
            "SALES_VOLUME" -> items.sortedByDescending { it.num("monthlySales") }
            "NEWEST" -> items.sortedByDescending { it.num("createTime") }
            "PRICE_ASC" -> items.sortedBy { it.num("unitPrice") }
            "PRICE_DESC" -> items.sortedByDescending { it.num("unitPrice") }
            else -> throw ApiError("未知的排序方式: ${req.param("sortBy")}")
        }
        sorted.mapIndexed { i, a -> adoptRow(i, a, m).apply { add("adoptDesc", a.get("adoptDesc")) } }
    }

    // The farm's picture and the live monitor of its first item that has one.
    Server.get("api/merchant/adopt-head") { req ->
        val m = merchantOf(req)
        JsonObject().apply {
            add("img", m.get("coverPath"))
            addProperty("monitorUrl", adoptionsOf(m, "").firstNotNullOfOrNull { it.text("monitorUrl") })
        }
    }

    Server.get("api/merchant/activity") { req ->
        val m = merchantOf(req)
        Store.table("merchantActivities").filter { it.text("merchantId") == m.text("merchantId") }.sortedBy { it.num("startTime") }
    }
}

private fun JsonObject.text(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

private fun JsonObject.num(key: String): Double = text(key)?.toDoubleOrNull() ?: 0.0

private fun JsonObject.flag(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.asBoolean == true

private fun merchantOf(req: Req): JsonObject =
    Store.find("merchants", "merchantId", req.str("merchantId")) ?: throw ApiError("商家不存在: ${req.str("merchantId")}")

private fun userOf(userId: String): String =
    Store.find("users", "userId", userId)?.text("userId") ?: throw ApiError("用户不存在: $userId")

private fun followOf(userId: String, m: JsonObject): JsonObject? = Store.table("follows")
    .firstOrNull { userId.isNotEmpty() && it.text("userId") == userId && it.text("merchantId") == m.text("merchantId") }

/** Follows or unfollows for the user, refusing a repeat, and moves the merchant's follower count. */
private fun follow(req: Req, add: Boolean): Any? {
    val m = merchantOf(req)
    val userId = userOf(req.str("userId"))
    return toggleFollow(userId, m, add)
}

/** The follow itself, shared with the discovery feed: a repeat refused, the follower count moved. */
fun toggleFollow(userId: String, m: JsonObject, add: Boolean): Any? {
    val mine = followOf(userId, m)
    if (add == (mine != null)) throw ApiError(if (add) "已关注该商家" else "尚未关注该商家")
    if (add) Store.table("follows").add(JsonObject().apply {
        addProperty("userId", userId)
        add("merchantId", m.get("merchantId"))
    }) else Store.table("follows").remove(mine!!)
    m.addProperty("followNum", m.num("followNum").toInt() + if (add) 1 else -1)
    return null
}

/** The merchant's own labels, then its kind (merchantType 0 individual, 1 company). */
private fun labels(m: JsonObject): JsonArray = JsonArray().apply {
    m.getAsJsonArray("labels")?.forEach { add(it) }
    when (m.text("merchantType")) {
        "0" -> add("个体商户")
        "1" -> add("企业商户")
    }
}

private fun texts(o: JsonObject, vararg keys: String): List<String> =
    keys.mapNotNull { o.text(it) } + o.getAsJsonArray("labels")?.map { it.asString }.orEmpty()

/** The merchant's items on sale, those matching the keyword when one is given. */
private fun adoptionsOf(m: JsonObject, keyword: String): List<JsonObject> = Store.table("adoptions")
    .filter { it.text("merchantId") == m.text("merchantId") && it.flag("putaway") }
    .filter { a -> keyword.isEmpty() || texts(a, "itemName", "adoptDesc").any { it.contains(keyword, true) } }

/** An item as AdoptItemModel / MerchantAdoptItemRepose read it. */
private fun adoptRow(index: Int, a: JsonObject, m: JsonObject): JsonObject = JsonObject().apply {
    for (k in listOf("itemId", "itemName", "itemUnit", "labels", "coverPath", "monthlySales", "type", "subType", "unitPrice")) add(k, a.get(k))
    addProperty("index", index)
    add("merchantName", m.get("merchantName"))
    add("merchantAddress", m.get("address"))
}

/** The merchant's pictures under the key, as ImageRepose reads them (target and targetId only for carousel ones). */
private fun images(m: JsonObject, key: String): JsonArray = JsonArray().apply {
    m.getAsJsonArray(key)?.forEachIndexed { i, e ->
        val o = if (e.isJsonObject) e.asJsonObject else JsonObject().apply { add("imagePath", e) }
        add(JsonObject().apply {
            add("imagePath", o.get("imagePath"))
            addProperty("index", i)
            add("merchantId", m.get("merchantId"))
            addProperty("target", o.text("target"))
            addProperty("targetId", o.num("targetId").toInt())
            addProperty("aspectRatio", o.text("aspectRatio")?.toFloat())
        })
    }
}

/** Great-circle distance in km from the caller's place to the merchant; null when the caller sent none ("-1"). */
private fun distanceKm(lat: String?, lng: String?, m: JsonObject): Double? {
    val latitude = lat?.toDoubleOrNull()?.takeIf { it in -90.0..90.0 && it != -1.0 } ?: return null
    val longitude = lng?.toDoubleOrNull()?.takeIf { it in -180.0..180.0 && it != -1.0 } ?: return null
    return greatCircleKm(latitude, longitude, m.num("latitude"), m.num("longitude"))
}
