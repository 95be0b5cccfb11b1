// Stand-in for kotlin-android-extensions' synthetic view properties of activity_search.xml
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.widget.EditText
import android.widget.GridLayout
import app.dalberex.tao.R

val Activity.et_search: EditText get() = findViewById<EditText>(R.id.et_search)!!
val Activity.flowlayout: GridLayout get() = findViewById<GridLayout>(R.id.flowlayout)!!
