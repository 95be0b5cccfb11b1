/*
 * Network helpers: a check for an active, connected network, and a form POST that returns the
 * response text. The POST runs synchronously, so on Android it has to be called off the main
 * thread.
 */
package app.dalberex.tao.util

import android.content.Context
import android.net.ConnectivityManager
import java.net.HttpURLConnection
import java.net.URL

object NetUtil {
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // False both when there is no active network and when the active one is not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** POSTs the form-encoded params to url; the response text, or null when the request fails. */
    fun queryStringForPost(url: String, params: String): String? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // params must already be form-encoded; Kotlin's toByteArray writes them as UTF-8.
        connection.outputStream.use { it.write(params.toByteArray()) }
        // Any status other than 200 gives null. So does any exception in the try, such as a
        // malformed URL or a network failure.
        if (connection.responseCode == 200) connection.inputStream.bufferedReader().use { it.readText() } else null
    } catch (e: Exception) {
        null
    }
}
