// Stand-in server (not the app's real server): the adopt area's answers: adoption items, their orders and the orders' states.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Order states: UNPAID until paid, then the five the app lists, each moved only as below. */
private val ADOPT_STATES = linkedMapOf(
    "UNPAID" to "待支付", "PREPARING" to "准备中", "ADPOTING" to "认养中",
    "WAIT_PICK_UP" to "待自提", "WAIT_RECEIVE" to "待收货", "COMPLETED" to "已完成"
)
private const val DELIVER_SELF = 0
private val EXPRESS_NAMES = mapOf(1 to "快递配送（包邮）", 2 to "快递配送（运费到付）")
private val PHONE = Regex("1\\d{10}")
private const val DAY_MS = 24 * 60 * 60 * 1000L

fun adoptRoutes() {
    Server.get("api/adopt/sub-types") { req ->
        val typeId = req.int("typeId")
        Store.table("adoptSubTypes").filter { it.get("typeId").asInt == typeId }
    }

    Server.post("api/adopt/items") { req ->
        val type = req.int("type")
        val subType = req.param("subType")?.toIntOrNull() ?: -1
        val keyword = req.param("keyword").orEmpty().trim()
        val here = position(req)
        val items = Store.table("adoptions")
            .filter { it.bool("putaway") && it.get("type").asInt == type && (subType == -1 || it.get("subType").asInt == subType) }
            .filter { keyword.isEmpty() || matches(it, keyword) }
        val sorted = when (req.param("sortBy") ?: "COMPREHENSIVE") {
            "COMPREHENSIVE" -> items.sortedWith(compareByDescending<JsonObject> { it.get("monthlySales").asInt }
                .thenByDescending { it.get("pageViewNum").asInt })
            // Unknown distances (no location) keep their order after the known ones.
            "DISTANCE" -> items.sortedBy { distanceKm(it, here) ?: Double.MAX_VALUE }
            "NEWEST" -> items.sortedByDescending { it.get("createTime").asLong }
            "PRICE_ASC" -> items.sortedBy { it.get("unitPrice").asDouble }
            "PRICE_DESC" -> items.sortedByDescending { it.get("unitPrice").asDouble }
            else -> throw ApiError("未知的排序方式: ${req.param("sortBy")}")
        }
        val pageNum = (req.param("pageNum")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val pageSize = (req.param("pageSize")?.toIntOrNull() ?: 20).coerceAtLeast(1)
        sorted.drop((pageNum - 1) * pageSize).take(pageSize).mapIndexed { i, a ->
            itemCard(a, here).apply { addProperty("index", (pageNum - 1) * pageSize + i) }
        }
    }

    Server.get("api/adopt/detail") { req ->
        val a = adoption(req.int("itemId"))
        val m = merchant(a)
        val here = position(req)
        a.addProperty("pageViewNum", a.get("pageViewNum").asInt + 1)
        itemCard(a, here).apply {
            for (k in listOf("storage", "putaway", "monitorUrl", "adoptRule", "adoptDetailText", "pageViewNum", "pickUpTime")) add(k, a.get(k))
            addProperty("index", 0)
            addProperty("merchantId", m.get("merchantId").asInt)
            addProperty("merchantStarLevel", m.get("starLevel").asInt)
            addProperty("merchantCoverPath", m.get("coverPath").asString)
            addProperty("serviceTel", m.get("serviceTel")?.asString)
            addProperty("latitude", m.get("latitude").asFloat)
            addProperty("longitude", m.get("longitude").asFloat)
            addProperty("serviceAccessKey", m.get("serviceAccessKey")?.asString ?: Store.text("adminServiceKey"))
            add("imageList", JsonArray().also { list ->
                a.getAsJsonArray("images").forEachIndexed { i, p -> list.add(image(p.asString, i, m, null)) }
            })
            add("adoptDetailImages", JsonArray().also { list ->
                a.getAsJsonArray("detailImages").forEachIndexed { i, p ->
                    val o = p.asJsonObject
                    list.add(image(o.get("imagePath").asString, i, m, o.get("aspectRatio")?.asFloat))
                }
            })
        }
    }

    Server.post("api/adopt/order/place") { req ->
        val user = Store.find("users", "userId", req.str("userId")) ?: throw ApiError("用户不存在，请重新登录")
        val a = adoption(req.int("itemId"))
        val count = req.int("count")
        val payType = req.str("payType").uppercase()
        val adoptUser = req.str("adoptUser")
        val phone = req.str("adoptUserPhone")
        if (!PHONE.matches(phone)) throw ApiError("手机号码格式不正确: $phone")
        if (payType != "ALIPAY" && payType != "WECHAT") throw ApiError("未知的支付方式: $payType")
        if (!a.bool("putaway")) throw ApiError("该认养已下架")
        if (count < 1 || count > a.get("storage").asInt) throw ApiError("库存不足：剩余${a.get("storage").asInt}")
        // The price comes from the data; the client's unitPrice and totalPrice are not trusted.
        val unitPrice = a.get("unitPrice").asDouble
        val id = Store.nextId("adoptOrders", "id")
        val orderNo = "AD" + SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date()) + "%06d".format(id)
        val order = JsonObject().apply {
            addProperty("id", id)
            addProperty("orderNo", orderNo)
            addProperty("adoptNo", "RY%06d".format(id))
            add("userId", user.get("userId"))
            add("itemId", a.get("itemId"))
            addProperty("status", "UNPAID")
            addProperty("adoptUser", adoptUser)
            addProperty("adoptUserPhone", phone)
            addProperty("count", count)
            addProperty("unitPrice", unitPrice)
            addProperty("totalPrice", Math.round(unitPrice * count * 100) / 100.0)
            add("adoptDays", a.get("adoptDays"))
            addProperty("payType", payType)
            addProperty("payStatus", 0)
            addProperty("shipped", false)
            addProperty("userMark", "")
            addProperty("merchantMark", "")
            add("tracelogs", JsonArray())
        }
        Store.table("adoptOrders").add(order)
        val total = order.get("totalPrice").asString
        JsonObject().apply {
            addProperty("payType", payType)
            addProperty("orderNo", orderNo)
            if (payType == "ALIPAY") {
                // The order string holds only a fixed app_id, the order number, the total and the
                // item name, with no sign field; Alipay's app SDK only takes an order string that
                // the merchant's server has signed, so this one cannot start a real payment.
                addProperty("orderStr", "app_id=standin&out_trade_no=$orderNo&total_amount=$total&subject=" + a.get("itemName").asString)
            } else {
                add("weChatPayModel", weChatPay(orderNo, total))
            }
        }
    }

    // No payment service can be asked here: the answer is the order's stored state, which nothing but the tests marks paid.
    Server.post("api/adopt/order/pay-complete") { req ->
        val o = order(req.str("orderNo"))
        if (o.get("itemId").asString != req.str("itemId")) throw ApiError("该订单不属于此认养项目")
        if (o.get("payStatus").asInt != 1) throw ApiError("支付未完成，订单仍待支付")
        null
    }

    Server.get("api/adopt/order/list") { req ->
        val status = req.str("status")
        if (status == "UNPAID" || status !in ADOPT_STATES) throw ApiError("未知的订单状态: $status")
        val userId = req.str("userId")
        Store.table("adoptOrders").filter { it.get("userId").asString == userId && it.get("status").asString == status }
            .sortedByDescending { it.get("id").asInt }.map { orderView(it) }
    }

    Server.get("api/adopt/order/detail") { req -> orderView(order(req.str("orderNo"))) }

    Server.post("api/adopt/order/receipt-confirm") { req ->
        val o = order(req.str("orderNo"))
        if (o.get("status").asString != "WAIT_RECEIVE" || !o.bool("shipped")) throw ApiError("该订单当前状态不能确认收货")
        o.addProperty("status", "COMPLETED")
        trace(o, "已确认收货，认养完成")
        null
    }

    Server.post("api/adopt/order/pickup-confirm") { req ->
        val o = order(req.str("orderNo"))
        if (o.get("status").asString != "WAIT_PICK_UP") throw ApiError("该订单当前状态不能确认提货")
        o.addProperty("status", "COMPLETED")
        trace(o, "已提货，认养完成")
        null
    }

    Server.get("api/adopt/order/delivery") { req ->
        val o = dueOrder(req.str("orderNo"))
        val a = adoption(o.get("itemId").asInt)
        val method = a.get("expressMethod")?.takeIf { !it.isJsonNull }?.asInt
        val addresses = Store.table("addresses").filter { it.get("userId").asString == o.get("userId").asString }
        JsonObject().apply {
            add("adoptionName", a.get("itemName"))
            add("count", o.get("count"))
            add("coverPath", a.get("coverPath"))
            addProperty("expressMethod", method)
            addProperty("expressMethodValue", method?.let { EXPRESS_NAMES[it] })
            add("merchantAddress", merchant(a).get("address"))
            add("shippingAddress", addresses.firstOrNull { it.bool("isDefault") } ?: addresses.firstOrNull())
        }
    }

    Server.post("api/adopt/order/delivery") { req ->
        val o = dueOrder(req.str("orderNo"))
        val a = adoption(o.get("itemId").asInt)
        val m = merchant(a)
        if (m.get("merchantId").asString != req.str("merchantId")) throw ApiError("该订单不属于此商家")
        val method = req.int("deliverMethod")
        o.addProperty("userMark", req.param("deliverUserMark").orEmpty())
        if (method == DELIVER_SELF) {
            o.addProperty("status", "WAIT_PICK_UP")
            trace(o, "认养到期，选择到店自提：" + m.get("address").asString)
            return@post null
        }
        if (method != a.get("expressMethod")?.takeIf { !it.isJsonNull }?.asInt) throw ApiError("该认养不支持此配送方式")
        val addr = Store.find("addresses", "addressId", req.str("shippingAddressId"))
            ?.takeIf { it.get("userId").asString == o.get("userId").asString } ?: throw ApiError("请选择收货地址")
        val text = listOf("province", "city", "district", "detailedAddress").joinToString("") { addr.get(it)?.asString.orEmpty() }
        val now = time(System.currentTimeMillis())
        o.addProperty("status", "WAIT_RECEIVE")
        o.addProperty("shippingAddress", text)
        trace(o, "认养到期，选择快递配送至：$text")
        // The stand-in plays the merchant too: it ships at once, with a waybill the logistics page can show.
        o.addProperty("shipped", true)
        o.addProperty("expressCompany", "顺丰速运")
        o.addProperty("expressNo", "SF" + o.get("orderNo").asString.takeLast(10))
        o.add("expressDots", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("context", "【${m.get("merchantName").asString}】商家已发货")
                addProperty("ftime", now)
                addProperty("time", now)
            })
        })
        trace(o, "商家已发货")
        null
    }
}

private fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.asBoolean ?: false

private fun adoption(itemId: Int): JsonObject = Store.find("adoptions", "itemId", itemId.toString())
    ?: throw ApiError("认养项目不存在: $itemId")

private fun merchant(a: JsonObject): JsonObject = Store.find("merchants", "merchantId", a.get("merchantId").asString)
    ?: throw ApiError("商家不存在: ${a.get("merchantId")}")

private fun order(orderNo: String): JsonObject = Store.find("adoptOrders", "orderNo", orderNo)
    ?: throw ApiError("认养订单不存在: $orderNo")

/** An order whose adoption has run its days: only then can its receipt way be chosen. */
private fun dueOrder(orderNo: String): JsonObject = order(orderNo).also {
    if (it.get("status").asString != "ADPOTING" || !wasDue(it)) throw ApiError("认养尚未到期，不能选择收货方式")
}

private fun wasDue(o: JsonObject): Boolean {
    val start = o.get("adoptTime")?.takeIf { !it.isJsonNull }?.asString ?: return false
    val startMs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(start)!!.time
    return System.currentTimeMillis() >= startMs + o.get("adoptDays").asInt * DAY_MS
}

private fun time(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(ms))

private fun trace(o: JsonObject, description: String) {
    o.getAsJsonArray("tracelogs").add(JsonObject().apply {
        addProperty("createTime", time(System.currentTimeMillis()))
        addProperty("description", description)
        add("images", JsonArray())
    })
}

private fun matches(a: JsonObject, keyword: String): Boolean {
    val m = Store.find("merchants", "merchantId", a.get("merchantId").asString)
    val texts = listOf(a.get("itemName"), a.get("adoptDesc"), m?.get("merchantName")).mapNotNull { it?.asString } +
        a.getAsJsonArray("labels").map { it.asString }
    return texts.any { it.contains(keyword, ignoreCase = true) }
}

/** The caller's position, or null when it sent none (openLocation false or "-1"). */
private fun position(req: Req): Pair<Double, Double>? {
    if (req.param("openLocation") == "false") return null
    val lat = req.param("latitude")?.toDoubleOrNull() ?: return null
    val lng = req.param("longitude")?.toDoubleOrNull() ?: return null
    return if (lat == -1.0 || lng == -1.0) null else lat to lng
}

/** Great-circle distance from the caller to the item's merchant. */
private fun distanceKm(a: JsonObject, here: Pair<Double, Double>?): Double? {
    here ?: return null
    val m = Store.find("merchants", "merchantId", a.get("merchantId").asString) ?: return null
    return greatCircleKm(here.first, here.second, m.get("latitude").asDouble, m.get("longitude").asDouble)
}

/** An item as MerchantAdoptItemRepose reads it (the detail adds to it). */
private fun itemCard(a: JsonObject, here: Pair<Double, Double>?): JsonObject {
    val m = merchant(a)
    val km = distanceKm(a, here)
    return JsonObject().apply {
        for (k in listOf("itemId", "itemName", "itemUnit", "labels", "coverPath", "monthlySales", "type", "subType", "unitPrice", "adoptDesc")) {
            add(k, a.get(k))
        }
        add("merchantAddress", m.get("address"))
        add("merchantName", m.get("merchantName"))
        addProperty("distance", km?.let { distanceText(it) })
        addProperty("distanceValue", km ?: -1.0)
    }
}

private fun image(path: String, index: Int, m: JsonObject, aspectRatio: Float?): JsonObject = JsonObject().apply {
    addProperty("imagePath", path)
    addProperty("index", index)
    add("merchantId", m.get("merchantId"))
    addProperty("targetId", 0)
    addProperty("aspectRatio", aspectRatio)
}

/** The prepay answer WeChat's app expects, signed over its fields. */
private fun weChatPay(orderNo: String, total: String): JsonObject {
    // appid and partnerid are fixed texts and the prepayid is made here as "wx" plus the order
    // number plus the total with its dot removed (a total of "12.5" adds "125"); WeChat Pay issues
    // a prepay id from its own order call, so WeChat's app SDK would not accept these values.
    val fields = linkedMapOf(
        "appid" to "YOUR_WX_APP_ID", "noncestr" to UUID.randomUUID().toString().replace("-", ""),
        "package" to "Sign=WXPay", "partnerid" to "standin", "prepayid" to "wx$orderNo$total".replace(".", ""),
        "timestamp" to (System.currentTimeMillis() / 1000).toString()
    )
    // The sign is the uppercase hex MD5 of the fields joined as key=value with "&", in the map's
    // insertion order. That order is already alphabetical, and no merchant key is added before
    // hashing, which WeChat Pay's app signature requires.
    val sign = MessageDigest.getInstance("MD5").digest(fields.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
        .joinToString("") { "%02X".format(it) }
    return JsonObject().apply {
        fields.forEach { (k, v) -> addProperty(k, v) }
        addProperty("sign", sign)
    }
}

/** An order as AdoptOrderStatusResponse reads it. */
private fun orderView(o: JsonObject): JsonObject {
    val a = adoption(o.get("itemId").asInt)
    val m = merchant(a)
    val status = o.get("status").asString
    return JsonObject().apply {
        for (k in listOf("orderNo", "adoptNo", "adoptUser", "adoptUserPhone", "count", "unitPrice", "totalPrice", "adoptDays",
            "payNo", "payStatus", "payTime", "adoptTime", "shipped", "userMark", "merchantMark", "userId")) {
            o.get(k)?.let { add(k, it) }
        }
        addProperty("adoptStatus", ADOPT_STATES[status])
        add("adoptionId", a.get("itemId"))
        add("adoptionName", a.get("itemName"))
        add("coverPath", a.get("coverPath"))
        add("showImg", a.get("coverPath"))
        add("pickUpTime", a.get("pickUpTime"))
        add("monitorUrl", a.get("monitorUrl"))
        add("merchantId", m.get("merchantId"))
        add("merchantName", m.get("merchantName"))
        addProperty("payMode", o.get("payMode")?.asInt ?: 0)
        addProperty("discountAmount", 0)
        addProperty("praPrice", o.get("totalPrice").asDouble)
        addProperty("expressFree", a.get("expressMethod")?.takeIf { !it.isJsonNull }?.asInt == 1)
        addProperty("wasDue", status == "ADPOTING" && wasDue(o))
        add("tracelogModels", JsonArray().apply {
            o.getAsJsonArray("tracelogs").forEachIndexed { i, t ->
                add(t.deepCopy().asJsonObject.apply {
                    addProperty("id", i + 1)
                    addProperty("orderNo", o.get("orderNo").asString)
                })
            }
        })
    }
}
