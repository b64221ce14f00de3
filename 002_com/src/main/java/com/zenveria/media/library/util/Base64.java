package com.zenveria.media.library.util;

import java.nio.charset.Charset;

public class Base64 {

    /**
     * Decodes URL-safe Base64 text to a UTF-8 string; text that is not Base64 comes back as is.
     */
    public static String decodeUrl(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new String(android.util.Base64.decode(str, android.util.Base64.URL_SAFE), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return str;
        }
    }
}
