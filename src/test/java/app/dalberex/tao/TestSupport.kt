package app.dalberex.tao

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the stub server once and points the app's base URLs at it, before Constant is first read. */
object TestServer {
    val server: StubServer = StubServer.start(0).also {
        System.setProperty("tao.base.url", it.baseUrl())
        System.setProperty("tao.desc.url", it.descUrl())
    }
}

/** Runs the main looper until [done] holds: network answers come back on the main thread. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Lets the main looper and the app's background work run for [ms] milliseconds. */
fun settle(ms: Long) {
    val end = System.currentTimeMillis() + ms
    waitUntil(ms + 1000) { System.currentTimeMillis() >= end }
}
