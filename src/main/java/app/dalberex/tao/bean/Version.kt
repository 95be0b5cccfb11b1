/*
 * Holds a version response envelope whose nested DataBean carries the release's names, code,
 * changelog, URLs, checksum and size.
 */
package app.dalberex.tao.bean

data class Version (
    var data: DataBean? = null,
    var error_code: Int = 0,
    var msg: String? = null
) {
    /**
     * Omitted arguments give 0 for numbers, null for strings and false for isIsForce.
     */
    data class DataBean (
        var name: String? = null,
        var versionName: String? = null,
        var versionCode: Int = 0,
        var changelog: String? = null,
        var installUrl: String? = null,
        var updateUrl: String? = null,
        var md5: String? = null,
        var size: Int = 0,
        var isIsForce: Boolean = false
    )
}
