package org.bravilor.app.core.script.model.control;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import kr.norsalor.android.stack.helper.XmlAttributes;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.scripts.BrickView;

import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.Countable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Abstract base class for blocks that contain two child blocks.
 * 
 * Composite blocks hold two child containers, which allows for structures
 * like conditional branches (if/then/else).
 */
public abstract class CompositeBlock extends ControlBlock implements Countable {
    /**
     * Always exactly two containers, created or copied in the constructors and never replaced, so
     * the other methods index 0 and 1 without null checks.
     */
    private final ContainerBlock[] children = new ContainerBlock[2];

    /**
     * Creates a new composite block with two empty child containers.
     * 
     * @param ctx Context for the block
     * @param module Module the block belongs to
     */
    protected CompositeBlock(Context ctx, Stage module) {
        super(ctx, module);
        for (int i = 0; i < children.length; i++) {
            ContainerBlock container = new ContainerBlock(ctx, module);
            children[i] = container;
            // Each container gets this block as its data, so lookups that go through a container's
            // data reach this block.
            container.setData(this);
        }
    }

    /**
     * Copy constructor that creates a duplicate of another composite block.
     * 
     * @param other The composite block to copy from
     */
    protected CompositeBlock(CompositeBlock other) {
        super(other);
        for (int i = 0; i < children.length; i++) {
            // Each branch is deep-copied and re-parented to the new block, so the copy shares no
            // containers with the original.
            ContainerBlock duplicate = other.children[i].duplicate();
            children[i] = duplicate;
            duplicate.setData(this);
        }
    }

    /**
     * Loads the composite block and its children from XML.
     * 
     * @param ctx Context for the block
     * @param xml XML parser to read from
     * @param module Module the block belongs to
     */
    @Override
    public void load(Context ctx, XmlPullParser xml, Stage module) throws IOException,
            XmlPullParserException {
        int x = XmlAttributes.getIntAttribute(xml, "x", 0);
        setLocationX(x);
        int y = XmlAttributes.getIntAttribute(xml, "y", 0);
        setLocationY(y);
        // The loop stops once the depth falls below the depth of the first event after the start
        // tag, so it reads only this block's own subtree.
        int type = xml.next();
        int currentDepth = xml.getDepth();
        int position = 0;
        int dataIndex = 0;
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String tag = xml.getName();
                if ("blocks".equalsIgnoreCase(tag)) {
                    // The first two "blocks" elements fill branches 0 and 1 in document order; any
                    // further ones are skipped.
                    if (position < children.length) {
                        children[position].load(ctx, xml, module);
                        position++;
                    }
                } else if ("data".equalsIgnoreCase(tag)) {
                    if (dataIndex < getSlotCount()) {
                        // readChild returns the next slot index, which keeps "data" elements
                        // filling slots in order until getSlotCount is reached.
                        dataIndex = readChild(ctx, xml, module, dataIndex);
                    }
                }
            }
            type = xml.next();
            int nextDepth = xml.getDepth();
            if (nextDepth < currentDepth) {
                break;
            }
        }
    }

    /**
     * Collects named elements in the composite block and its children.
     * 
     * @param names List to collect names in
     */
    @Override
    public void collectName(ArrayList names) {
        super.collectName(names);
        for (ContainerBlock child : children) {
            child.collectName(names);
        }
    }

    /**
     * Prepares the composite block and its children for execution.
     * 
     * @param player Player to prepare for
     */
    @Override
    public void prepare(Player player) {
        super.prepare(player);
        for (ContainerBlock child : children) {
            child.prepare(player);
        }
    }

    /**
     * Sets the view for the composite block and its children.
     * 
     * @param view View to set
     */
    @Override
    public void setView(BrickView view) {
        super.setView(view);
        for (ContainerBlock child : children) {
            child.setView(view);
        }
    }

    /**
     * Saves the composite block and its children to XML.
     * 
     * @param xml XML serializer to save to
     */
    @Override
    public void save(XmlSerializer xml) throws IOException {
        super.save(xml);
        // Both branches are always written, even empty ones, so that load can assign them back by
        // position.
        for (ContainerBlock currentChild : children) {
            xml.startTag(null, "blocks");
            currentChild.save(xml);
            xml.endTag(null, "blocks");
        }
    }

    /**
     * Checks if the composite block or any of its children match the given name.
     * 
     * @param name Name to search for
     * @return true if either the composite block itself or any of its children 
     *         match the name, false otherwise
     */
    @Override
    public boolean matchesName(String name) {
        boolean isMatch;
        if (super.matchesName(name))
            isMatch = true;
        else {
            isMatch = false;
            for (ContainerBlock child : children) {
                if (child.matchesName(name)) {
                    isMatch = true;
                    break;
                }
            }
        }
        return isMatch;
    }

    /**
     * Transfers elements to another list.
     * 
     * @param source First source list
     * @param target Second target list
     */
    @Override
    public void transfer(ArrayList source, ArrayList target) {
        super.transfer(source, target);
        for (ContainerBlock child : children) {
            child.transfer(source, target);
        }
    }

    /**
     * Resets the count for the composite block and its children.
     * 
     * @param player Player whose run is reset
     */
    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        for (ContainerBlock child : children) {
            child.resetCount(player);
        }
    }

    /**
     * Redraws the composite block and its children.
     * 
     * @param focused Whether the block is drawn highlighted
     */
    @Override
    public void redraw(boolean focused) {
        super.redraw(focused);
        for (ContainerBlock child : children) {
            child.redraw(focused);
        }
    }

    /**
     * Checks if the composite block and its children are equivalent to another block.
     * 
     * @param other Block to compare against
     * @return true if both children are equivalent, false otherwise
     */
    @Override
    public boolean isEquivalent(Object other) {
        boolean isSame = false;
        if (super.isEquivalent(other)) {
            // The cast relies on super.isEquivalent returning true only for a CompositeBlock.
            CompositeBlock otherComposite = (CompositeBlock) other;
            // Both branches are held to the same test.
            if (children[0].isEquivalent(otherComposite.getBlock(0))
                    && children[1].isEquivalent(otherComposite.getBlock(1)))
                isSame = true;
        }
        return isSame;
    }

    /**
     * Gets the total block count from both child containers.
     * 
     * @return Sum of the block counts of both child containers
     */
    @Override
    public int getBlockCount() {
        // The count covers only the two branches; this block itself is not added.
        return children[0].getBlockCount() + children[1].getBlockCount();
    }

    /**
     * Sets the animating state for the composite block and its children.
     * 
     * @param animating Whether the composite block should be animating
     */
    @Override
    public void setAnimating(boolean animating) {
        super.setAnimating(animating);
        for (ContainerBlock child : children) {
            child.setAnimating(animating);
        }
    }

    /**
     * Notifies the composite block and its children when execution stops.
     * 
     * @param player Player that stopped
     */
    @Override
    public void onStop(Player player) {
        super.onStop(player);
        for (ContainerBlock child : children) {
            child.onStop(player);
        }
    }

    /**
     * Marks this block as repeatable and passes the value on to its children.
     * 
     * @param value Whether the children should be repeatable
     */
    @Override
    public void setRepeatable(boolean value) {
        // This block is always marked repeatable, whatever the argument; only the children receive
        // the given value.
        super.setRepeatable(true);
        for (ContainerBlock child : children) {
            child.setRepeatable(value);
        }
    }

    /**
     * Gets a child block at the specified index.
     * 
     * @param index Index of the child block to retrieve (0 or 1)
     * @return The child block at the specified index, or null if the index is invalid
     */
    public ContainerBlock getBlock(int index) {
        // Returns null for any index other than 0 or 1.
        return (index >= 0 && index < this.children.length) ? this.children[index] : null;
    }

    /**
     * Finds the next block to be executed in this composite block's structure.
     * 
     * @return the first child block that has an executable block,
     *         or null if none of the children have executable blocks
     */
    @Override
    public Block findNext() {
        Block executable = null;
        // Branch 0 is searched first, so a result from branch 0 wins over one from branch 1.
        for (ContainerBlock child : this.children) {
            executable = child.findNext();
            if (executable != null) {
                break;
            }
        }
        return executable;
    }
}
