package app.dalberex.tao.module

object Constant {
    var SCREEN_WIDTH = 0
    var SCREEN_HEIGHT = 0
    /** Set by the splash; the first home page to load clears it. */
    var FIRST_CREATE = false

    const val MAIN_ACTIVITY = "app.dalberex.tao.MainActivity"
    const val SPLASH_ACTIVITY = "app.dalberex.tao.SplashActivity"
    const val SEARCH_ACTIVITY = "app.dalberex.tao.SearchActivity"

    // RxBus tags (BaseEvent.msgWhat)
    const val TAG_LOGIN_SUCCESS = 1
    const val TAG_PRODUCT_CATEGORY = 2

    /** Backend and item-description API; the system properties point them elsewhere (tests, the start command). */
    val BASE_URL: String get() = System.getProperty("tao.base.url") ?: "http://api.shop.example/v1/"
    val DESC_URL: String get() = System.getProperty("tao.desc.url") ?: "http://api.shop.example/desc/"
}
