// Stand-in for the Thinko (CIBN) player SDK's environment (com.selnofen.sdk.player). The SDK's
// service is not rebuilt: setting up and tearing down do nothing.
package com.selnofen.sdk.player;

import android.content.Context;

public class ThinkoEnvironment {
    public static void setUp(Context context) {
    }

    public static void tearDown() {
    }
}
