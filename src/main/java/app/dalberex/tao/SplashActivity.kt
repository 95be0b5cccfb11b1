/*
 * Splash screen that makes the status and navigation bars translucent, registers itself with
 * AppManager, creates a home-screen shortcut once, then asks LoginPresenter for version info. The
 * presenter answers through the getVersion callback, which compares the server's versionCode with
 * the installed one. A newer server version opens a dialog: OK opens the install URL and exits the
 * app, and Cancel continues to MainActivity. Otherwise MainActivity opens after a short delay.
 * Both dialog buttons store the "firstCreate" preference as true.
 */
package app.dalberex.tao

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.ImageView

import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version
import app.dalberex.tao.contract.LoginContract
import app.dalberex.tao.module.AppManager
import app.dalberex.tao.module.Constant
import app.dalberex.tao.presenter.LoginPresenter
import app.dalberex.tao.util.CommonUtil
import app.dalberex.tao.util.PreferencesUtil
import app.dalberex.tao.views.EmptyView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.AlertDialogBuilder
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity(), LoginContract.View {

    override fun loginByCode(t: Result) {
        TODO("not implemented")
    }

    override fun getCode(t: CodeResult) {
        TODO("not implemented")
    }

    override fun login(t: Result) {
        TODO("not implemented")
    }

    override fun register(t: Result) {
        TODO("not implemented")
    }

    override fun forgetPwd(t: Result) {
        TODO("not implemented")
    }

    override fun getCategory(t: Category) {
    }

    /**
     * The view interface's emptyview is backed by the lazily created etView.
     */
    override val emptyview: EmptyView
        get() = etView

    private var position = 0
    /**
     * Read from preferences once, on first access, so a later save in this activity does not
     * change the cached value.
     */
    private val isFirstCreate by lazy { PreferencesUtil.getData(this, "firstCreate", false) as Boolean }
    private val etView: EmptyView by lazy { EmptyView(this) }
    private val loginPresenter: LoginPresenter by lazy { LoginPresenter(this) }

    override fun getVersion(t: Version) {
        val info = CommonUtil.getPackageInfo(this@SplashActivity)
        // Navigation or the dialog happens only when the installed package info could be read.
        if (info != null) {
            //没有更新就直接进入主页面
            if (t.data != null && t.data!!.versionCode > info.versionCode) {
                showAlertDialog(t)
            } else {
                // MainActivity starts 800 ms later, without blocking the main thread meanwhile.
                Handler().postDelayed({
                startActivity<MainActivity>()
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                finishActivity()
                }, 800)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent bar flags exist from API 19 (KitKat) onward, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // Registering here lets AppManager.AppExit in the update dialog close this activity too.
        AppManager.addActivity(this)

        // Set on every creation of the splash screen, before the version request is sent.
        Constant.FIRST_CREATE = true
        initData()
    }

    override fun initData() {
        // The shortcut is added only when the flag is unset and no shortcut is found. If one
        // already exists, the flag stays false and the check repeats on the next launch.
        val hasCreateShortCut = PreferencesUtil.getData(this, "createShortCut", false) as Boolean
        // isFinishing skips the shortcut work if the activity is already closing.
        if (!isFinishing && !hasCreateShortCut) {
            if (!CommonUtil.hasShortcut(this)) {
                CommonUtil.addSelfShortcut(this@SplashActivity, SplashActivity::class.java)
                PreferencesUtil.saveData(this, "createShortCut", true)
            }
        }

        // The reply comes back asynchronously through getVersion, which decides where to go next.
        loginPresenter.getVersion(1)
    }

    private fun getImageView(id: Int): ImageView {
        val view = ImageView(this)
        Glide.with(this)
                .load(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view)
        return view
    }

    @SuppressLint("CommitPrefEdits")
    private fun showAlertDialog(t: Version) {

        val builder = AlertDialogBuilder(this)
        builder.title("提示")
        // Safe calls mean missing version fields appear in the message as the text "null".
        builder.message("最新版本为${t.data?.versionName},是否更新？\n更新内容:${t.data?.changelog}")
        builder.okButton {
            // The preference is written only when it was false when first read.
            if (!isFirstCreate) {
                PreferencesUtil.saveData(this@SplashActivity, "firstCreate", true)
            }
            val uri = Uri.parse(t.data?.installUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            builder.dismiss()
            // The app exits after handing the install URL to another app, so the old version does
            // not keep running behind it.
            AppManager.AppExit()
        }
        builder.cancelButton {
            if (!isFirstCreate) {
                PreferencesUtil.saveData(this@SplashActivity, "firstCreate", true)
            }
            // Cancel follows the same transition as the no-update path, but without the delay.
            startActivity<MainActivity>()
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            finishActivity()
            builder.dismiss()
        }
        builder.show()
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause so the analytics session covers the time the splash
        // screen is shown.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
