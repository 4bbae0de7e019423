/*
 * Selects one string from a list by position; the position is what gets loaded, saved and
 * compared, and getText returns the chosen string.
 */
package org.bravilor.model;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import kr.norsalor.android.stack.helper.HashUtils;
import kr.norsalor.android.stack.helper.XmlAttributes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class StringListValue implements BlockValue {
    private int selected;
    /**
     * Shared with every copy made by duplicate.
     */
    private final ArrayList<String> options;

    public StringListValue(ArrayList<String> choices) {
        if (choices == null)
            options = new ArrayList<String>();
        else
            options = choices;
    }

    private StringListValue(StringListValue source) {
        selected = source.selected;
        options = source.options;
    }

    public StringListValue duplicate() {
        return new StringListValue(this);
    }

    /**
     * A position outside the list is ignored, so an empty list always stays at 0 and a load with
     * an out-of-range number keeps the previous choice.
     */
    public void setSelected(int item) {
        if (item >= 0 && item < options.size())
            selected = item;
    }

    @Override
    public void load(Context context, XmlPullParser xpp) {
        setSelected(XmlAttributes.getIntAttribute(xpp,
                "values", 0));
    }

    @Override
    public void save(XmlSerializer xs) throws IOException {
        xs.attribute("http://www.w3.org/2001/XMLSchema-instance",
                "type", HashUtils.typeTag(this));
        xs.attribute(null, "values",
                String.valueOf(selected));
    }

    @Override
    public boolean sameValue(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof StringListValue))
            return false;
        // Two values match when their positions match, even if their option lists differ.
        return getSelected() == ((StringListValue) o).getSelected();
    }

    public int getSelected() {
        return selected;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    @Override
    public String getText() {
        // For options [low, high] and position 1, the text is "high".
        return selected >= 0 && selected < options.size() ? options
                .get(selected) : "";
    }

    @Override
    public BlockValue copyValue() {
        return duplicate();
    }
}
