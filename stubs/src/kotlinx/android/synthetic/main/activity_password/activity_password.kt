// Stand-in for kotlin-android-extensions' synthetic view properties of activity_password.xml
package kotlinx.android.synthetic.main.activity_password

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.dalberex.tao.R

/**
 * Throws on a missing view, unlike the plugin's cached lookup, which returns null.
 */
val Activity.btn_forget_pwd: Button get() = findViewById<Button>(R.id.btn_forget_pwd)!!
val Activity.et_forget_pwd_phone: TextView get() = findViewById<TextView>(R.id.et_forget_pwd_phone)!!
val Activity.et_forget_pwd_pwd: EditText get() = findViewById<EditText>(R.id.et_forget_pwd_pwd)!!
