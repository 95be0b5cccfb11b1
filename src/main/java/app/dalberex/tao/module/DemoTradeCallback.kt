package app.dalberex.tao.module

import android.util.Log
import android.widget.Toast
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback

/** Reports a trade page that could not be shown. */
class DemoTradeCallback : AlibcTradeCallback {
    override fun onFailure(code: Int, msg: String?) {
        Log.w("DemoTradeCallback", "trade failed: $code $msg")
        Toast.makeText(NineApplication.application, "$msg ($code)", Toast.LENGTH_SHORT).show()
    }
}
