/*
 * A single static helper that builds on URLEncoder's form encoding and then undoes where it
 * differs from encodeURIComponent.
 */
package net.lanritor.base_module.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLEncodeUtils {

    /**
     * 与JavaScript的encodeURIComponent相同:除 A-Z a-z 0-9 - _ . ! ~ * ' ( ) 外都编码
     */
    public static String encodeURIComponent(String s) {
        try {
            // URLEncoder writes spaces as + and escapes ! ' ( ) ~; a literal + in the input is
            // already %2B, so replacing + afterwards touches only spaces. Example: "a b!(x)"
            // becomes "a+b%21%28x%29" and then "a%20b!(x)". A null s throws NullPointerException.
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 is reported as unsupported; the input is then returned
            // unencoded.
            return s;
        }
    }
}
