/*
 * Reads an integer attribute that has no namespace from an XmlPullParser. It falls back to
 * defValue for a null parser or name, a missing attribute or unparsable text, e.g. "12" gives 12
 * and "12dp" gives defValue.
 */
package kr.norsalor.android.stack.helper;

import org.xmlpull.v1.XmlPullParser;

public final class XmlAttributes {

    public static int getIntAttribute(XmlPullParser parser, String name,
            int defValue) {
        if (parser == null || name == null) {
            return defValue;
        }
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return defValue;
        }
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
        return result;
    }
}
