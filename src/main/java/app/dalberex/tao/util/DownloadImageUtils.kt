package app.dalberex.tao.util

import android.content.Context
import okhttp3.ResponseBody
import java.io.File

object DownloadImageUtils {
    /** Writes the body to fileName in the app's external files folder (its files folder without one); true on success. */
    fun writeResponseBodyToDisk(context: Context, fileName: String, body: ResponseBody): Boolean = try {
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, fileName)
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: Exception) {
        false
    }
}
