// Stand-in server routes for the calls that start the app: regions, SMS-code login, WeChat login, about text, service key.
package stubserver

import com.google.gson.JsonObject
import kotlin.random.Random

private val PHONE = Regex("1\\d{10}")
private const val CODE_LIFE_MS = 5 * 60 * 1000L

fun shellRoutes() {
    Server.get("api/city/all") { Store.table("regions") }

    // The SMS gateway is this log line: the code goes out on stdout and stays in Store.smsCodes.
    Server.post("api/user/captcha") { req ->
        val phone = req.str("phone")
        if (!PHONE.matches(phone)) throw ApiError("手机号码格式不正确: $phone")
        val code = Random.nextInt(100000, 1000000).toString()
        Store.smsCodes[phone] = "$code@${System.currentTimeMillis()}"
        println("stand-in SMS to $phone: your code is $code")
        JsonObject()
    }

    Server.post("api/user/register") { req ->
        val phone = req.str("phone")
        val sent = Store.smsCodes[phone] ?: throw ApiError("请先获取验证码")
        if (System.currentTimeMillis() - sent.substringAfter('@').toLong() > CODE_LIFE_MS) {
            Store.smsCodes.remove(phone)
            throw ApiError("验证码已过期，请重新获取")
        }
        if (req.str("captcha") != sent.substringBefore('@')) throw ApiError("验证码错误")
        Store.smsCodes.remove(phone)
        userInfo(Store.find("users", "phoneNo", phone) ?: newUser("phoneNo", phone, "用户" + phone.takeLast(4)))
    }

    Server.post("api/user/wechat-register") { req ->
        val code = req.str("code")
        userInfo(Store.find("users", "wechatCode", code) ?: newUser("wechatCode", code, "微信用户"))
    }

    Server.get("api/about") { Store.text("company") }
    Server.get("api/service/admin") { Store.text("adminServiceKey") }
}

private fun newUser(key: String, value: String, nickName: String): JsonObject = JsonObject().apply {
    addProperty("userId", Store.nextId("users", "userId"))
    addProperty(key, value)
    addProperty("nickName", nickName)
    addProperty("birthday", "")
    addProperty("headImgUrl", "")
    Store.table("users").add(this)
}

/** A user record as UserInfoRep reads it. */
fun userInfo(u: JsonObject): JsonObject = JsonObject().apply {
    for (k in listOf("userId", "phoneNo", "nickName", "birthday", "headImgUrl")) u.get(k)?.let { add(k, it) }
}
