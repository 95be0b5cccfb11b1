/*
 * Measures and empties the app's cache folders. getFolderSize and getFormatSize produce a readable
 * size. The clean calls delete everything inside the internal cache and, when external storage is
 * mounted, the external cache too.
 */
package app.dalberex.tao.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.Locale

object DataCleanManager {
    fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        // Sums the sizes of all files under a directory, recursively. A directory whose listFiles
        // returns null counts as 0.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    /** e.g. 1536 -> "1.50KB". */
    fun getFormatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 5,000,000
        // bytes gives 4882.8 KB, then 4.77MB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Sizes under 1024 print as whole bytes, e.g. 512 → "512B".
        if (unit == 0) return "${size}B"
        return String.format(Locale.US, "%.2f%s", value, units[unit])
    }

    fun cleanInternalCache(context: Context) = deleteContents(context.cacheDir)

    fun cleanExternalCache(context: Context) {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) deleteContents(context.externalCacheDir)
    }

    private fun deleteContents(dir: File?) {
        // Removes everything inside the directory but keeps the directory itself. A null or
        // unreadable directory is skipped.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
