/*
 * Keeps the running Application in a static once onCreate runs, so code without a Context, like
 * SharePreferencesUtil, can use it.
 */
package app.dalberex.tao.module

import android.app.Application

class NineApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        lateinit var application: NineApplication
    }
}
