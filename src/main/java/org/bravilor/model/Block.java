/*
 * Holds the shared state of a script block: an id, a position, an enabled flag, a parent link in
 * data, and two parallel input arrays, where values keep plain inputs and slots can override them
 * with nested value blocks. Subclasses size both arrays with allocateSlots. load then reads the x
 * and y attributes and fills successive "data" children through readChild, and save writes the
 * type, position and each present input back in the same form. prepare clears the repeat counter
 * and highlight and recurses into nested blocks before a run. redraw posts a RedrawTask so the
 * view's highlight changes on the handler's thread.
 */
package org.bravilor.model;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

import kr.norsalor.android.stack.helper.HashUtils;
import kr.norsalor.android.stack.helper.XmlAttributes;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.scripts.BrickView;

import org.a.b.a.a.help.Stage;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class Block {
    private final int blockId;
    private Handler handler;
    /**
     * animating, repeatable and repeatCount together decide what tryRepeat returns.
     */
    private boolean animating;
    private boolean repeatable;
    private int repeatCount;
    private int locationX, locationY;
    private boolean enabled = true;
    /**
     * Parent link: readChild sets it to the enclosing block and BlockList sets it on each child it
     * adds; for a BlockList itself it holds the owning script.
     */
    private Object data;
    /**
     * values holds the stored inputs read from plain data children, and slots may hold a nested
     * block per index that takes precedence over the input; allocateSlots gives both arrays the
     * same length.
     */
    private BlockValue[] values, slots;
    /**
     * Set through setView and read again by RedrawTask at the moment it runs.
     */
    BrickView view;

    protected Block(Context context, int blockId) {
        this.blockId = blockId;
    }

    /**
     * Used by subclasses to copy: it carries the id, position and enabled state, and copies each
     * value and slot through copyValue, keeping null entries null; animating, repeat state, data,
     * view and handler start at their defaults on the copy.
     */
    protected Block(Block source) {
        enabled = true;
        blockId = source.blockId;
        locationX = source.locationX;
        locationY = source.locationY;
        int n = source.values == null ? 0 : source.values.length;
        // An empty or missing source array stays null here, so the bounds checks in the accessors
        // treat it as empty.
        values = n <= 0 ? null : new BlockValue[n];
        for (int i = 0; i < n; ++i)
            values[i] = source.values[i] == null ? null
                    : source.values[i].copyValue();
        n = source.slots == null ? 0 : source.slots.length;
        slots = n <= 0 ? null : new BlockValue[n];
        for (int i = 0; i < n; ++i)
            slots[i] = source.slots[i] == null ? null : source.slots[i]
                    .copyValue();
        enabled = source.enabled;
    }

    /**
     * Created on first use; new Handler() binds to the looper of the calling thread, so the first
     * redraw must come from a thread that has one.
     */
    private Handler getHandler() {
        if (handler == null)
            handler = new Handler();
        return handler;
    }

    /**
     * Reads one "data" child into slot index and returns the next slot index; it advances when
     * the child is skipped, and a child that fails to load ends the load with an error.
     */
    protected int readChild(Context context, XmlPullParser xpp, Stage stage,
            int index) throws XmlPullParserException {
        // The type reads as package:Class; for example org.bravilor.model:IntValue has the prefix
        // org.bravilor.model and counts as a plain value, compared without regard to case.
        String xsiType = xpp.getAttributeValue(
                "http://www.w3.org/2001/XMLSchema-instance", "type");
        // A missing type attribute, or one without a colon, makes the prefix test below throw, and
        // that lands in the catch.
        try {
            // plain values fill the stored input, any other type is a nested block
            if (BlockValue.class.getPackage().getName()
                    .equalsIgnoreCase(xsiType.substring(0,
                            xsiType.lastIndexOf(':')))) {
                // A plain value is loaded into the stored input at this index, not into the slot;
                // if no input was set there, the child is passed over but still uses up the index.
                BlockValue value = getValue(index);
                if (value != null)
                    value.load(context, xpp);
            } else {
                // The class is looked up without running its static initializers.
                Class<?> c = Class.forName(xsiType.replace(':', '.'), false,
                        Block.class.getClassLoader());
                // Only a type that is both a Block and a BlockValue can be placed in a slot; any
                // other class is skipped.
                if (!Block.class.isAssignableFrom(c)
                        || !BlockValue.class.isAssignableFrom(c))
                    return index + 1;
                Constructor<?> cst = c.getConstructor(Context.class,
                        Stage.class);
                Object o = cst.newInstance(context, stage);
                if (o instanceof Block && o instanceof BlockValue) {
                    Block block = (Block) o;
                    // The nested block is put in the slot and linked to this block as its data
                    // before its own load reads its content from the same parser.
                    setSlot(index, (BlockValue) block);
                    block.setData(this);
                    block.load(context, xpp, stage);
                }
            }
        } catch (Exception e) {
            throw new XmlPullParserException("value " + xsiType + " not loaded", xpp, e);
        }
        return index + 1;
    }

    public abstract Block copy();

    public void setLocationX(int l) {
        locationX = l;
    }

    /**
     * A missing array or an out-of-range index is ignored without any error.
     */
    protected void setInput(int index, BlockValue value) {
        if (values != null && index >= 0 && index < values.length)
            values[index] = value;
    }

    /**
     * Children other than "data" are skipped, and "data" children past getSlotCount are ignored,
     * so allocateSlots must run before load for any input to be read.
     */
    public void load(Context context, XmlPullParser xpp, Stage stage)
            throws IOException, XmlPullParserException {
        loadPosition(xpp);
        int sl = 0;
        // depth is taken from the first event after the start tag, and the loop stops once the
        // parser climbs above it, which keeps reading inside this element.
        int event = xpp.next(), depth = xpp.getDepth();
        // An element without children ends at once; reading on would take in its siblings.
        if (event == XmlPullParser.END_TAG)
            return;
        while (event != XmlPullParser.END_DOCUMENT) {
            if ((event == XmlPullParser.START_TAG)
                    && "data".equalsIgnoreCase(xpp.getName())
                    && (sl < getSlotCount()))
                sl = readChild(context, xpp, stage, sl);
            event = xpp.next();
            if (xpp.getDepth() < depth)
                break;
        }
    }

    public void setData(Object o) {
        data = o;
    }

    /**
     * Adds this block's type name only if it is not already in the list.
     */
    public void collectName(ArrayList<String> names) {
        String name = getTypeName();
        if (!names.contains(name))
            names.add(name);
    }

    /**
     * Clears the repeat counter and the highlight, then prepares every nested block held in a
     * slot; plain stored inputs need no preparation.
     */
    public void prepare(Player player) {
        resetCount(player);
        redraw(false);
        if (slots == null)
            return;
        for (int i = 0; i < slots.length; ++i)
            if (slots[i] instanceof Block)
                ((Block) slots[i]).prepare(player);
    }

    public void setView(BrickView v) {
        view = v;
    }

    protected void loadPosition(XmlPullParser xpp) {
        setLocationX(XmlAttributes.getIntAttribute(xpp, "x", 0));
        setLocationY(XmlAttributes.getIntAttribute(xpp, "y", 0));
    }

    /**
     * Writes the type and position as attributes of the element the caller opened, then one "data"
     * element per index. Because getSlot falls back to the stored input, a plain value is written
     * where no nested block is set, and indexes with neither are left out.
     */
    public void save(XmlSerializer xs) throws IOException {
        xs.attribute("http://www.w3.org/2001/XMLSchema-instance",
                "type", HashUtils.typeTag(this));
        xs.attribute(null, "x",
                String.valueOf(locationX));
        xs.attribute(null, "y",
                String.valueOf(locationY));
        int n = getSlotCount();
        for (int i = 0; i < n; ++i) {
            BlockValue value = getSlot(i);
            if (value == null)
                continue;
            xs.startTag(null, "data");
            value.save(xs);
            xs.endTag(null, "data");
        }
    }

    public void setEnabled(boolean v) {
        enabled = v;
    }

    public boolean matchesName(String name) {
        return name.equals(getTypeName());
    }

    /**
     * Two lists match when they are the same object, or have equal sizes and each pair in order is
     * identical, both null, or equivalent by isEquivalent.
     */
    protected boolean sameChildren(ArrayList<Block> ca, ArrayList<Block> cb) {
        if (ca == cb)
            return true;
        int n = ca.size();
        if (n != cb.size())
            return false;
        for (Iterator<Block> ia = ca.iterator(), ib = cb.iterator(); ia
                .hasNext() && ib.hasNext();) {
            Block a = ia.next(), b = ib.next();
            if (a == b)
                continue;
            // A null entry matches only another null entry.
            if (a == null ? b != null : !a.isEquivalent(b))
                return false;
        }
        return true;
    }

    public int getBlockId() {
        return blockId;
    }

    protected BlockValue getValue(int index) {
        return values == null || index < 0 || index >= values.length ? null
                : values[index];
    }

    /**
     * Copies this block into collector when its type name is wanted and then removes the name, so
     * each listed name yields one copy; with names [x], two blocks of type x give a single copy.
     */
    public void transfer(ArrayList<String> names, ArrayList<Block> collector) {
        String name = getTypeName();
        if (names.contains(name)) {
            collector.add(copy());
            names.remove(name);
        }
    }

    public void resetCount(Player player) {
        repeatCount = 0;
    }

    public abstract String getTypeName();

    public int getLocationX() {
        return locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    /**
     * Does nothing until a view is attached; otherwise the highlight change is posted to the
     * handler instead of being applied on the calling thread.
     */
    public void redraw(boolean focused) {
        if (view != null)
            getHandler().post(new RedrawTask(this, focused));
    }

    /**
     * other must be an instance of this block's class, and every slot, read through getSlot with
     * its fallback to the stored input, must have the same value.
     */
    public boolean isEquivalent(Object other) {
        if (this == other)
            return true;
        if (!getClass().isInstance(other))
            return false;
        for (int i = 0, n = getSlotCount(); i < n; ++i)
            if (!getSlot(i).sameValue(((Block) other).getSlot(i)))
                return false;
        return true;
    }

    /**
     * Replaces both arrays with n empty entries, dropping any inputs or nested blocks set before.
     */
    protected void allocateSlots(int n) {
        values = new BlockValue[n];
        slots = new BlockValue[n];
    }

    public void setLocationY(int l) {
        locationY = l;
    }

    public void setAnimating(boolean b) {
        animating = b;
    }

    /**
     * The default finishes in one step; returning false makes an enclosing BlockList stay on this
     * block.
     */
    public boolean canContinue(Player player) {
        return true;
    }

    public Object getData() {
        return data;
    }

    public Block findNext() {
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // at most 20 repeats until resetCount is called
    protected boolean tryRepeat() {
        // All three conditions must hold: after 20 successful calls the 21st returns false, and a
        // block that is not animating or not repeatable never repeats.
        boolean b = animating && repeatable && repeatCount < 20;
        if (b)
            repeatCount++;
        return b;
    }

    /**
     * Clears the playing highlight once the run stops.
     */
    public void onStop(Player player) {
        redraw(false);
    }

    public void setRepeatable(boolean b) {
        repeatable = b;
    }

    // a slot without its own value falls back to the stored input
    public BlockValue getSlot(int index) {
        if (slots == null || index < 0 || index >= slots.length)
            return null;
        BlockValue value = slots[index];
        return value == null ? getValue(index) : value;
    }

    /**
     * After clearing, getSlot returns the stored input for that index again.
     */
    public void clearSlot(int index) {
        if (slots != null && index >= 0 && index < slots.length)
            slots[index] = null;
    }

    public void setSlot(int index, BlockValue value) {
        if (slots != null && index >= 0 && index < slots.length)
            slots[index] = value;
    }

    public int getSlotCount() {
        return slots == null ? 0 : slots.length;
    }
}
