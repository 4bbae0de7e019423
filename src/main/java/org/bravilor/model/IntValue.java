/*
 * Holds one int input, stored in a "values" attribute and duplicated through copy or copyValue.
 */
package org.bravilor.model;

import android.content.Context;

import java.io.IOException;

import kr.norsalor.android.stack.helper.HashUtils;
import kr.norsalor.android.stack.helper.XmlAttributes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class IntValue implements NumberValue {
    private int value;

    public IntValue(int v) {
        value = v;
    }

    private IntValue(IntValue source) {
        value = source.value;
    }

    public IntValue copy() {
        return new IntValue(this);
    }

    public void setNumber(int v) {
        value = v;
    }

    @Override
    public void load(Context context, XmlPullParser xpp) {
        // A missing attribute gives 0, the default passed here.
        value = XmlAttributes.getIntAttribute(xpp,
                "values", 0);
    }

    @Override
    public void save(XmlSerializer xs) throws IOException {
        xs.attribute("http://www.w3.org/2001/XMLSchema-instance",
                "type", HashUtils.typeTag(this));
        xs.attribute(null, "values", getText());
    }

    /**
     * Equal only to another IntValue holding the same number; other NumberValue types never match.
     */
    @Override
    public boolean sameValue(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof IntValue))
            return false;
        return value == ((IntValue) o).getNumber();
    }

    @Override
    public int getNumber() {
        return value;
    }

    @Override
    public String getText() {
        return "" + value;
    }

    @Override
    public BlockValue copyValue() {
        return copy();
    }
}
