/*
 * Keeps an ordered list of child blocks and runs them in turn: prepare points current at the first
 * child, and canContinue advances through the children while each reports it is done, moving the
 * highlight from one child to the next. Loading creates a child for each "blocks" element by
 * reflection and reads "data" elements into slots, while saving writes one "blocks" element per
 * child. Name collection, transfer, animation, stop and findNext are passed on to the children.
 * getBlockCount totals them recursively, and the list's own data is its BlockScript owner.
 */
package org.bravilor.model;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import kr.norsalor.android.stack.helper.HashUtils;
import kr.norsalor.android.stack.helper.XmlAttributes;
import kr.norsalor.android.stack.mini.Player;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.Stage;
import org.bravilor.app.core.script.model.control.CompositeBlock;
import org.bravilor.app.core.script.model.control.ContainerBlock;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class BlockList extends Block implements Countable {
    public BlockList(Context context, Stage stage) {
        // Every list gets block id 100.
        super(context, 100);
    }

    /**
     * Makes a deep copy: each child is copied through its own copy and attached to the new list by
     * addChild.
     */
    private BlockList(BlockList source) {
        super(source);
        for (Block child : source.children)
            addChild(child.copy());
    }

    @Override
    public Block copy() {
        return duplicate();
    }

    /**
     * current is the child now running and index is its position; prepare resets both and
     * nextChild advances them.
     */
    private Block current;
    private int index;
    private final ArrayList<Block> children = new ArrayList<Block>();

    /**
     * A null child or one already contained is ignored; an index outside 0 to size-1 appends, so
     * inserting at size also appends.
     */
    public void insertChild(int index, Block child) {
        if (child == null || children.contains(child))
            return;
        child.setData(this);
        if (index >= 0 && index < children.size())
            children.add(index, child);
        else
            children.add(child);
    }

    @Override
    public void load(Context context, XmlPullParser xpp, Stage stage)
            throws IOException, XmlPullParserException {
        setLocationX(XmlAttributes.getIntAttribute(xpp, "x", 0));
        setLocationY(XmlAttributes.getIntAttribute(xpp, "y", 0));
        int sl = 0;
        int event = xpp.next(), depth = xpp.getDepth();
        // An empty list ends at once; reading on would take in its siblings.
        if (event == XmlPullParser.END_TAG)
            return;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = xpp.getName();
                if ("blocks".equalsIgnoreCase(tag)) {
                    String xsiType = xpp
                            .getAttributeValue(
                                    "http://www.w3.org/2001/XMLSchema-instance",
                                    "type");
                    try {
                        // A type that is not a Block fails asSubclass, and any failure ends the
                        // load with an error.
                        Class<?> c = Class.forName(xsiType.replace(':', '.'),
                                false, Block.class.getClassLoader())
                                .asSubclass(Block.class);
                        Constructor<?> cst = c.getConstructor(Context.class,
                                Stage.class);
                        Block block = (Block) cst.newInstance(context, stage);
                        // The child is attached to this list, which sets its data, before its own
                        // load reads its content from the parser.
                        addChild(block);
                        block.load(context, xpp, stage);
                    } catch (Exception e) {
                        throw new XmlPullParserException("block " + xsiType + " not loaded", xpp, e);
                    }
                } else if ("data".equalsIgnoreCase(tag)
                        && (sl < getSlotCount()))
                    sl = readChild(context, xpp, stage, sl);
            }
            event = xpp.next();
            if (xpp.getDepth() < depth)
                break;
        }
    }

    @Override
    public void collectName(ArrayList<String> names) {
        for (Block child : children)
            child.collectName(names);
    }

    /**
     * Resets the run position to the first child, or to null for an empty list, and prepares every
     * child.
     */
    @Override
    public void prepare(Player player) {
        current = null;
        index = 0;
        if (getChildCount() > 0)
            current = getChild(0);
        for (Block child : children)
            child.prepare(player);
    }
    
    /**
     * Writes only the type attribute and one "blocks" element per child, each filled by that
     * child's own save.
     */
    @Override
    public void save(XmlSerializer xs) throws IOException {
        xs.attribute("http://www.w3.org/2001/XMLSchema-instance",
                "type", HashUtils.typeTag(this));
        for (Block child : children) {
            xs.startTag(null, "blocks");
            child.save(xs);
            xs.endTag(null, "blocks");
        }
    }
    
    @Override
    public boolean matchesName(String name) {
        for (Block child : children) {
            if (child.matchesName(name))
                return true;
        }
        return false;
    }

    /**
     * Appends each child that is not already present and sets its data to this list; a null
     * collection does nothing.
     */
    public void addChildren(ArrayList<Block> collection) {
        if (collection != null) {
            for (Block child : collection) {
                if (children.contains(child))
                    continue;
                child.setData(this);
                children.add(child);
            }
        }
    }
    
    @Override
    public void transfer(ArrayList<String> names, ArrayList<Block> collector) {
        for (Block child : children)
            child.transfer(names, collector);
    }

    /**
     * Appends at the end and sets the child's data to this list; null and duplicate children are
     * ignored.
     */
    public void addChild(Block child) {
        if (child == null || children.contains(child))
            return;
        child.setData(this);
        children.add(child);
    }

    /**
     * Only the first child's highlight changes.
     */
    @Override
    public void redraw(boolean focused) {
        if (getChildCount() > 0)
            getChild(0).redraw(focused);
    }

    /**
     * Lists must also hold equivalent children in the same order; super has already checked that
     * other is a BlockList before the cast.
     */
    @Override
    public boolean isEquivalent(Object other) {
        return super.isEquivalent(other)
                && sameChildren(children, ((BlockList) other).getChildren());
    }

    /**
     * Counts the direct children and adds each Countable child's own count; for example, two
     * children where one is a list of three give 2 + 3 = 5.
     */
    @Override
    public int getBlockCount() {
        int n = children.size();
        for (Block child : children) {
            if (child instanceof Countable)
                n += ((Countable) child).getBlockCount();
        }
        return n;
    }

    public int indexOf(Block child) {
        return child == null ? -1 : children.indexOf(child);
    }

    /**
     * Removes every element equal to one in collection; the removed children keep their data link
     * to this list.
     */
    public void removeChildren(ArrayList<Block> collection) {
        if (collection != null)
            children.removeAll(collection);
    }

    @Override
    public void setAnimating(boolean b) {
        for (Block child : children)
            child.setAnimating(b);
    }

    // runs the children one after another while the player keeps playing
    @Override
    public boolean canContinue(Player player) {
        // For children A, B and C: when A finishes, its highlight clears and B becomes current and
        // highlighted. If B then returns false, the method returns false with B still current, so
        // the next call resumes at B. After C finishes, nextChild gives null and the list returns
        // true. The loop also ends with true when the player stops playing, leaving current where
        // it was.
        Block block = current;
        if (block == null)
            return true;
        while (player.isPlaying()) {
            if (!block.canContinue(player))
                return false;
            block.redraw(false);
            block = current = nextChild();
            if (block == null)
                return true;
            block.redraw(true);
        }
        return true;
    }

    /**
     * Returns the same object as the inherited data link, cast to BlockScript through getOwner.
     */
    @Override
    public Object getData() {
        return getOwner();
    }

    @Override
    public void onStop(Player player) {
        for (Block child : children)
            child.onStop(player);
    }

    /**
     * Each child is made repeatable, except that a child directly followed by a ContainerBlock or
     * CompositeBlock is turned off again. When canRepeat is false and this list is last in its
     * script, the final child is turned off too. For example, [A, container, B] leaves A off and
     * the others on, and B is also off when canRepeat is false.
     */
    @Override
    public void setRepeatable(boolean canRepeat) {
        Block last = null;
        for (Block child : children) {
            child.setRepeatable(true);
            if ((child instanceof ContainerBlock || child instanceof CompositeBlock)
                    && last != null)
                last.setRepeatable(false);
            last = child;
        }
        if (!canRepeat) {
            int n = getChildCount();
            last = n > 0 ? getChild(n - 1) : null;
            if (last != null && isLast(last))
                last.setRepeatable(false);
        }
    }

    /**
     * True only when this list is the last one in its owner and child is in the final position; an
     * owner must be set, since getOwner is called first.
     */
    public boolean isLast(Block child) {
        return getOwner().isLast(this)
                && indexOf(child) == getChildCount() - 1;
    }

    /**
     * An out-of-range index gives null, which is how nextChild signals the end of the list.
     */
    public Block getChild(int index) {
        return index < 0 || index >= children.size() ? null : children
                .get(index);
    }

    @Override
    public String getTypeName() {
        return "";
    }

    /**
     * Returns the first non-null result from the children, in order.
     */
    @Override
    public Block findNext() {
        for (Block child : children) {
            Block next = child.findNext();
            if (next != null)
                return next;
        }
        return null;
    }

    /**
     * Casts the data link, so the data set on a list must be a BlockScript or null.
     */
    public BlockScript getOwner() {
        return (BlockScript) super.getData();
    }

    public BlockList duplicate() {
        return new BlockList(this);
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Returns the live list, so changes made through it skip the linking that addChild does.
     */
    public ArrayList<Block> getChildren() {
        return children;
    }

    /**
     * Increments before reading, so after prepare the first call gives the second child.
     */
    protected Block nextChild() {
        return getChild(++index);
    }
}
