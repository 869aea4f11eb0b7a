// Stand-in for the app's server (not to be had): the JDK's HttpServer on loopback, answering every ApiServer path and the rice game's ApiService2 path.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/** One request: query values, form fields and a JSON body (for rice calls, the parsed "data"). */
data class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val form: Map<String, String>,
    val json: JsonElement?,
    val contentType: String,
    val raw: ByteArray
) {
    /** A value by name from the query, the form or the JSON object, in that order. */
    fun param(name: String): String? = query[name] ?: form[name]
        ?: (json as? JsonObject)?.get(name)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    fun str(name: String): String = param(name)?.takeIf { it.isNotBlank() } ?: throw ApiError("缺少参数: $name")
    fun int(name: String): Int = str(name).toIntOrNull() ?: throw ApiError("参数不是数字: $name")
    fun body(): JsonObject = json as? JsonObject ?: JsonObject()
}

/** A handler throws this to answer a failed envelope with the message. */
class ApiError(message: String, val code: Int = 400) : RuntimeException(message)

/** Answers the envelope's data (a record, a list, a string, null) or throws ApiError. */
typealias Handler = (Req) -> Any?

/** A rice command's answer with its own success message. */
class RiceReply(val msg: String, val data: Any?)

object Server {
    val gson = GsonBuilder().serializeNulls().create()
    const val RICE_PATH = "/farm/api/request"

    /** "METHOD /path" to handler, for the ApiServer paths. */
    val routes = HashMap<String, Handler>()

    /** Rice command to handler; the handler's Req.json is the parsed "data" field. */
    val riceCommands = HashMap<String, Handler>()

    /**
     * Each area's routes live in their own file as a function that fills routes / riceCommands;
     * a new area adds its file and its function here.
     */
    private val areas: List<() -> Unit> =
        listOf(::shellRoutes, ::homeRoutes, ::merchantRoutes, ::adoptRoutes, ::mallRoutes, ::orderRoutes, ::userRoutes, ::riceRoutes)

    private var server: HttpServer? = null

    /** The data file (-Dstubserver.data); the placeholder picture lies beside it. */
    val dataFile: String get() = System.getProperty("stubserver.data", "stubs/server/data.json")

    fun get(path: String, h: Handler) { routes["GET /$path"] = h }
    fun post(path: String, h: Handler) { routes["POST /$path"] = h }
    fun rice(command: String, h: Handler) { riceCommands[command] = h }

    /** Loads the data file afresh and listens on loopback. */
    fun start(port: Int = System.getProperty("stubserver.port", "18080").toInt()): HttpServer {
        stop()
        Store.load(dataFile)
        routes.clear()
        riceCommands.clear()
        areas.forEach { it() }
        return HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
            server = this
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        if (ex.requestURI.path.startsWith("/img/")) return image(ex)
        val reply = try {
            val req = read(ex)
            if (req.path == RICE_PATH) rice(req) else api(req)
        } catch (e: Exception) {
            envelope(null, ApiError("请求有误: ${e.message}"))
        }
        val bytes = gson.toJson(reply.second).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        ex.sendResponseHeaders(reply.first, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Every picture path answers with the one placeholder image kept beside the data file. */
    private fun image(ex: HttpExchange) {
        val bytes = File(dataFile).resolveSibling("placeholder.png").readBytes()
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun api(req: Req): Pair<Int, Any> {
        val h = routes["${req.method} ${req.path}"] ?: return HttpURLConnection.HTTP_NOT_FOUND to envelope(null, ApiError("接口不存在", 404)).second
        return try {
            envelope(synchronized(Store) { h(req) }, null)
        } catch (e: ApiError) {
            envelope(null, e)
        }
    }

    private fun envelope(data: Any?, error: ApiError?): Pair<Int, Any> = HttpURLConnection.HTTP_OK to mapOf(
        "success" to (error == null),
        "errorCode" to (error?.code ?: 0),
        "message" to (error?.message ?: "ok"),
        "detail" to null,
        "data" to data
    )

    /** The rice envelope: errorcode "0" is success, anything else shows msg. */
    private fun rice(req: Req): Pair<Int, Any> {
        val out = try {
            val command = req.str("command")
            req.str("sign") // sent by every caller; there is no secret to check it against
            val h = riceCommands[command] ?: throw ApiError("未知的命令: $command", 404)
            val data = req.form["data"].orEmpty().ifBlank { "{}" }
            "0" to synchronized(Store) { h(req.copy(json = JsonParser.parseString(data))) }
        } catch (e: ApiError) {
            e.code.toString() to e.message
        }
        val ok = out.first == "0"
        val reply = out.second as? RiceReply
        return HttpURLConnection.HTTP_OK to mapOf("errorcode" to out.first, "msg" to (if (ok) reply?.msg ?: "ok" else out.second), "sign" to "",
            "data" to (reply?.data ?: out.second).takeIf { ok })
    }

    private fun read(ex: HttpExchange): Req {
        val raw = ex.requestBody.use { it.readBytes() }
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val text = String(raw, Charsets.UTF_8)
        return Req(
            ex.requestMethod.uppercase(), ex.requestURI.path, decode(ex.requestURI.rawQuery),
            if (type.contains("x-www-form-urlencoded")) decode(text) else emptyMap(),
            if (type.contains("json") && text.isNotBlank()) JsonParser.parseString(text) else null,
            type, raw
        )
    }

    private fun decode(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { p -> p.substringBefore('=').let { URLDecoder.decode(it, "UTF-8") } to URLDecoder.decode(p.substringAfter('=', ""), "UTF-8") }
}

/** Starts the stand-in alone: -Dstubserver.port, -Dstubserver.data. */
fun main() {
    val s = Server.start()
    println("stand-in server on http://127.0.0.1:${s.address.port}/ (data ${Server.dataFile})")
}
