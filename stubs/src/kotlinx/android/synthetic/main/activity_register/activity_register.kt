// Stand-in for kotlin-android-extensions' synthetic view properties of activity_register.xml
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.dalberex.tao.R

/**
 * The lookup is not cached and throws when the view is missing; the plugin caches it and returns
 * null.
 */
val Activity.btn_register: Button get() = findViewById<Button>(R.id.btn_register)!!
val Activity.et_register_code: EditText get() = findViewById<EditText>(R.id.et_register_code)!!
val Activity.et_register_phone: EditText get() = findViewById<EditText>(R.id.et_register_phone)!!
val Activity.et_register_pwd: EditText get() = findViewById<EditText>(R.id.et_register_pwd)!!
val Activity.tv_register_get_code: TextView get() = findViewById<TextView>(R.id.tv_register_get_code)!!
