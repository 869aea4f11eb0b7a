// Stand-in server (not the app's real server): the rice area's answers, each field's game kept in Store.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

private const val SUM_DAYS = 90        // growing days from planting to ripe; a month a stage
private const val WITHER_DAYS = 30     // a ripe crop left this long withers
private const val CHECK_IN_ENERGY = 10
private const val ENERGY_PER_JIN = 100 // energy one jin of rice takes at harvest
private const val COUPON_PER_JIN = 5   // yuan of coupon a jin is worth
private val CARE = mapOf("1" to ("浇水" to 5), "2" to ("施肥" to 8), "3" to ("除虫" to 6), "4" to ("除草" to 6))
private val ADDRESS_KEYS = listOf("consignee", "phoneNo", "province", "city", "district", "detailedAddress")
private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

private fun today() = LocalDate.now().toString()
private fun now() = LocalDateTime.now().format(TIME)
private fun JsonObject.text(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
private fun JsonObject.num(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asInt ?: 0
private fun JsonObject.list(k: String): JsonArray = getAsJsonArray(k) ?: JsonArray().also { add(k, it) }

/** Days grown: calendar days since planting plus a day for each check-in and care. */
private fun grown(f: JsonObject) =
    ChronoUnit.DAYS.between(LocalDate.parse(f.text("plantedOn")), LocalDate.now()).toInt() + f.num("growthBonus")

private fun field(id: String) = Store.find("riceFields", "fieldsId", id) ?: throw ApiError("稻田不存在")

/** The user's field; a known user without one gets a new field planted today. */
private fun fieldOf(userId: String): JsonObject = Store.find("riceFields", "userId", userId) ?: run {
    val user = Store.find("users", "userId", userId) ?: throw ApiError("用户不存在")
    JsonObject().apply {
        addProperty("fieldsId", Store.nextId("riceFields", "fieldsId"))
        addProperty("userId", user.num("userId"))
        addProperty("fieldsName", user.text("nickName") + "的稻田")
        addProperty("photoUrl", user.text("headImgUrl"))
        addProperty("energy", 0)
        addProperty("stealable", 0)
        addProperty("plantedOn", today())
        addProperty("growthBonus", 0)
        addProperty("state", "1")
        add("friends", JsonArray())
        Store.table("riceFields").add(this)
    }
}

/** Adds energy to the field (takes it when negative) and writes the energy record. */
private fun energy(f: JsonObject, amount: Int, remark: String) {
    f.addProperty("energy", f.num("energy") + amount)
    Store.table("riceEnergyRecords").add(JsonObject().apply {
        addProperty("fieldsId", f.text("fieldsId"))
        addProperty("issueTime", now())
        addProperty("changeType", if (amount < 0) "2" else "1")
        addProperty("remark", remark)
        addProperty("energy", Math.abs(amount).toString())
    })
}

/** The owner's own work: its energy, a day of growth, and half of it left out for friends to steal. */
private fun gain(f: JsonObject, amount: Int, remark: String): JsonObject {
    energy(f, amount, remark)
    f.addProperty("growthBonus", f.num("growthBonus") + 1)
    f.addProperty("stealable", f.num("stealable") + amount / 2)
    return JsonObject().apply {
        addProperty("newEnergy", f.num("energy").toString())
        addProperty("energy", amount.toString())
    }
}

/** Today's list under [key] (dated by [dateKey]), started empty on a new day. */
private fun todays(f: JsonObject, dateKey: String, key: String): JsonArray =
    if (f.text(dateKey) == today()) f.list(key) else JsonArray().also { f.addProperty(dateKey, today()); f.add(key, it) }

private fun info(f: JsonObject): JsonObject = (Store.values["riceGame"]?.asJsonObject ?: JsonObject()).deepCopy().apply {
    val grown = grown(f)
    for (k in listOf("fieldsId", "userId", "fieldsName", "photoUrl", "state")) addProperty(k, f.text(k))
    addProperty("checkInEnergy", CHECK_IN_ENERGY.toString())
    addProperty("stealEnergy", f.num("stealable").toString())
    addProperty("energy", f.num("energy").toString())
    addProperty("plantName", "水稻")
    addProperty("plantId", "1")
    addProperty("plantState", minOf(4, grown * 3 / SUM_DAYS + 1).toString())
    addProperty("checkIn", if (f.text("lastCheckIn") == today()) "1" else "0")
    addProperty("harvestDay", maxOf(0, SUM_DAYS - grown).toString())
    addProperty("sumHarvestDay", SUM_DAYS.toString())
    addProperty("isHarvest", if (f.text("state") == "1" && grown >= SUM_DAYS) "1" else "0")
    addProperty("firstFields", if (Store.table("riceEnergyRecords").none { it.text("fieldsId") == f.text("fieldsId") }) "1" else "0")
}

private fun ranked(f: JsonObject) = JsonObject().apply {
    addProperty("id", f.text("fieldsId"))
    for (k in listOf("userId", "fieldsName", "photoUrl")) addProperty(k, f.text(k))
    addProperty("energy", f.num("energy").toString())
    addProperty("isEnable", if (f.num("stealable") > 0) "1" else "0")
    addProperty("rice", Store.table("riceExchanges").count { it.text("userId") == f.text("userId") && it.text("exchangeType") == "1" }.toString())
}

fun riceRoutes() {
    // The data file gives planting as days ago, so a seeded field is as grown whatever day it is loaded.
    for (f in Store.table("riceFields")) {
        f.remove("plantedDaysAgo")?.let { f.addProperty("plantedOn", LocalDate.now().minusDays(it.asLong).toString()) }
    }

    Server.rice("fieldsInfo") { req -> info(fieldOf(req.str("userId"))) }

    // The field and its friends' fields by energy, most first; ranking is the field's place.
    Server.rice("friendsInfo") { req ->
        val f = field(req.str("fieldsId"))
        val friends = f.list("friends").map { it.asString }
        val board = (listOf(f) + Store.table("riceFields").filter { it.text("userId") in friends }).sortedByDescending { it.num("energy") }
        JsonObject().apply {
            addProperty("ranking", (board.indexOf(f) + 1).toString())
            add("list", JsonArray().apply { board.forEach { add(ranked(it)) } })
        }
    }

    Server.rice("checkInFields") { req ->
        val f = field(req.str("fieldsId"))
        if (f.text("lastCheckIn") == today()) throw ApiError("今天已经签到过了")
        f.addProperty("lastCheckIn", today())
        RiceReply("签到成功，获得${CHECK_IN_ENERGY}g能量", gain(f, CHECK_IN_ENERGY, "每日签到"))
    }

    // Water, fertilise, expel pests, weed: each once a day, while the crop grows.
    Server.rice("operationFields") { req ->
        val f = field(req.str("fieldsId"))
        val type = req.str("type")
        val (name, amount) = CARE[type] ?: throw ApiError("未知的操作: $type")
        if (f.text("state") != "1") throw ApiError("本季水稻已收割，请重新耕种")
        if (grown(f) >= SUM_DAYS) throw ApiError("水稻已经成熟，快去收割吧")
        val done = todays(f, "caredOn", "caredTypes")
        if (done.any { it.asString == type }) throw ApiError("今天已经${name}过了")
        done.add(type)
        gain(f, amount, name)
    }

    // Ripe: the energy buys whole jin of rice. Left too long it withers (9999); too little energy fails (1007).
    Server.rice("harvestFields") { req ->
        val f = field(req.str("fieldsId"))
        if (f.text("state") != "1") throw ApiError("本季水稻已收割，请重新耕种")
        val over = grown(f) - SUM_DAYS
        if (over < 0) throw ApiError("水稻还没成熟，${-over}天后才能收割")
        val jin = f.num("energy") / ENERGY_PER_JIN
        f.addProperty("state", "3")
        if (over >= WITHER_DAYS) throw ApiError("水稻已枯萎，请重新耕种", 9999)
        if (jin == 0) throw ApiError("能量不足${ENERGY_PER_JIN}g，本次收割失败", 1007)
        energy(f, -jin * ENERGY_PER_JIN, "收割消耗")
        f.addProperty("stealable", minOf(f.num("stealable"), f.num("energy")))
        Store.table("riceHarvests").add(JsonObject().apply {
            addProperty("id", Store.nextId("riceHarvests", "id"))
            addProperty("fieldId", f.text("fieldsId"))
            addProperty("harvestTime", now())
            addProperty("harvestRice", jin.toString())
            addProperty("coupon", (jin * COUPON_PER_JIN).toString())
            addProperty("consumeEnergy", (jin * ENERGY_PER_JIN).toString())
            addProperty("status", "0")
        })
        JsonObject().apply {
            addProperty("rice", jin.toString())
            addProperty("coupon", (jin * COUPON_PER_JIN).toString())
        }
    }

    Server.rice("resetFields") { req ->
        val f = fieldOf(req.str("userId"))
        if (f.text("state") != "3") throw ApiError("水稻还在生长，不能重新耕种")
        f.addProperty("state", "1")
        f.addProperty("plantedOn", today())
        f.addProperty("growthBonus", 0)
        info(f)
    }

    Server.rice("fieldsResetName") { req ->
        val name = req.param("resetName")?.trim().orEmpty()
        if (name.isEmpty()) throw ApiError("请输入新名称")
        field(req.str("fieldsId")).addProperty("fieldsName", name)
        null
    }

    // A friend takes half of what the owner left out (rounded up), once a day per field.
    Server.rice("stealEnergy") { req ->
        val target = field(req.str("friendsFieldsId"))
        val thief = fieldOf(req.str("myUserId"))
        if (thief.text("fieldsId") == target.text("fieldsId")) throw ApiError("不能偷自己的能量")
        if (target.list("friends").none { it.asString == thief.text("userId") }) throw ApiError("只能偷好友的能量")
        val amount = (target.num("stealable") + 1) / 2
        if (amount == 0) throw ApiError("没有可偷取的能量")
        val thieves = todays(target, "stolenOn", "stolenBy")
        if (thieves.any { it.asString == thief.text("userId") }) throw ApiError("今天已经偷过了，明天再来吧")
        thieves.add(thief.text("userId"))
        target.addProperty("stealable", target.num("stealable") - amount)
        energy(target, -amount, "被${thief.text("fieldsName")}偷取")
        energy(thief, amount, "偷取${target.text("fieldsName")}的能量")
        JsonObject().apply { addProperty("stealEnergy", amount.toString()) }
    }

    // The user's delivery addresses (the app's address book), the default first.
    Server.rice("userAddress") { req ->
        val userId = req.str("userId")
        val mine = Store.table("addresses").filter { it.text("userId") == userId }
            .sortedByDescending { it.get("isDefault")?.takeIf { v -> !v.isJsonNull }?.asBoolean == true }
        JsonObject().apply {
            addProperty("success", true)
            addProperty("message", "ok")
            addProperty("detail", "")
            addProperty("errcode", 0)
            add("data", JsonArray().apply {
                mine.forEach { a -> add(JsonObject().apply { ADDRESS_KEYS.forEach { addProperty(it, a.text(it)) } }) }
            })
        }
    }

    // The field's latest unexchanged harvest, as rice sent to an address (1) or a cash coupon (2).
    Server.rice("exchangeFields") { req ->
        val f = field(req.str("fieldsId"))
        val type = req.str("exchangeType")
        if (type != "1" && type != "2") throw ApiError("未知的兑换方式: $type")
        val harvest = Store.table("riceHarvests").lastOrNull { it.text("fieldId") == f.text("fieldsId") && it.text("status") == "0" }
            ?: throw ApiError("没有可兑换的收成")
        val rice = type == "1"
        Store.table("riceExchanges").add(JsonObject().apply {
            addProperty("id", Store.nextId("riceExchanges", "id"))
            addProperty("fieldsId", f.text("fieldsId"))
            addProperty("userId", f.text("userId"))
            for (k in listOf("address", "addressee", "phoneno")) addProperty(k, if (rice) req.str(k) else "")
            addProperty("exchangeNum", harvest.text(if (rice) "harvestRice" else "coupon"))
            addProperty("exchangeTime", now())
            addProperty("exchangeType", type)
            addProperty("processState", if (rice) "0" else "1") // a coupon is issued at once; rice waits to be sent
        })
        harvest.addProperty("status", "1")
        harvest
    }

    Server.rice("exchangeList") { req ->
        val userId = req.str("userId")
        Store.table("riceExchanges").filter { it.text("userId") == userId }.reversed()
    }

    Server.rice("energyRecord") { req ->
        val fieldsId = req.str("fieldsId")
        Store.table("riceEnergyRecords").filter { it.text("fieldsId") == fieldsId }.reversed()
    }
}
