// Stand-in for the shop-account SDK's CallbackContext: no sign-in activity returns results here, so they are ignored.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
