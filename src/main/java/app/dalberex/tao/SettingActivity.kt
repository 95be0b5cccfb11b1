/*
 * Shows the size of the app's cache and the build version on a settings screen, and lets the user
 * clear the caches. Cache measuring and cleaning both run on a background thread through Anko's
 * doAsync, and each hands its result back to the main thread with uiThread before touching views.
 * A click on the clean row shows a processing dialog, clears the internal and external caches,
 * then hides the dialog, shows a toast and blanks the size label.
 */
package app.dalberex.tao

import android.os.Bundle
import android.widget.Toast

import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.util.CommonUtil
import app.dalberex.tao.util.DataCleanManager
import app.dalberex.tao.views.EmptyView

import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SettingActivity : BaseActivity() {

    val emptyview by lazy {
        EmptyView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_setting)
    }

    override fun initData() {
        doAsync {
            // Only the internal cacheDir is measured, although the clean action also clears the
            // external cache.
            val fileSize = DataCleanManager.getFolderSize(cacheDir)
            val cacheSize = DataCleanManager.getFormatSize(fileSize)
            uiThread {
                tv_setting_cache.text = cacheSize
            }
        }

        tv_setting_version.text = ("Build Version " + CommonUtil.getVerName(this))

        layout_setting_clean.setOnClickListener {
            // The dialog opens before the background work starts and is closed in the uiThread
            // block below, once both clean calls have returned.
            emptyview.showProcessingDialog()

            doAsync {
                DataCleanManager.cleanInternalCache(this@SettingActivity)
                DataCleanManager.cleanExternalCache(this@SettingActivity)
                uiThread {
                    emptyview.hideProcessingDialog()
                    Toast.makeText(this@SettingActivity, R.string.clean_success, Toast.LENGTH_SHORT).show()
                    // The label is blanked rather than measured again after cleaning.
                    tv_setting_cache.text = ""
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause below so the analytics session spans the visible time
        // of this screen.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
