/*
 * Groups stateless Android helpers that the app calls from many places: view tweaks done by
 * reflection on support-library internals (bottom navigation shift mode, tab widths), soft
 * keyboard control, opening the dialer, finding and creating home-screen shortcuts, counting CPU
 * cores, splitting lists, text spans for hints and highlights, and reading package info. Each
 * helper takes everything it needs as arguments and keeps no state between calls, so the helpers
 * can be called in any order. The reflective helpers depend on the names of private fields inside
 * support-library classes.
 */
package app.dalberex.tao.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TabLayout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.dalberex.tao.R
import java.io.File
import java.io.FileFilter
import java.lang.reflect.Field
import java.util.Collections
import java.util.regex.Pattern

object CommonUtil {

    /**关闭BottomNavigationView的位移模式*/
    fun disableShiftMode(view: BottomNavigationView) {
        // Child 0 is cast to the menu view, and only NoSuchFieldException and
        // IllegalAccessException are caught below, so a failed cast reaches the caller.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            // mShiftingMode is private, so it is made accessible only for this single write, and
            // access is turned off again afterwards.
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            // Clearing the menu-level flag still leaves each item view's own shifting flag set, so
            // every item is cleared as well.
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShiftingMode(false)
                // set once again checked value, so view will be updated
                item.setChecked(item.itemData.isChecked)
            }
        } catch (e: NoSuchFieldException) {
            Log.e("BNVHelper", "Unable to get shift mode field", e)
        } catch (e: IllegalAccessException) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e)
        }

    }

    /**隐藏软键盘*/
    fun HideKeyboard(v: View) {
        //隐藏软键盘
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding is skipped when the input method manager is not active. The window token comes
        // from the view, so any attached view of that window works.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
        }
    }

    /**显示软键盘*/
    fun ShowKeyboard(v: View) {
        //显示软键盘
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example by
        // HideKeyboard.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)
    }

    /**拨号*/
    fun CallPhoneNumber(context: Context, phoneNumber: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNumber")
        intent.data = data
        // The activity starts only when something resolves the intent, which avoids
        // ActivityNotFoundException on devices without a dialer; in that case nothing happens.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**判断一下是否已经创建过快捷方式*/
    fun hasShortcut(context: Context): Boolean {
        var result = false
        val url: String

        // Devices at FROYO or newer are queried through the launcher2 settings provider, and older
        // ones through the original launcher provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            url = "content://com.android.launcher2.settings/favorites?notify=true"
        } else {
            url = "content://com.android.launcher.settings/favorites?notify=true"
        }

        val CONTENT_URI = Uri.parse(url)
        // A shortcut counts as present when any favorites row has a title equal to the app name
        // after trimming leading and trailing spaces and control characters.
        val cursor = context.contentResolver.query(CONTENT_URI, arrayOf("title", "iconResource"), "title=?", arrayOf(context.getString(R.string.app_name).trim { it <= ' ' }), null)
        if (cursor != null && cursor.count > 0) {
            result = true
        }
        // The cursor is closed whether or not a row matched, and a null cursor gives false.
        cursor?.close()
        return result
    }

    /**增加快捷方式*/
    fun addSelfShortcut(context: Context, cls: Class<*>) {
        // 创建快捷方式的Intent
        val shortcutIntent = Intent(context, cls)
        // MAIN plus LAUNCHER makes the shortcut start cls the same way a launcher icon does.
        shortcutIntent.action = Intent.ACTION_MAIN
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // 创建快捷方式的操作对象
        val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
        // 快捷方式增加的属性配置
        intent.putExtra("duplicate", false)
        // 快捷方式名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.resources.getString(R.string.app_name))
        // 携带的意图对象，用来启动程序
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
        // 快捷方式图标
        // 获取图标对象
        val iconRes = Intent.ShortcutIconResource.fromContext(context.applicationContext, R.mipmap.ic_launcher)
        // The icon is sent as a resource reference from the application context, not as a bitmap,
        // and the launcher that receives the broadcast builds the shortcut.
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes)
        // 广播发送intent
        context.sendBroadcast(intent)
    }

    /**
     * Counts entries under /sys/devices/system/cpu whose whole name is cpu followed by exactly one
     * digit, so cpu10 and higher are not counted. Any exception returns 4, including the
     * NullPointerException raised when the directory cannot be listed.
     */
    val numCores: Int
        get() {
            // 只统计 cpu0 ~ cpu9 这样的目录
            class CpuFilter : FileFilter {
                override fun accept(pathname: File): Boolean {
                    if (Pattern.matches("cpu[0-9]", pathname.name)) {
                        return true
                    }
                    return false
                }
            }
            try {
                val dir = File("/sys/devices/system/cpu/")
                val files = dir.listFiles(CpuFilter())
                return files.size
            } catch (e: Exception) {
                e.printStackTrace()
                //默认返回一个4核
                return 4
            }

        }

    /**
     * Splits target into two shuffled lists: the first holds the first ceil(size / quantity) items
     * and the second holds the rest. For example, with 10 items and quantity 3, 10 % 3 is 1, so
     * size is 4; items 0 to 3 move into picked and the other 6 stay in target. target is changed
     * in place and returned as the second element, and a quantity of 0 throws ArithmeticException.
     */
    fun <T> createList(target: MutableList<T>, quantity: Int): List<List<T>> {
        val list = ArrayList<List<T>>()
        // Empty input gives an empty result, and a single item is returned unshuffled as the only
        // list, which is target itself.
        if (target.isEmpty()) {
            return list
        }
        if (target.size == 1) {
            list.add(target)
            return list
        }
        val size: Int = if (target.size % quantity == 0) {
            target.size / quantity
        } else {
            target.size / quantity + 1
        }
        // Removing index 0 each time takes items in their original order while the rest shift
        // down.
        val picked: List<T> = (0 until size).map {
            target.removeAt(0)
        }
        Collections.shuffle(picked)
        Collections.shuffle(target)
        list.add(picked)
        list.add(target)
        return list
    }

    fun getVerName(context: Context): String {
        // Unlike getPackageInfo, this lets a NameNotFoundException reach the caller.
        return context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).versionName
    }

    fun setHint(view: EditText, hint: String, hintTextSize: Int) {
        val ss = SpannableString(hint)
        // The span covers the whole hint, so only the hint is resized; text typed into the field
        // keeps the view's own size.
        val ass = AbsoluteSizeSpan(hintTextSize, true)//设置字体大小 true表示单位是dp
        ss.setSpan(ass, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.hint = SpannedString(ss)
    }

    /**
     * 使一个字符串中的特定模式文本，突出显示（改变颜色）
     *
     * @param text    原始文本，如 "Hello world."
     * @param target  匹配的文本，如 "o"
     * @param color   高亮的字体颜色
     */
    fun highlight(text: String, target: String, color: Int): SpannableStringBuilder {
        val result = SpannableStringBuilder(text)
        // Pattern.quote makes target match literally, so characters such as . or * are not treated
        // as regex syntax. For "Hello world." and "o", the matches at 4..5 and 7..8 each get a
        // color span.
        val itemPattern = Pattern.compile(Pattern.quote(target))
        val itemMatcher = itemPattern.matcher(text)
        while (itemMatcher.find()) {
            // Each match needs a new span object, because attaching one span instance again only
            // moves it to the new range.
            val span = ForegroundColorSpan(color)
            result.setSpan(span,
                    itemMatcher.start(), itemMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    /***
     * 设置搜索页面头部的样式
     * @param context
     * @param tabs
     * @param marignDip 这个是tab左右的外边距
     */
    fun setIndicator(context: Context, tabs: TabLayout, marignDip: Float) {
        // Reads TabLayout's private mTabStrip, the LinearLayout holding the tab views, and then
        // each tab view's private mTextView. If mTabStrip is missing, the error is printed and
        // ll_tab stays null.
        val c = tabs.javaClass
        var tabStrip: Field? = null
        try {
            tabStrip = c.getDeclaredField("mTabStrip")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        tabStrip?.isAccessible = true
        var ll_tab: LinearLayout? = null
        try {
            ll_tab = tabStrip?.get(tabs) as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val margin = ScreenUtil.dp2px(context, marignDip)

        for (i in 0 until ll_tab!!.childCount) {
            val child = ll_tab.getChildAt(i)
            val field = child.javaClass.getDeclaredField("mTextView")
            field.isAccessible = true
            val mTextView = field.get(child) as TextView
            // Padding is cleared so that the width set below, plus the margins, decides how much
            // room each tab takes.
            child.setPadding(0, 0, 0, 0)
            //获取文字宽度
            var width = mTextView.width

            // A width of zero means the text view has not been measured yet, so the width is
            // estimated from the custom view's CheckBox text using the text view's paint, plus 40
            // pixels. This path needs each such tab to have a custom view containing
            // cb_search_tab.
            if (width == 0) {
                val paint = mTextView.paint
                val tab = tabs.getTabAt(i)
                val customView = tab?.customView
                val cb_search_tab = customView?.findViewById<View>(R.id.cb_search_tab) as CheckBox
                width = paint.measureText(cb_search_tab.text.toString()).toInt() + 40
            }
            // The WRAP_CONTENT width is replaced at once with the computed width; the height fills
            // the strip and the same margin goes on both sides.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.width = width
            params.leftMargin = margin
            params.rightMargin = margin
            child.layoutParams = params
            child.invalidate()

        }
    }

    fun getPackageInfo(context: Context) :PackageInfo?{
        try {
            // Returns null instead of throwing when the package is not found.
            return  context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

}
