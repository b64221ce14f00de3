/*
 * Callback for a list of keywords; KeywordPresenter passes null on failure.
 */
package com.zenveria.media.main.search.callback;

import java.util.List;

public interface KeywordListener {

    void onKeywords(List<String> keywords);
}
