/*
 * String helpers: percent escaping and unescaping (%xx below 256, %uxxxx above), HTML entity
 * decoding, extension and host slicing, number parsing with defaults, charset re-decoding and a
 * Toast shortcut. The methods are independent and share no state.
 */
package com.zalrerex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {

    public static String changeBackSlash(String str) {
        // Doubles each backslash first, then turns newlines into spaces; e.g. a\b plus newline
        // plus c becomes a\\b c.
        return str.replace("\\", "\\\\").replaceAll("\n", " ");
    }

    /**
     * Ampersand entities are decoded before &lt; and &gt;, so "&amp;lt;" ends up as "<".
     */
    public static String changeChar(String str) {
        return str.replaceAll("&#38;", "&").replaceAll("&amp;", "&").replaceAll("&#38;", "&")
                .replaceAll("&lt;", "<").replaceAll("&gt;", ">");
    }

    public static String escape(String str) {
        StringBuffer buffer = new StringBuffer();
        // Reserves the worst case of six output chars (%uxxxx) per input char.
        buffer.ensureCapacity(6 * str.length());
        for (int i = 0; i < str.length(); i++) {
            // Works on UTF-16 code units; letters and digits pass through, including non-ASCII
            // ones such as 'é'.
            int ch = str.charAt(i);
            if ((Character.isDigit((char) ch)) || (Character.isLowerCase((char) ch))
                    || (Character.isUpperCase((char) ch))) {
                buffer.append((char) ch);
            } else if (ch < 256) {
                buffer.append("%");
                // Pads to two lowercase hex digits: newline (10) gives %0a, space gives %20.
                if (ch < 16)
                    buffer.append("0");
                buffer.append(Integer.toString(ch, 16));
            } else {
                buffer.append("%u");
                // Pads to four hex digits: 0x3a9 gives %u03a9 and 0x4e2d gives %u4e2d.
                if (ch < 0x1000)
                    buffer.append("0");
                buffer.append(Integer.toString(ch, 16));
            }
        }

        return buffer.toString();
    }

    /**
     * Returns the text from the last dot onward, so "a/b.mp4" gives ".mp4". Null or empty input,
     * or a path with no dot, gives null.
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path) || path.lastIndexOf(".") < 0) {
            return null;
        } else {
            return path.substring(path.lastIndexOf("."), path.length());
        }
    }

    public static float getFloat(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        } else {
            // Non-numeric text is not caught here; Float.parseFloat throws NumberFormatException.
            return Float.parseFloat(str);
        }
    }

    public static String getHost(String path) {
        String host = "";
        if (!TextUtils.isEmpty(path) && path.indexOf("://") >= 0 && path.indexOf(".com") > path.indexOf("://")) {
            host = path.substring(path.indexOf("://") + 3, path.indexOf(".com") + 4);
        }
        return host;
    }

    public static int getInt(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        } else {
            // Non-numeric or out-of-range text throws NumberFormatException.
            return Integer.parseInt(str);
        }
    }

    public static boolean isInteger(String str) {
        // The anchors make find() match the whole string: "+12" passes, "1.0" and "" do not, and
        // an overlong digit run still passes.
        return Pattern.compile("^[+-]?[0-9]+$").matcher(str).find();
    }

    public static boolean isJson(String json) {
        try {
            // Only a JSON object counts; a top-level array such as "[1]" is rejected.
            new JSONObject(json);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static String isoToGB(String str) {
        try {
            // Turns each char into one ISO-8859-1 byte and decodes those bytes as GB2312; any
            // exception makes the method return null.
            str = new String(str.getBytes("ISO_8859_1"), "GB2312");
            return str;
        } catch (Exception e) {
            str = null;
        }
        return str;
    }

    public static String isoToUTF(String str) {
        try {
            // Same byte reinterpretation as isoToGB, decoded as UTF-8; any exception returns null.
            str = new String(str.getBytes("ISO_8859_1"), "UTF-8");
            return str;
        } catch (Exception e) {
            str = null;
        }
        return str;
    }

    public static void tip(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static String unescape(String str) {
        StringBuffer buffer = new StringBuffer();
        buffer.ensureCapacity(str.length());
        for (int i = 0; i < str.length(); ) {
            int index = str.indexOf('%', i);
            // At a '%', a following 'u' means four hex digits (six chars in all), otherwise two
            // (three chars); index then points past the sequence.
            if (index == i) {
                int start;
                if (str.charAt(index + 1) == 'u') {
                    start = index + 2;
                    index += 6;
                } else {
                    start = index + 1;
                    index += 3;
                }
                // E.g. "%41" decodes to 'A' and "%u4e2d" to the char 0x4e2d; a sequence cut off by
                // the end of the string or holding non-hex text throws.
                buffer.append((char) Integer.parseInt(str.substring(start, index), 16));
            } else {
                if (index == -1) {
                    // No '%' remains: copy the rest and end the loop.
                    buffer.append(str.substring(i));
                    i = str.length();
                    continue;
                }
                // Copy the plain run up to the next '%', which the next pass decodes.
                buffer.append(str.substring(i, index));
            }
            i = index;
        }
        return buffer.toString();
    }
}
