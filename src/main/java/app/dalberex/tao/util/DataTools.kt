/*
 * Keeps the signed-in user's token and id in companion fields and also stores them in the default
 * shared preferences. bindUser writes both the cache and the preferences. The currentUser and
 * currentUserID getters return the cached value when it is non-empty, otherwise they read the
 * preferences and return an empty string when nothing is stored. isLogin reads the preferences on
 * every call, while setToken writes only the preferences and blanks the cached token, so later
 * currentUser reads return the new value.
 */
package app.dalberex.tao.util

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import app.dalberex.tao.module.NineApplication

class DataTools  {
    companion object {

        /**
         * Keys under which the token and id are stored in the default preferences.
         */
        private var CURRENT_USER_TOKEN = "CURRENT_USER_TOKEN"
        private var CURRENT_USER_ID = "CURRENT_USER_ID"
        private var CURRENT_USER_NAME = "CURRENT_USER_NAME"
        private var CURRENT_USER_PHONE = "CURRENT_USER_PHONE"

        /**
         * In-memory copies set by bindUser; when one is null or empty, its getter falls back to
         * the preferences.
         */
        private var TOKEN: String? = null

        private var USERID: String? = null

    /*
    获取当前用户Token
     */
    val currentUser: String
        get() {
            // TextUtils.isEmpty treats null and empty alike, so a blanked TOKEN also causes a
            // preference read, and that result is not written back into TOKEN.
            if (TextUtils.isEmpty(TOKEN)) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(NineApplication.application)
                val token = preferences.getString(CURRENT_USER_TOKEN, null)
                return if (token == null) "" else token
            }

            return TOKEN.toString()
        }
    /*
        获取当前用户ID
         */
    val currentUserID: String
        get() {
            if (TextUtils.isEmpty(USERID)) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(NineApplication.application)
                val userId = preferences.getString(CURRENT_USER_ID, null)
                return if (userId == null) "" else userId
            }
            return USERID.toString()
        }

        /**
         * apply writes to disk in the background, but the in-memory preferences update at once, so
         * isLogin sees the token right away.
         */
        fun bindUser(context: Context, token: String, userId: String) {
            TOKEN = token
            USERID = userId
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putString(CURRENT_USER_TOKEN, TOKEN)
                    .putString(CURRENT_USER_ID, USERID)
                    .apply()
        }

        /*
    判断用户是否登录了APP
     */
        fun isLogin(): Boolean {
            val preferences = PreferenceManager.getDefaultSharedPreferences(NineApplication.application)

            val token = preferences.getString(CURRENT_USER_TOKEN, null)

            // A missing or empty stored token means the user is not logged in.
            return !TextUtils.isEmpty(token)
        }

        fun setToken(token: String) {
            // Blanking the cache instead of caching token makes currentUser read the value just
            // saved.
            TOKEN = ""
            PreferenceManager
                    .getDefaultSharedPreferences(NineApplication.application)
                    .edit()
                    .putString(CURRENT_USER_TOKEN, token)
                    .apply()
        }
    }
}
