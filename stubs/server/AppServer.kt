// Stand-in for the app's backend server (not to be had here): a small working replacement on a free
// port of this machine, holding its state in memory, starting from stubs/server.json.
package server

import app.common.core.security.CryptoHelper
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class AppServer(dataFile: File = File("stubs/server.json")) {
    /** Each answer's data, by call path; calls that change something change it here. */
    val state: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:" + http.address.port + "/"

    fun start(): AppServer {
        http.createContext("/") { handle(it) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val body = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        requests.add(path)
        val answer = synchronized(state) { answer(path, body) }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, answer.size.toLong())
        exchange.responseBody.use { it.write(answer) }
    }

    private fun answer(path: String, body: JsonObject): JsonObject = when (path) {
        "sign/do" -> sign()
        "redrain/report" -> reportRedrain(body)
        "ad/award" -> adAward(body)
        else -> state[path]?.let { ok(it) } ?: fail(404, "no such call")
    }

    private fun sign(): JsonObject {
        val user = obj("sign/info", "sign", "user")
        if (user["isSignToday"].asInt == 1) {
            return fail(400, "今日已签到")
        }
        user.addProperty("isSignToday", 1)
        user.addProperty("sevenSignDays", user["sevenSignDays"].asInt + 1)
        return ok(state["sign/info"])
    }

    private fun reportRedrain(body: JsonObject): JsonObject {
        val ecpm = checkedEcpm(body) ?: return fail(403, "签名错误")
        val redRain = obj("redrain/data", "red_rain")
        val left = redRain["sy_num"].asInt
        if (left <= 0) {
            return fail(400, "今日红包已领完")
        }
        redRain.addProperty("sy_num", left - 1)
        return ok(award(ecpm, "award").apply { addProperty("sy_num", left - 1) })
    }

    private fun adAward(body: JsonObject): JsonObject {
        val ecpm = checkedEcpm(body) ?: return fail(403, "签名错误")
        return ok(award(ecpm, "gold"))
    }

    /** The ecpm of params built by CryptoHelper.buildParams, when its sign matches; else null. */
    private fun checkedEcpm(body: JsonObject): Double? {
        val parts = body["params"].asString.split(CryptoHelper.SEPARATOR)
        if (parts.size != 5 || parts[0] != body["time"].asString ||
            CryptoHelper.get().encrypt(parts[1], parts[0]) != parts[3]) {
            return null
        }
        return parts[1].toDoubleOrNull()
    }

    private fun award(ecpm: Double, goldName: String): JsonObject {
        val center = obj("user/center")
        val gold = (ecpm * state["gold_per_ecpm"].asDouble).toLong()
        val txq = center["txq_num"].asLong + 1
        center.addProperty("todaycoin", center["todaycoin"].asLong + gold)
        center.addProperty("txq_num", txq)
        return JsonObject().apply {
            addProperty(goldName, gold)
            addProperty("txq_num", txq)
        }
    }

    private fun obj(vararg keys: String): JsonObject = keys.fold(state) { o, key -> o[key].asJsonObject }

    private fun ok(data: JsonElement?) = result(200, "ok").apply { add("data", data) }

    private fun fail(code: Int, msg: String) = result(code, msg)

    private fun result(code: Int, msg: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
    }
}
