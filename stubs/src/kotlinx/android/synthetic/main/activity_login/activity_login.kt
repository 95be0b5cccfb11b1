// Stand-in for kotlin-android-extensions' synthetic view properties of activity_login.xml
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import app.dalberex.tao.R

/**
 * Each access repeats findViewById and a missing view throws at once, whereas
 * kotlin-android-extensions caches views per activity and returns null.
 */
val Activity.btn_login: Button get() = findViewById<Button>(R.id.btn_login)!!
val Activity.code_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.code_layout)!!
val Activity.et_login_account: EditText get() = findViewById<EditText>(R.id.et_login_account)!!
val Activity.et_login_code: EditText get() = findViewById<EditText>(R.id.et_login_code)!!
val Activity.et_login_code_account: EditText get() = findViewById<EditText>(R.id.et_login_code_account)!!
val Activity.et_login_pwd: EditText get() = findViewById<EditText>(R.id.et_login_pwd)!!
val Activity.pwd_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.pwd_layout)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.tv_login_forget_pwd: TextView get() = findViewById<TextView>(R.id.tv_login_forget_pwd)!!
val Activity.tv_login_get_code: TextView get() = findViewById<TextView>(R.id.tv_login_get_code)!!
val Activity.tv_login_register: TextView get() = findViewById<TextView>(R.id.tv_login_register)!!
val Activity.type_layout: RadioGroup get() = findViewById<RadioGroup>(R.id.type_layout)!!
