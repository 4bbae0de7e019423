/*
 * Contract for a block input: load from and save to XML attributes, copy, compare by content, and
 * give display text.
 */
package org.bravilor.model;

import android.content.Context;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public interface BlockValue {
    void load(Context context, XmlPullParser xpp);

    void save(XmlSerializer xs) throws IOException;

    BlockValue copyValue();

    boolean sameValue(Object o);

    String getText();
}
