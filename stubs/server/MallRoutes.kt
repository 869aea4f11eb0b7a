// Stand-in server (not the app's real server): the mall's goods, basket and discovery answers: categories, the goods
// list (category, place, keyword, filter, sort, pages), the detail and its comments, the basket kept per user in the
// "carts" table (stock checked, totals from the goods' prices; OrderRoutes orders and empties it), and the feed
// with likes and merchant follows.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun mallRoutes() {
    Server.get("api/mall/home") {
        JsonObject().apply {
            add("categoryInfoModels", Server.gson.toJsonTree(Store.table("categories").sortedBy { it.num("index") }))
        }
    }

    Server.post("api/commodity/list") { req ->
        val body = req.body()
        val rule = body.get("filteRule")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val labels = rule.getAsJsonArray("labels")?.map { it.asString }.orEmpty()
        val ceiling = rule.num("priceCeiling", -1.0)
        val floor = rule.num("priceFloor", -1.0)
        val key = body.text("keyword")?.trim().orEmpty()
        val pageNum = body.num("pageNum", 1.0).toInt().coerceAtLeast(1)
        val pageSize = body.num("pageSize", 20.0).toInt().coerceAtLeast(1)
        // -1 (or no value) leaves a field open
        fun given(k: String) = body.num(k, -1.0).toInt().let { v -> if (v == -1) null else v.toString() }
        val place = listOf("provinceCode", "cityCode", "districtCode").associateWith { given(it) }
        val found = Store.table("goods").filter { g ->
            val m = merchantOf(g)
            g.flag("putaway") &&
                (given("categoryId") ?: g.text("categoryId")) == g.text("categoryId") &&
                (given("subCategoryId") ?: g.text("subCategoryId")) == g.text("subCategoryId") &&
                place.all { (k, v) -> v == null || v == m?.text(k) } &&
                g.getAsJsonArray("guarantees")?.map { it.asString }.orEmpty().containsAll(labels) &&
                (ceiling < 0 || orderUnitPrice(g) <= ceiling) && (floor < 0 || orderUnitPrice(g) >= floor) &&
                (key.isEmpty() || g.text("commodityName").orEmpty().contains(key, true))
        }
        val sorted = when (val sortBy = body.text("sortBy").orEmpty().ifBlank { "COMPREHENSIVE" }) {
            "COMPREHENSIVE" -> found.sortedByDescending { it.num("monthlySales") }
            "NEWEST" -> found.sortedByDescending { it.num("commodityId") }
            "PRICE_ASC" -> found.sortedBy { orderUnitPrice(it) }
            "PRICE_DESC" -> found.sortedByDescending { orderUnitPrice(it) }
            else -> throw ApiError("未知的排序方式: $sortBy")
        }
        val from = (pageNum - 1) * pageSize
        sorted.drop(from).take(pageSize).mapIndexed { i, g -> commodityRow(from + i, g) }
    }

    // Each look counts one page view.
    Server.get("api/commodity/detail") { req ->
        val g = goodsOf(req.str("commodityId"))
        g.addProperty("pageViewNum", g.num("pageViewNum").toInt() + 1)
        val m = merchantOf(g)
        val comments = commentsOf(g.text("commodityId"))
        commodityRow(0, g).apply {
            add("carouselImages", JsonArray().apply { add(image(g.text("coverPath"), 0, g)) })
            addProperty("commodityDescText", g.text("commodityAbstract"))
            add("commodityDescImgs", JsonArray().apply { g.getAsJsonArray("descImgs")?.forEachIndexed { i, p -> add(image(p.asString, i, g)) } })
            add("commodityReviewInfo", JsonObject().apply {
                add("commodityReviewModels", Server.gson.toJsonTree(comments))
                addProperty("total", comments.size)
            })
            add("merchantCoverPath", m?.get("coverPath"))
            addProperty("serviceAccessKey", m?.text("serviceAccessKey") ?: Store.text("adminServiceKey"))
            add("bargainPeriod", g.get("bargainPeriod"))
            addProperty("orderNum", 0)
        }
    }

    Server.get("api/commodity/comments") { req -> commentsOf(goodsOf(req.str("commodityId")).text("commodityId")) }

    // The basket: one row per merchant, its lines in the order they were added.
    Server.get("api/cart/list") { req ->
        val userId = userOf(req.str("userId"))
        cartOf(userId).groupBy { it.text("merchantId") }.map { (merchantId, lines) ->
            JsonObject().apply {
                addProperty("merchantId", merchantId?.toInt())
                add("merchantName", Store.find("merchants", "merchantId", merchantId)?.get("merchantName"))
                add("cartModels", JsonArray().apply { lines.forEach { add(cartLine(it)) } })
                addProperty("select", false)
            }
        }
    }

    // The same goods (and spec) again adds one to its line; never more than the stock.
    Server.post("api/cart/add") { req ->
        val userId = userOf(req.str("userId"))
        val g = goodsOf(req.str("commodityId"))
        if (!g.flag("putaway")) throw ApiError("${g.text("commodityName")} 已下架")
        val specId = req.param("commoditySpecId") ?: "0"
        val line = cartOf(userId).firstOrNull { it.text("commodityId") == g.text("commodityId") && it.text("commoditySpecId") == specId }
        val count = (line?.num("cartNumber")?.toInt() ?: 0) + 1
        if (count > g.num("storage")) throw ApiError("${g.text("commodityName")} 库存不足")
        line?.addProperty("cartNumber", count) ?: Store.table("carts").add(JsonObject().apply {
            addProperty("cartId", Store.nextId("carts", "cartId"))
            addProperty("userId", userId)
            add("commodityId", g.get("commodityId"))
            addProperty("commoditySpecId", specId.toInt())
            add("merchantId", g.get("merchantId"))
            addProperty("cartNumber", 1)
        })
        null
    }

    Server.post("api/cart/num/add") { req ->
        val line = cartLineOf(req.str("cartId"))
        val g = goodsOf(line.text("commodityId"))
        val count = line.num("cartNumber").toInt() + 1
        if (count > g.num("storage")) throw ApiError("${g.text("commodityName")} 库存仅剩${g.num("storage").toInt()}件")
        line.addProperty("cartNumber", count)
        null
    }

    Server.post("api/cart/num/reduce") { req ->
        val line = cartLineOf(req.str("cartId"))
        val count = line.num("cartNumber").toInt() - 1
        if (count < 1) throw ApiError("至少购买1件")
        line.addProperty("cartNumber", count)
        null
    }

    Server.post("api/cart/delete") { req ->
        val ids = req.body().getAsJsonArray("cartIds")?.map { it.asString }.orEmpty()
        if (ids.isEmpty()) throw ApiError("请选择购物车中的商品")
        val lines = ids.map { cartLineOf(it) }
        Store.table("carts").removeAll(lines)
        null
    }

    // The total of the chosen lines from the goods' prices and the basket's counts (not the app's); with an address,
    // each merchant's express cost too. merchantPriceMap names each merchant's lines, for api/cart/order.
    Server.post("api/cart/price") { req ->
        val body = req.body()
        val userId = userOf(req.str("userId"))
        val addressId = body.num("shippingAddressId", -1.0).toInt()
        if (addressId > 0) Store.find("addresses", "addressId", addressId.toString())?.takeIf { it.text("userId") == userId }
            ?: throw ApiError("不是该用户的收货地址: $addressId")
        val map = JsonObject()
        var total = 0.0
        body.getAsJsonArray("cartInfos")?.forEach { info ->
            val lines = info.asJsonObject.getAsJsonArray("cartModels")?.map { cartLineOf(it.asJsonObject.text("cartId").orEmpty()) }.orEmpty()
            if (lines.isEmpty()) return@forEach
            if (lines.any { it.text("userId") != userId }) throw ApiError("不是该用户的购物车")
            lines.groupBy { it.num("merchantId").toInt() }.forEach { (merchantId, own) ->
                val express = if (addressId > 0) merchantExpressPrice(merchantId) else 0.0
                total += express + own.sumOf { orderUnitPrice(goodsOf(it.text("commodityId"))) * it.num("cartNumber") }
                map.add(merchantId.toString(), JsonObject().apply {
                    addProperty("merchantExpressPrice", express)
                    add("cartIds", JsonArray().apply { own.forEach { add(it.get("cartId")) } })
                })
            }
        }
        JsonObject().apply {
            add("merchantPriceMap", map)
            add("payType", null)
            addProperty("shippingAddressId", addressId)
            addProperty("totalPrice", Math.round(total * 100) / 100.0)
            addProperty("userId", userId.toInt())
            add("userRemark", null)
        }
    }

    // The feed, newest first; liked and followed as the user (if any) stands.
    Server.get("api/discovery/list") { req ->
        val userId = req.param("userId").orEmpty()
        Store.table("discoveries").sortedByDescending { it.text("publishTime") }.map { discovery(it, userId) }
    }

    Server.post("api/discovery/like/add") { req -> like(req, true) }
    Server.post("api/discovery/like/cancel") { req -> like(req, false) }
    Server.post("api/discovery/follow/add") { req -> follow(req, true) }
    Server.post("api/discovery/follow/cancel") { req -> follow(req, false) }
}

private fun JsonObject.text(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

private fun JsonObject.num(key: String, default: Double = 0.0): Double = text(key)?.toDoubleOrNull() ?: default

private fun JsonObject.flag(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.asBoolean == true

private fun userOf(userId: String): String =
    Store.find("users", "userId", userId)?.text("userId") ?: throw ApiError("用户不存在: $userId")

private fun goodsOf(commodityId: String?): JsonObject =
    Store.find("goods", "commodityId", commodityId) ?: throw ApiError("商品不存在: $commodityId")

private fun merchantOf(g: JsonObject): JsonObject? = Store.find("merchants", "merchantId", g.text("merchantId"))

private fun cartOf(userId: String): List<JsonObject> = Store.table("carts").filter { it.text("userId") == userId }.sortedBy { it.num("cartId") }

private fun cartLineOf(cartId: String): JsonObject = Store.find("carts", "cartId", cartId) ?: throw ApiError("购物车中没有该商品: $cartId")

/** A goods record as CommodityResponse reads it, with its merchant's name, address and star level. */
private fun commodityRow(index: Int, g: JsonObject): JsonObject = g.deepCopy().apply {
    val m = merchantOf(g)
    addProperty("index", index)
    add("merchantName", m?.get("merchantName"))
    add("merchantAddress", m?.get("address"))
    add("merchantStarLevel", m?.get("starLevel"))
}

/** A basket line as CartCommodityModel reads it, priced as the goods sell now. */
private fun cartLine(line: JsonObject): JsonObject = JsonObject().apply {
    val g = goodsOf(line.text("commodityId"))
    for (k in listOf("cartId", "cartNumber", "commodityId", "commoditySpecId")) add(k, line.get(k))
    add("commodityName", g.get("commodityName"))
    addProperty("commodityPrice", orderUnitPrice(g))
    add("commoditySpecName", null)
    add("coverPath", g.get("coverPath"))
    addProperty("select", false)
}

/** The goods' reviews (the "reviews" table api/commodity/review in OrderRoutes writes), newest first, with their writers. */
private fun commentsOf(commodityId: String?): List<JsonObject> =
    Store.table("reviews").filter { it.text("commodityId") == commodityId }.sortedByDescending { it.num("reviewId") }.map { r ->
        val user = Store.find("users", "userId", r.text("userId"))
        JsonObject().apply {
            addProperty("content", r.text("content").orEmpty())
            addProperty("date", r.text("date").orEmpty())
            addProperty("headImgUrl", user?.text("headImgUrl").orEmpty())
            addProperty("userName", user?.text("nickName").orEmpty())
        }
    }

private fun image(path: String?, index: Int, g: JsonObject): JsonObject = JsonObject().apply {
    addProperty("imagePath", path)
    addProperty("index", index)
    add("merchantId", g.get("merchantId"))
    addProperty("target", "COMMODITY")
    add("targetId", g.get("commodityId"))
    addProperty("aspectRatio", 1.0)
}

private fun discoveryOf(req: Req): JsonObject =
    Store.find("discoveries", "discoveryId", req.str("discoverId")) ?: throw ApiError("动态不存在: ${req.str("discoverId")}")

private fun followOf(userId: String, merchantId: String?): JsonObject? =
    Store.table("follows").firstOrNull { it.text("userId") == userId && it.text("merchantId") == merchantId }

private fun likeOf(userId: String, discoveryId: String?): JsonObject? =
    Store.table("discoveryLikes").firstOrNull { it.text("userId") == userId && it.text("discoveryId") == discoveryId }

/** A post as DiscoverResponse reads it: its merchant, images and the goods' price. */
private fun discovery(d: JsonObject, userId: String): JsonObject = JsonObject().apply {
    val m = Store.find("merchants", "merchantId", d.text("merchantId"))
    for (k in listOf("bizId", "bizType", "commentTimes", "content", "discoveryId", "likeTimes", "merchantId", "title", "visitTimes")) add(k, d.get(k))
    add("avatarPath", m?.get("coverPath"))
    add("merchantName", m?.get("merchantName"))
    val images = d.getAsJsonArray("images")?.map { it.asString }.orEmpty()
    addProperty("coverPath", images.firstOrNull())
    add("imageModels", JsonArray().apply {
        images.forEachIndexed { i, p ->
            add(JsonObject().apply {
                addProperty("imagePath", p)
                addProperty("index", i)
                add("merchantId", d.get("merchantId"))
                add("target", d.get("bizType"))
                add("targetId", d.get("bizId"))
                add("aspectRatio", null)
            })
        }
    })
    val price = when (d.text("bizType")) {
        "COMMODITY" -> Store.find("goods", "commodityId", d.text("bizId"))?.let { orderUnitPrice(it) }
        else -> Store.find("adoptions", "itemId", d.text("bizId"))?.num("unitPrice")
    }
    addProperty("price", price ?: 0.0)
    addProperty("publishTimeStr", d.text("publishTime"))
    addProperty("liked", userId.isNotEmpty() && likeOf(userId, d.text("discoveryId")) != null)
    addProperty("followed", userId.isNotEmpty() && followOf(userId, d.text("merchantId")) != null)
}

private fun like(req: Req, give: Boolean): Any? {
    val d = discoveryOf(req)
    val userId = userOf(req.str("userId"))
    val mine = likeOf(userId, d.text("discoveryId"))
    if (give == (mine != null)) throw ApiError(if (give) "已经赞过了" else "还没有赞过")
    if (give) Store.table("discoveryLikes").add(JsonObject().apply {
        add("discoveryId", d.get("discoveryId"))
        addProperty("userId", userId)
    }) else Store.table("discoveryLikes").remove(mine!!)
    d.addProperty("likeTimes", d.num("likeTimes").toInt() + if (give) 1 else -1)
    return null
}

/** Following from a post follows its merchant (the same "follows" table as the merchant pages). */
private fun follow(req: Req, add: Boolean): Any? {
    val d = discoveryOf(req)
    val userId = userOf(req.str("userId"))
    if (req.str("merchantId") != d.text("merchantId")) throw ApiError("该动态不属于此商家")
    val m = Store.find("merchants", "merchantId", d.text("merchantId")) ?: throw ApiError("商家不存在")
    return toggleFollow(userId, m, add)
}
