/*
 * Selects one Choice from a list by position. The position is what gets loaded, saved and
 * compared, while getSelectedValue and getText read the chosen Choice's index and label.
 */
package org.bravilor.model;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import kr.norsalor.android.stack.helper.HashUtils;
import kr.norsalor.android.stack.helper.XmlAttributes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class OptionListValue implements BlockValue {
    private int selected;
    /**
     * Copies made by duplicate share this same list object with their source.
     */
    private final ArrayList<Choice> options;

    public OptionListValue(ArrayList<Choice> choices) {
        if (choices == null)
            options = new ArrayList<Choice>();
        else
            options = choices;
    }

    private OptionListValue(OptionListValue source) {
        selected = source.selected;
        options = source.options;
    }

    public OptionListValue duplicate() {
        return new OptionListValue(this);
    }

    /**
     * An out-of-range position is ignored and the previous selection is kept; the selection starts
     * at 0.
     */
    public void setSelected(int item) {
        if (item >= 0 && item < options.size())
            selected = item;
    }

    @Override
    public void load(Context context, XmlPullParser xpp) {
        // A missing attribute asks for position 0, which setSelected refuses only when the list is
        // empty.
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
        if (!(o instanceof OptionListValue))
            return false;
        // Compares positions only, not the options behind them.
        return getSelected() == ((OptionListValue) o).getSelected();
    }

    public int getSelected() {
        return selected;
    }

    public ArrayList<Choice> getOptions() {
        return options;
    }

    /**
     * Maps the position to the Choice's own index: for options (5, "a") and (9, "b") with position
     * 1, this gives 9 and getText gives "b"; an empty list gives 0.
     */
    public int getSelectedValue() {
        return selected >= 0 && selected < options.size() ? options
                .get(selected).getIndex() : 0;
    }

    @Override
    public String getText() {
        return selected >= 0 && selected < options.size() ? options
                .get(selected).getLabel() : "";
    }

    @Override
    public BlockValue copyValue() {
        return duplicate();
    }
}
