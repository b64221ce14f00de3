/*
 * Contract for grid decorations: each row holds TOTALSPAN spans, each item claims a share through
 * getSpanSize, and offsets and heights are computed per item.
 */
package com.zenveria.media.library.decoration.de;

import android.graphics.Rect;
import android.view.View;

import com.zenveria.media.library.decoration.info.DecorationInfo;

public interface Decoration {

    int TOTALSPAN = 60;

    void add(DecorationInfo info);

    int getSpanSize(DecorationInfo info);

    int getHeight(View view, DecorationInfo info);

    void getItemOffsets(Rect outrect, DecorationInfo info);

    int getLineCount();

    boolean isAnchor();
}
