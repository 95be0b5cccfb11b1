// Stand-in for kotlin-android-extensions' synthetic view properties of header_brand.xml
package kotlinx.android.synthetic.main.header_brand.view

import android.support.v7.widget.RecyclerView
import android.view.View
import app.dalberex.tao.R

val View.recyclerview_header_brand: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerview_header_brand)!!
