/*
 * Holds a color as three components from 0 to 255, read from and written to a "red,green,blue"
 * attribute and compared by their packed RGB value.
 */
package org.bravilor.model;

import android.content.Context;

import java.io.IOException;

import kr.norsalor.android.stack.helper.HashUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class ColorValue implements BlockValue {
    private int red, green, blue;

    public ColorValue(int rgb) {
        setRgb(rgb);
    }

    private ColorValue(ColorValue source) {
        red = source.red;
        green = source.green;
        blue = source.blue;
    }

    public ColorValue duplicate() {
        return new ColorValue(this);
    }

    /**
     * Splits the low 24 bits and ignores the top byte; for example, 0x336699 gives 51, 102 and
     * 153.
     */
    public void setRgb(int rgb) {
        red = (rgb >> 16) & 0xFF;
        green = (rgb >> 8) & 0xFF;
        blue = rgb & 0xFF;
    }

    @Override
    public void load(Context context, XmlPullParser xpp) {
        String color = xpp.getAttributeValue(null, "color");
        if (color == null)
            return;
        // A missing attribute or fewer than three parts leaves the color unchanged, and any parts
        // beyond the third are ignored.
        String[] list = color.split(",");
        if (list == null || list.length < 3)
            return;
        try {
            // Each part is masked to 0 to 255, so 300 becomes 44 and -1 becomes 255; a part that
            // is not a number stops parsing there, so "10,x,5" changes only red.
            red = Integer.parseInt(list[0]) & 0xFF;
            green = Integer.parseInt(list[1]) & 0xFF;
            blue = Integer.parseInt(list[2]) & 0xFF;
        } catch (NumberFormatException e) { }
    }

    @Override
    public void save(XmlSerializer xs) throws IOException {
        xs.attribute("http://www.w3.org/2001/XMLSchema-instance",
                "type", HashUtils.typeTag(this));
        xs.attribute(null, "color",
                getText());
    }

    @Override
    public boolean sameValue(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ColorValue))
            return false;
        return getRgb() == ((ColorValue) o).getRgb();
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    /**
     * Packs the components back into one int, reversing setRgb for values within 24 bits.
     */
    public int getRgb() {
        return red << 16 | green << 8 | blue;
    }

    @Override
    public String getText() {
        return red + "," + green + "," + blue;
    }

    @Override
    public BlockValue copyValue() {
        return duplicate();
    }
}
