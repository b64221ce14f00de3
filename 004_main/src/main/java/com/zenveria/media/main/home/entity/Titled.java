/*
 * Lets any type supply a title, as HomeEntry does from its JSON.
 */
package com.zenveria.media.main.home.entity;

public interface Titled {
    String getTitle();
}
