// Stand-in for the app's nutrition service (its cloud functions), served on this machine by the
// JDK's HttpServer. Each call takes {"data": {...}} and answers {"result": {...}}, or an error
// status with {"error": {"message": ...}}. Describe and barcode work on the small food table in
// foods.json; fix applies "<value> <number>" phrases of the issue to the sent values. Reading a
// photo or a label is not rebuilt: those two answer with the table's "photo" and "label" meals.
package stubs.nutrition

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renvinex.BuildConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import kotlin.math.roundToInt

/**
 * Requests reach answer through the single HttpServer that start binds to the loopback address, so
 * only this machine can call it. answer reads the body's data object, picks a handler by the path
 * with its slashes trimmed, and start's handler closes the exchange whatever happens. A Failure
 * keeps its own status. Any other runtime error becomes 400, such as a missing field, which makes
 * a null get call asString, or a body that is not JSON. Both kinds reply with the error object.
 */
object NutritionServer {
    private class Failure(val status: Int, message: String) : Exception(message)

    private val table: JsonObject = NutritionServer::class.java.getResourceAsStream("foods.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }
    private val foods = table.getAsJsonArray("foods").map { it.asJsonObject }
    private var server: HttpServer? = null

    /** Serves on the port of BuildConfig.NUTRITION_API_URL; a second call does nothing. */
    @Synchronized
    fun start() {
        if (server != null) return
        val address = InetSocketAddress(InetAddress.getLoopbackAddress(), URI(BuildConfig.NUTRITION_API_URL).port)
        server = HttpServer.create(address, 0).apply {
            createContext("/") { exchange ->
                try {
                    answer(exchange)
                } finally {
                    exchange.close()
                }
            }
            start()
        }
    }

    private fun answer(exchange: HttpExchange) {
        val (status, body) = try {
            val data = JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject.getAsJsonObject("data")
            val result = when (exchange.requestURI.path.trim('/')) {
                "getNutritionDataFromManually" -> describe(data.get("text").asString)
                "getNutritionDataFromBarcode" -> product(data.get("barcode").asString)
                "getFixedFoodData" -> fix(data.getAsJsonObject("foodData"), data.get("issue").asString)
                "getNutritionDataFromImage" -> describe(table.get("photo").asString)
                "getNutritionFromLabel" -> describe(table.get("label").asString)
                else -> throw Failure(404, "No such function")
            }
            200 to JsonObject().apply { add("result", result) }
        } catch (e: Failure) {
            e.status to error(e.message)
        } catch (e: RuntimeException) {
            400 to error(e.message)
        }
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun error(message: String?) =
        JsonObject().apply { add("error", JsonObject().apply { addProperty("message", message) }) }

    /**
     * Splits the text at "and", "with" and commas; each part names a food of the table with an
     * optional amount: a number of portions ("2 eggs") or grams ("150g rice").
     */
    private fun describe(text: String): JsonObject {
        val ingredients = text.lowercase().split(Regex(""",|\band\b|\bwith\b""")).mapNotNull { part ->
            val words = Regex("""[a-z]+""").findAll(part).map { it.value }.toList()
            val food = foods.firstOrNull { food ->
                val name = food.get("name").asString
                words.any { it == name || it == name + "s" || it == name + "es" }
            } ?: return@mapNotNull null
            val amount = Regex("""(\d+(?:\.\d+)?)\s*(g\b|grams?\b)?""").find(part)
            val number = amount?.groupValues?.get(1)?.toFloat() ?: 1f
            val portions = if (amount?.groupValues?.get(2).isNullOrEmpty()) number else number / food.get("grams").asFloat
            JsonObject().apply {
                addProperty("name", food.get("name").asString.replaceFirstChar { it.uppercase() })
                for (key in listOf("calories", "protein", "carbs", "fats")) {
                    addProperty(key, (food.get(key).asFloat * portions).roundToInt())
                }
            }
        }
        if (ingredients.isEmpty()) throw Failure(422, "No known food in \"$text\"")
        return JsonObject().apply {
            addProperty("name", ingredients.joinToString(", ") { it.get("name").asString })
            addProperty("servings", 1)
            for (key in listOf("calories", "protein", "carbs", "fats")) {
                addProperty(key, ingredients.sumOf { it.get(key).asInt })
            }
            add("ingredients", JsonArray().apply { ingredients.forEach { add(it) } })
        }
    }

    private fun product(barcode: String): JsonObject =
        table.getAsJsonArray("products").map { it.asJsonObject }
            .firstOrNull { it.get("barcode").asString == barcode }
            ?: throw Failure(404, "Unknown barcode $barcode")

    /** "calories 300", "protein 25" and the like replace the sent value of that name. */
    private fun fix(foodData: JsonObject, issue: String): JsonObject {
        val fixed = foodData.deepCopy()
        Regex("""(calories|protein|carbs|fats?)\D{0,10}?(\d+)""").findAll(issue.lowercase()).forEach {
            val key = it.groupValues[1].let { name -> if (name == "fat") "fats" else name }
            fixed.addProperty(key, it.groupValues[2].toInt())
        }
        return fixed
    }
}
