// Stand-in server routes for mall orders: pricing, placing (one item or the cart), paying, the order states, logistics and reviews.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The order states each list tab shows; cancelled orders are in none. */
private val TABS = mapOf(
    "ALL" to setOf("OBLIGATION", "WAITDELIVERY", "WAITRECEIVE", "COMPLETED", "APPLYRETURN", "RETRUNING", "RETURN_COMPLETED"),
    "OBLIGATION" to setOf("OBLIGATION"),
    "WAITDELIVERY" to setOf("WAITDELIVERY"),
    "WAITRECEIVE" to setOf("WAITRECEIVE"),
    "COMPLETED" to setOf("COMPLETED"),
    "AFTER_SALE" to setOf("APPLYRETURN", "RETRUNING", "RETURN_COMPLETED")
)
private val PAY_TYPES = mapOf("ALIPAY" to "支付宝", "WECHAT" to "微信支付")

/** The price a goods sells at: its bargain price while it has one. */
fun orderUnitPrice(goods: JsonObject): Double =
    if (goods.get("bargain")?.asBoolean == true) goods.get("bargainPrice").asDouble else goods.get("unitPrice").asDouble

/** The express cost of one merchant's parcel. */
fun merchantExpressPrice(merchantId: Int): Double =
    Store.find("merchants", "merchantId", merchantId.toString())?.get("expressPrice")?.asDouble ?: 0.0

fun orderRoutes() {
    Server.post("api/commodity/order/price") { req ->
        val goods = goods(req.int("commodityId"), req.int("count"))
        address(req.int("shippingAddressId"), null)
        val unit = orderUnitPrice(goods)
        val express = merchantExpressPrice(goods.get("merchantId").asInt)
        JsonObject().apply {
            addProperty("commodityId", req.int("commodityId"))
            addProperty("count", req.int("count"))
            addProperty("expressPrice", express)
            addProperty("totalPrice", money(unit * req.int("count") + express))
            addProperty("unitPrice", unit)
        }
    }

    Server.post("api/commodity/order/place") { req ->
        val userId = req.str("userId")
        val address = address(req.int("shippingAddressId"), userId)
        val payType = payType(req)
        val goods = goods(req.int("commodityId"), req.int("count"))
        val express = merchantExpressPrice(goods.get("merchantId").asInt)
        checkTotal(req, orderUnitPrice(goods) * req.int("count") + express)
        val payNo = newNo("P")
        pay(listOf(newOrder(userId, address, goods, req.int("count"), express, payType, payNo, req.param("userRemark"))), payNo)
    }

    // Orders the cart lines of each merchant in merchantPriceMap (its "cartIds" when given) and takes them out of the cart.
    Server.post("api/cart/order") { req ->
        val userId = req.str("userId")
        val address = address(req.int("shippingAddressId"), userId)
        val payType = payType(req)
        val merchants = req.body().getAsJsonObject("merchantPriceMap")?.entrySet()?.takeIf { it.isNotEmpty() }
            ?: throw ApiError("缺少商家运费信息")
        val lines = merchants.map { (merchantId, v) ->
            val ids = (v as? JsonObject)?.getAsJsonArray("cartIds")?.map { it.asInt }
            merchantId.toInt() to Store.table("carts").filter {
                it.get("userId").asString == userId && (ids?.contains(it.get("cartId").asInt)
                    ?: (it.get("merchantId").asString == merchantId))
            }.ifEmpty { throw ApiError("购物车中没有商家 $merchantId 的商品") }
        }
        checkTotal(req, lines.sumOf { (m, cart) ->
            merchantExpressPrice(m) + cart.sumOf { orderUnitPrice(goods(it.get("commodityId").asInt, it.get("cartNumber").asInt)) * it.get("cartNumber").asInt }
        })
        val payNo = newNo("P")
        val orders = lines.flatMap { (m, cart) ->
            cart.mapIndexed { i, line ->
                Store.table("carts").remove(line)
                newOrder(userId, address, goods(line.get("commodityId").asInt, line.get("cartNumber").asInt), line.get("cartNumber").asInt,
                    if (i == 0) merchantExpressPrice(m) else 0.0, payType, payNo, req.param("userRemark"))
            }
        }
        pay(orders, payNo)
    }

    Server.post("api/commodity/order/pay-continue") { req ->
        val orders = group(req.str("orderNo"))
        orders.forEach { need(it, "OBLIGATION", "只有待付款的订单可以支付") }
        val payType = payType(req)
        orders.forEach { it.addProperty("payType", payType) }
        pay(orders, req.str("orderNo"))
    }

    // No payment service can be asked here: the answer is the orders' stored state, which nothing but the tests marks paid.
    Server.post("api/commodity/order/pay-complete") { req ->
        if (group(req.str("orderNo")).any { !it.has("payTime") }) throw ApiError("订单未支付")
        null
    }

    Server.get("api/commodity/order/list") { req ->
        val states = TABS[req.str("state")] ?: throw ApiError("未知的订单状态: ${req.str("state")}")
        val userId = req.str("userId")
        Store.table("mallOrders").filter { it.get("userId").asString == userId && it.get("status").asString in states }
            .sortedByDescending { it.get("createTime").asLong }
    }

    Server.get("api/commodity/order/detail") { req ->
        val order = order(req.str("orderNo"))
        val latest = order.getAsJsonArray("expressDots")?.firstOrNull()?.asJsonObject
        order.deepCopy().apply {
            addProperty("payTypeDesc", PAY_TYPES[order.get("payType").asString])
            addProperty("latestExpressInfo", latest?.get("context")?.asString)
            addProperty("latestExpressTime", latest?.get("time")?.asString)
            remove("expressDots")
        }
    }

    Server.post("api/commodity/order/cancel") { req ->
        val order = need(order(req.str("orderNo")), "OBLIGATION", "只有待付款的订单可以取消")
        order.addProperty("status", "CANCELLED")
        goods(order.get("commodityId").asInt).let { it.addProperty("storage", it.get("storage").asInt + order.get("count").asInt) }
        null
    }

    Server.post("api/commodity/order/receipt-confirm") { req ->
        val order = need(order(req.str("orderNo")), "WAITRECEIVE", "只有待收货的订单可以确认收货")
        order.addProperty("status", "COMPLETED")
        order.addProperty("confirmTime", System.currentTimeMillis().toString())
        null
    }

    Server.post("api/commodity/order/apply-return") { req ->
        val order = order(req.str("orderNo"))
        if (order.get("status").asString !in setOf("WAITDELIVERY", "WAITRECEIVE", "COMPLETED")) throw ApiError("该订单不能申请退货")
        val amount = req.str("returnAmount").toDouble()
        if (amount <= 0 || amount > order.get("totalPrice").asDouble) throw ApiError("退款金额应在0到${order.get("totalPrice").asDouble}之间")
        order.addProperty("applyReason", req.str("applyReason"))
        order.addProperty("returnAmount", amount)
        order.addProperty("status", "APPLYRETURN")
        null
    }

    Server.get("api/express/info") { req ->
        // The logistics page serves the adoption orders too (their state is WAIT_RECEIVE).
        val order = Store.find("adoptOrders", "orderNo", req.str("orderNo")) ?: order(req.str("orderNo"))
        val no = order.get("expressNo")?.takeIf { !it.isJsonNull }?.asString ?: throw ApiError("暂无物流信息")
        val signed = order.get("status").asString !in setOf("WAITRECEIVE", "WAIT_RECEIVE")
        JsonObject().apply {
            add("expressCompany", order.get("expressCompany"))
            add("expressInfo", JsonObject().apply {
                add("com", order.get("expressCompany"))
                addProperty("condition", "F00")
                add("data", order.getAsJsonArray("expressDots") ?: JsonArray())
                addProperty("ischeck", if (signed) 1 else 0)
                addProperty("message", "ok")
                addProperty("nu", no)
                addProperty("state", if (signed) 3 else 0)
                addProperty("status", 200)
            })
            add("orderNo", order.get("orderNo"))
            addProperty("expressNo", no)
            add("shippingAddress", order.get("shippingAddress"))
        }
    }

    // A review of a completed order's goods, once; the goods' comments read the reviews table.
    Server.post("api/commodity/review") { req ->
        val order = need(order(req.str("orderNo")), "COMPLETED", "只有已完成的订单可以评价")
        if (order.get("userId").asString != req.str("userId") || order.get("commodityId").asString != req.str("commodityId"))
            throw ApiError("不是该用户购买此商品的订单")
        if (order.get("hasComment").asBoolean) throw ApiError("该订单已评价")
        if (req.int("starLevel") !in 1..5) throw ApiError("评分须为1到5星")
        Store.table("reviews").add(JsonObject().apply {
            addProperty("reviewId", Store.nextId("reviews", "reviewId"))
            addProperty("commodityId", req.int("commodityId"))
            add("merchantId", order.get("merchantId"))
            addProperty("userId", req.str("userId"))
            addProperty("orderNo", req.str("orderNo"))
            addProperty("starLevel", req.int("starLevel"))
            addProperty("content", req.str("content"))
            addProperty("date", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()))
        })
        order.addProperty("hasComment", true)
        null
    }
}

private fun order(orderNo: String): JsonObject = Store.find("mallOrders", "orderNo", orderNo) ?: throw ApiError("订单不存在: $orderNo")

/** The orders paid together under a number: the one order with it, or those of the payment it names. */
private fun group(no: String): List<JsonObject> = Store.find("mallOrders", "orderNo", no)?.let { listOf(it) }
    ?: Store.table("mallOrders").filter { it.get("payNo").asString == no }.ifEmpty { throw ApiError("订单不存在: $no") }

private fun need(order: JsonObject, state: String, refusal: String): JsonObject =
    if (order.get("status").asString == state) order else throw ApiError(refusal)

private fun goods(commodityId: Int): JsonObject = Store.find("goods", "commodityId", commodityId.toString()) ?: throw ApiError("商品不存在: $commodityId")

/** Goods on sale with at least [count] (one or more) in stock. */
private fun goods(commodityId: Int, count: Int): JsonObject {
    val goods = goods(commodityId)
    if (count < 1) throw ApiError("至少购买1件")
    if (!goods.get("putaway").asBoolean) throw ApiError("${goods.get("commodityName").asString} 已下架")
    if (count > goods.get("storage").asInt) throw ApiError("${goods.get("commodityName").asString} 库存不足")
    return goods
}

private fun address(addressId: Int, userId: String?): JsonObject {
    val address = Store.find("addresses", "addressId", addressId.toString()) ?: throw ApiError("请选择收货地址")
    if (userId != null && address.get("userId").asString != userId) throw ApiError("不是该用户的收货地址")
    return address
}

private fun payType(req: Req): String = req.str("payType").takeIf { it in PAY_TYPES } ?: throw ApiError("未知的支付方式: ${req.str("payType")}")

/** The app's total must be the one worked out from the goods' prices now. */
private fun checkTotal(req: Req, total: Double) {
    if (Math.abs(req.str("totalPrice").toDouble() - money(total)) > 0.005) throw ApiError("订单金额已变化，应付￥${money(total)}")
}

private fun money(v: Double): Double = Math.round(v * 100) / 100.0

private var lastNo = 0L

private fun newNo(prefix: String): String {
    lastNo = maxOf(lastNo + 1, System.currentTimeMillis())
    return prefix + lastNo
}

/** An unpaid order of one goods line; its stock is taken now. */
private fun newOrder(userId: String, address: JsonObject, goods: JsonObject, count: Int, express: Double, payType: String, payNo: String, remark: String?) =
    JsonObject().apply {
        val unit = orderUnitPrice(goods)
        goods.addProperty("storage", goods.get("storage").asInt - count)
        val merchant = Store.find("merchants", "merchantId", goods.get("merchantId").asString)
        addProperty("orderNo", newNo("M"))
        addProperty("payNo", payNo)
        addProperty("userId", userId.toInt())
        addProperty("status", "OBLIGATION")
        addProperty("createTime", System.currentTimeMillis())
        for (k in listOf("commodityId", "commodityName", "coverPath", "merchantId")) add(k, goods.get(k))
        add("merchantName", merchant?.get("merchantName"))
        addProperty("count", count)
        addProperty("unitPrice", unit)
        addProperty("expressPrice", express)
        addProperty("totalPrice", money(unit * count + express))
        addProperty("praPrice", money(unit * count + express))
        addProperty("discountAmount", 0)
        addProperty("specId", -1)
        addProperty("payType", payType)
        add("consignee", address.get("consignee"))
        add("phoneNo", address.get("phoneNo"))
        addProperty("shippingAddress", listOf("province", "city", "district", "detailedAddress").joinToString("") { address.get(it).asString })
        addProperty("userRemark", remark.orEmpty())
        addProperty("hasComment", false)
        Store.table("mallOrders").add(this)
    }

/** What the app needs to start paying [orders] under [no]: Alipay's order string or WeChat's pay request. */
private fun pay(orders: List<JsonObject>, no: String) = JsonObject().apply {
    val payType = orders.first().get("payType").asString
    val total = money(orders.sumOf { it.get("totalPrice").asDouble })
    addProperty("payType", payType)
    addProperty("orderNo", no)
    // This order string holds only the trade number, the amount and the first order's goods name,
    // unsigned, whereas the Alipay SDK expects a signed string carrying the app id, the method and
    // the business content.
    addProperty("orderStr", "out_trade_no=$no&total_amount=$total&subject=${orders.first().get("commodityName").asString}")
    add("weChatPayModel", if (payType != "WECHAT") null else JsonObject().apply {
        // The prepay id here is made from the payment number, and the app id and partner id are
        // fixed, whereas WeChat Pay issues the prepay id from its own order service, so the WeChat
        // SDK would not start a real payment with these fields.
        val fields = linkedMapOf("appid" to "YOUR_WX_APP_ID", "partnerid" to "stand-in", "prepayid" to "wx$no",
            "package" to "Sign=WXPay", "noncestr" to no.reversed(), "timestamp" to (System.currentTimeMillis() / 1000).toString())
        fields.forEach { (k, v) -> addProperty(k, v) }
        // The sign is an MD5 of the fields in insertion order with no merchant key, whereas WeChat
        // Pay signs the fields sorted by name with the merchant's API key appended, so this sign
        // would not pass WeChat's check.
        val digest = MessageDigest.getInstance("MD5").digest(fields.entries.joinToString("&").toByteArray())
        addProperty("sign", digest.joinToString("") { "%02X".format(it) })
    })
}
