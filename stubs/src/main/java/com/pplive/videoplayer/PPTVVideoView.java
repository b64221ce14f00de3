// Stand-in for the PPTV player SDK's video view (com.pplive.videoplayer). The SDK's player is not
// rebuilt, so the view shows nothing and reports no position.
package com.pplive.videoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public class PPTVVideoView extends FrameLayout {
    public PPTVVideoView(Context context) {
        super(context);
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }
}
