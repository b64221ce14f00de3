/*
 * Strategy contract for stepping through items, loading the list, and reacting to clicks.
 */
package com.zenveria.media.library.decoration.refresh;

import com.zenveria.media.library.decoration.bean.Bean;

import java.util.List;

public interface Refresh {
    int checkNext(int i);

    void initData(List<? extends Bean> l);

    void onClick();
}
