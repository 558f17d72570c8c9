/*
 * Generic backend client: call wraps the input as {"data": input}, POSTs it as JSON to the base
 * URL resource plus the function name, and converts the answer's result member to the requested
 * type with the shared Gson. It switches to the IO dispatcher itself, so callers may start it from
 * the main thread.
 */
package lanrozo.app.callables

import com.google.gson.JsonObject
import hashtagmanager.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lanrozo.app.App
import lanrozo.app.util.AppPrefs
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

/** Client of the app's server functions: POSTs {"data": input} to <base url>/<function>, reads {"result": …}. */
object Callables {
    suspend fun <T> call(function: String, input: Any?, resultType: Type): T = withContext(Dispatchers.IO) {
        val gson = AppPrefs.gson()
        val body = JsonObject().apply { add("data", gson.toJsonTree(input)) }
        val connection = URL(App.instance.getString(R.string.backend_base_url) + function).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 5_000
            connection.readTimeout = 15_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
            // Codes from 400 up are read from the error stream, so the server's error body still
            // gets parsed.
            val stream = if (connection.responseCode < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
            val answer = gson.fromJson(stream.bufferedReader().use { it.readText() }, JsonObject::class.java)
            // An error member becomes an IOException naming the function, which is the failure
            // RelatedCollectionsApi and BaseGenerateInput catch.
            answer.get("error")?.let { throw IOException("$function: $it") }
            gson.fromJson(answer.get("result"), resultType)
        } finally {
            connection.disconnect()
        }
    }
}
