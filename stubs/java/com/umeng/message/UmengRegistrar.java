// Stand-in for Umeng push: with no push server this device is never registered, so its
// registration id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
