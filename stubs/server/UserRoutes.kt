// Stand-in server routes for the user's own data: profile fields, avatar upload (multipart), shipping addresses.
package stubserver

import com.google.gson.JsonObject

private val PHONE = Regex("1\\d{10}")
private val DATE = Regex("\\d{4}-\\d{2}-\\d{2}")

fun userRoutes() {
    Server.post("api/user/update") { req ->
        val user = userOf(req.str("userId"))
        user.addProperty("nickName", req.str("nickName"))
        req.param("birthday")?.takeIf { it.isNotEmpty() }?.let {
            if (!DATE.matches(it)) throw ApiError("生日格式应为yyyy-MM-dd: $it")
            user.addProperty("birthday", it)
        }
        req.param("phoneNo")?.takeIf { it.isNotEmpty() }?.let {
            if (!PHONE.matches(it)) throw ApiError("手机号码格式不正确: $it")
            if (Store.find("users", "phoneNo", it).let { o -> o != null && o !== user }) throw ApiError("$it belongs to another user")
            user.addProperty("phoneNo", it)
        }
        req.param("headImgUrl")?.let { user.addProperty("headImgUrl", it) }
        userInfo(user)
    }

    // The picture is kept as the user's avatar URL, named after its content.
    Server.post("api/user/avatar") { req ->
        val parts = multipartParts(req)
        val user = userOf(parts["userId"]?.body?.toString(Charsets.UTF_8).orEmpty())
        val img = parts["img"]?.takeIf { it.body.isNotEmpty() } ?: throw ApiError("请选择图片")
        if (!img.type.startsWith("image/")) throw ApiError("上传的文件不是图片: ${img.type}")
        val url = "http://127.0.0.1:18080/img/avatar-${user.get("userId").asString}-${Integer.toHexString(img.body.contentHashCode())}.jpg"
        user.addProperty("headImgUrl", url)
        url
    }

    // Default first, then the newest.
    Server.get("api/address/list") { req ->
        userAddresses(req.str("userId")).sortedWith(compareBy<JsonObject>({ !it.get("isDefault").asBoolean }, { -it.get("addressId").asInt }))
    }
    Server.get("api/address/default") { req -> userAddresses(req.str("userId")).firstOrNull { it.get("isDefault").asBoolean } }

    Server.post("api/address/add") { req ->
        val userId = userOf(req.str("userId")).get("userId").asString
        val address = JsonObject().apply {
            addProperty("addressId", Store.nextId("addresses", "addressId"))
            addProperty("userId", userId)
        }
        fillAddress(address, req)
        Store.table("addresses").add(address)
        address
    }

    Server.post("api/address/update") { req ->
        val address = Store.find("addresses", "addressId", req.str("addressId")) ?: throw ApiError("收货地址不存在")
        if (address.get("userId").asString != req.str("userId")) throw ApiError("不是该用户的收货地址")
        fillAddress(address, req)
        address
    }

    Server.post("api/address/delete") { req ->
        val address = Store.find("addresses", "addressId", req.str("addressId")) ?: throw ApiError("收货地址不存在")
        Store.table("addresses").remove(address)
        null
    }
}

private fun userOf(userId: String): JsonObject = Store.find("users", "userId", userId) ?: throw ApiError("用户不存在: $userId")

private fun userAddresses(userId: String): List<JsonObject> {
    userOf(userId)
    return Store.table("addresses").filter { it.get("userId").asString == userId }
}

/** Sets an address's fields from the request; the area names come from the region codes; one default per user. */
private fun fillAddress(address: JsonObject, req: Req) {
    val phone = req.str("phoneNo")
    if (!PHONE.matches(phone)) throw ApiError("手机号码格式不正确: $phone")
    val unknown = ApiError("未知的地区: ${req.param("provinceCode")}/${req.param("cityCode")}/${req.param("districtCode")}")
    val province = Store.table("regions").firstOrNull { it.get("provinceCode").asInt == req.int("provinceCode") } ?: throw unknown
    val city = province.getAsJsonArray("children").map { it.asJsonObject }.firstOrNull { it.get("cityCode").asInt == req.int("cityCode") } ?: throw unknown
    val district = city.getAsJsonArray("children").map { it.asJsonObject }.firstOrNull { it.get("districtCode").asInt == req.int("districtCode") } ?: throw unknown
    address.addProperty("consignee", req.str("consignee"))
    address.addProperty("phoneNo", phone)
    address.addProperty("detailedAddress", req.str("detailedAddress"))
    address.addProperty("province", province.get("value").asString)
    address.addProperty("provinceCode", province.get("provinceCode").asInt)
    address.addProperty("city", city.get("value").asString)
    address.addProperty("cityCode", city.get("cityCode").asInt)
    address.addProperty("district", district.get("value").asString)
    address.addProperty("districtCode", district.get("districtCode").asInt)
    val isDefault = req.param("isDefault") == "true"
    if (isDefault) userAddresses(address.get("userId").asString).forEach { it.addProperty("isDefault", false) }
    address.addProperty("isDefault", isDefault)
}

private class UploadPart(val type: String, val body: ByteArray)

/** The parts of a multipart/form-data body, by name. */
private fun multipartParts(req: Req): Map<String, UploadPart> {
    val boundary = req.contentType.substringAfter("boundary=", "").substringBefore(';').trim('"', ' ')
    if (!req.contentType.startsWith("multipart/form-data") || boundary.isEmpty()) throw ApiError("请以multipart/form-data上传")
    // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
    val text = String(req.raw, Charsets.ISO_8859_1)
    return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
        val head = part.substringBefore("\r\n\r\n")
        val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: throw ApiError("上传内容缺少名称")
        val type = Regex("(?i)content-type: *([^\r\n]*)").find(head)?.groupValues?.get(1).orEmpty()
        name to UploadPart(type, part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }
}
