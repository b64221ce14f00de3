/*
 * Declares an empty utility class with no members.
 */
package com.zenveria.media.common.utils;

public class ImageLoaderUtil {

}
