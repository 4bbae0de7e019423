/*
 * Shows one script block as a brick in a workspace and lets stacks of bricks be dragged, dropped
 * and rearranged. Bricks form a doubly linked chain through prevBrickView and nextBrickView, each
 * with a nesting depth. Most stack walks start at a brick and follow next links while each visited
 * brick is at least as deep as the starting one. Most of them also stop at the first brick whose
 * tag is not an enabled Block. During a drag, updateDragPosition writes the dragged stack's top
 * point and continuation point into the event, findDropTarget tests those points against this
 * brick and records dropPosition 1 (above) or 2 (below), and onDrop rewrites the block model
 * before moveBrick relinks the chain and the workspace children. The edge drawable and the playing
 * indicator are chosen by comparing this brick's depth-extended width with the widths of its
 * neighbours.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsalor.android.stack.drag.DragController;
import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.drag.DragSource;
import kr.norsalor.android.stack.drag.DropTargetFinder;
import kr.norsalor.android.stack.drag.DropTarget;
import kr.norsalor.android.stack.drag.DropTargetProvider;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.BlocksPalette;
import kr.norsalor.android.stack.widget.DisplayScaler;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.Block;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.ContainerBlock;
import org.example.blocks.eyes.EyeBlock;
import org.example.blocks.eyes.EyeTurnOnBlock;
import org.example.blocks.motion.BackwardBlock;
import org.example.blocks.motion.DriveBlock;
import org.example.blocks.motion.ForwardBlock;
import org.example.blocks.motion.HelloBlock;
import org.lorberia.sound.SoundBlockBase;
import org.lorberia.sound.ToneBlock;
import org.a.b.a.a.help.Stage;

/**
 * A brick that is both a drop target and a provider of drop targets. Its stack is this brick plus
 * the following bricks at equal or greater depth. findDropTarget first defers to
 * findChildDropTarget and only then offers itself.
 */
public class BrickView extends BaseBrickView implements DropTargetProvider,
        DropTarget {

    /**
     * Marker shown when a drop would land above this brick. It is bound in onFinishInflate and
     * checked for null at each use, so a layout without it still works.
     */
    private View highlightTop;

    /**
     * Marker shown under this brick for a below drop, but only when no visible brick follows.
     * Otherwise the next brick's top marker is used instead.
     */
    private View highlightBottom;

    /**
     * Link to the brick above in the chain; null for the head of a chain, which is what
     * isConnectable and the above-drop test rely on.
     */
    private BrickView prevBrickView;

    /**
     * Link to the brick below. moveBrick updates both this link and the partner's prevBrickView so
     * the chain stays consistent in both directions.
     */
    private BrickView nextBrickView;

    /**
     * Nesting level. Multiplied by Workspace.MIN_BRICK_WIDTH it gives the pixel indent, and stack
     * walks compare it to decide where a stack ends.
     */
    private int depth;

    /**
     * When true nothing may attach below this brick: terminator drawables are used, and a stack
     * ending here gets no continuation point in updateDragPosition.
     */
    private boolean terminator;

    /**
     * Drawable resource id picked by applyPlayingBackground and handed to the workspace indicator
     * by setPlayingHighlight.
     */
    private int playingBrickIndicator;

    /**
     * Inflation constructor; the highlight child views are looked up later in onFinishInflate,
     * once the children exist.
     */
    public BrickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a brick for a block from R.layout.block_brick. Inflating with attachToRoot false lets
     * parent supply layout params without adding the view, so the caller decides where it goes.
     * The cast requires the layout root to be a BrickView.
     */
    public static BrickView create(LayoutInflater inflater, ViewGroup parent,
            Block block) {
        BrickView brickView = (BrickView) inflater.inflate(
                R.layout.block_brick, parent, false);
        brickView.bindBlock(inflater, block);
        return brickView;
    }

    /**
     * Sets the label from the block's runtime type, then runs setupView, which here also points
     * the block back at this brick.
     */
    private void bindBlock(LayoutInflater inflater, Block block) {
        Resources res = getResources();
        String text = "";
        // Family types are tested first and the concrete subtype inside. A block of an unlisted
        // family, or an unlisted subtype of a listed one, keeps the empty label text.
        if (block instanceof DriveBlock) {
            if (block instanceof HelloBlock) {
                text = res.getString(R.string.block_hello);
            } else if (block instanceof ForwardBlock) {
                text = res.getString(R.string.block_move_forward);
            } else if (block instanceof BackwardBlock) {
                text = res.getString(R.string.block_move_backward);
            }
        } else if (block instanceof EyeBlock) {
            if (block instanceof EyeTurnOnBlock) {
                text = res.getString(R.string.block_turn_eyes_on);
            }
        } else if (block instanceof SoundBlockBase) {
            if (block instanceof ToneBlock) {
                text = res.getString(R.string.block_beep);
            }
        }

        TextView label = (TextView) findViewById(R.id.label);
        label.setText(text);
        setupView(block);
    }

    /**
     * Fills in depth 0 for any missing neighbour. applyBackground reads a neighbour's depth only
     * when that neighbour is non-null, so the 0 never reaches a width comparison.
     */
    private void refreshBackground(BrickView startBrickView,
            BrickView prevBrickView, BrickView nextBrickView) {
        applyBackground(startBrickView,
                startBrickView == null ? 0 : startBrickView.getDepth(),
                prevBrickView, prevBrickView == null ? 0 : prevBrickView
                        .getDepth(), nextBrickView,
                nextBrickView == null ? 0 : nextBrickView.getDepth());
    }

    // Inserts this brick and the movable bricks below it at the given child index
    private void addToWorkspace(Workspace workspace, int index, int newDepth) {
        // A null workspace makes the whole insertion a no-op, leaving depths unchanged.
        if (workspace == null) {
            return;
        }
        DragController dragController = workspace.getDragController();
        // The stack bound is captured once, before any offsetDepth call. Each brick is tested
        // before it is shifted. Example: this at depth 2, newDepth 0, chain depths 2, 3, 2, 1: the
        // first three move to 0, 1, 0 and the depth-1 brick ends the walk.
        int depth = this.depth;
        int offset = newDepth - depth;
        int childCount = workspace.getChildCount();
        // An out-of-range index appends at the end; attachToWorkspaceAt returns the next index, so
        // each brick lands right after the previous one.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        BrickView brickView = this;
        // Only bricks reachable through getMovableNextBrickView are moved, so a following brick
        // without an enabled Block tag ends the walk even if it is deeper.
        while (brickView != null && depth <= brickView.getDepth()) {
            index = brickView.attachToWorkspaceAt(workspace, index);
            brickView.setOnLongClickListener(workspace);
            brickView.offsetDepth(offset);
            // Bricks that can find nested drop targets are registered with the drag controller so
            // they hear drag events while in the workspace.
            if (brickView instanceof DropTargetFinder) {
                dragController.addDragListener(brickView);
            }
            brickView = brickView.getMovableNextBrickView();
        }
    }

    /**
     * Same walk as the indexed insertion but appends each brick with attachToWorkspace. attachTo
     * uses it with depth 0, and moveBrick uses it for drops above a brick.
     */
    private void layoutInWorkspace(Workspace workspace, int newDepth) {
        if (workspace == null) {
            return;
        }
        DragController dragController = workspace.getDragController();
        int depth = this.depth;
        int offset = newDepth - depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            brickView.attachToWorkspace(workspace);
            brickView.setOnLongClickListener(workspace);
            brickView.offsetDepth(offset);
            if (brickView instanceof DropTargetFinder) {
                dragController.addDragListener(brickView);
            }
            brickView = brickView.getMovableNextBrickView();
        }
    }

    /**
     * Indent in pixels for a depth, for example depth 3 gives three times
     * Workspace.MIN_BRICK_WIDTH.
     */
    private int depthToPixels(int depth) {
        return Workspace.MIN_BRICK_WIDTH * depth;
    }

    /**
     * Shifts the nesting level only; the view's position is not touched here.
     */
    private void offsetDepth(int offset) {
        this.depth += offset;
    }

    // dropPosition: 1 = above this brick, 2 = below this brick
    private void showHighlight(int dropPosition) {
        switch (dropPosition) {
        case 1:
            if (highlightTop != null) {
                highlightTop.setVisibility(View.VISIBLE);
            }
            break;
        case 2:
            // For a drop below, the line is drawn on the top edge of the next visible brick when
            // one exists, so it appears between the two bricks. Only the last visible brick uses
            // its own bottom marker.
            BrickView nextBrickView = getVisibleNextBrickView();
            if (isNullNext(nextBrickView)) {
                if (highlightBottom != null) {
                    highlightBottom.setVisibility(View.VISIBLE);
                }
            } else {
                nextBrickView.showHighlight(1);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Uses the nearest visible neighbours rather than the raw links, so bricks that are not
     * VISIBLE do not shape this brick's edges. A missing neighbour gets depth 0, which
     * applyBackground never reads.
     */
    private void refreshVisibleBackground() {
        BrickView visiblePrevBrickView = getVisiblePrevBrickView();
        BrickView visibleNextBrickView = getVisibleNextBrickView();
        int prevDepth = visiblePrevBrickView == null ? 0 : visiblePrevBrickView.getDepth();
        int nextDepth = visibleNextBrickView != null ? visibleNextBrickView.getDepth() : 0;
        applyBackground(this, depth, visiblePrevBrickView, prevDepth, visibleNextBrickView, nextDepth);
    }

    /**
     * Clears this brick's markers and also the next visible brick's, because showHighlight with
     * position 2 may have lit that brick's top marker.
     */
    private void hideHighlights() {
        hideHighlight();
        final BrickView nextBrickView = getVisibleNextBrickView();
        if (nextBrickView != null) {
            nextBrickView.hideHighlight();
        }
    }

    private void hideHighlight() {
        if (highlightTop != null) {
            highlightTop.setVisibility(View.GONE);
        }
        if (highlightBottom != null) {
            highlightBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the Block tags of this brick's stack in chain order, for onDrop to move into another
     * holder. A null list or a non-editable starting brick adds nothing.
     */
    public void collectTags(ArrayList<Block> blocks) {
        if (blocks == null || !isEditable()) {
            return;
        }
        int depth = this.depth;
        BrickView brickView = this;
        // Bricks without a tag are passed over without ending the walk.
        while (brickView != null && depth <= brickView.getDepth()) {
            Block itemTag = (Block) brickView.getTag();
            if (itemTag != null) {
                blocks.add(itemTag);
            }
            // On reaching a ControlTopBrickView the walk jumps to its bottom brick and then
            // advances from there. The top's tag is added, but neither the bricks in between nor
            // the bottom brick itself are added. A null bottom brick ends the walk.
            if (brickView instanceof ControlTopBrickView) {
                brickView = ((ControlTopBrickView) brickView)
                        .getBottomBrickView();
            }
            if (brickView == null) {
                return;
            }
            brickView = brickView.getMovableNextBrickView();
        }
    }

    /**
     * Picks this brick's edge drawable from the neighbours' presence and their depth-extended
     * widths. A neighbour narrower than this brick gives the normal edge on that side; an equal or
     * wider one gives a matching edge. Example with effective widths 200 and a 20-pixel depth
     * step: next at depth 1 measures 220 against 200 for this brick at depth 0, so top_top is
     * used. The terminator choice comes from this brick, not from the brickView argument.
     */
    protected void applyBackground(BrickView brickView, int brickDepth,
            BrickView prevBrickView, int prevDepth, BrickView nextBrickView,
            int nextDepth) {
        LinearLayout layout = getBlockLayout();
        // Without the block layout no background is set, and the playing indicator is not
        // recomputed either.
        if (layout == null) {
            return;
        }
        boolean terminator = isTerminator();

        // Cases in order: no neighbours; next only (top shapes); prev only (bottom shapes); both
        // neighbours (middle shapes, two comparisons).
        if (prevBrickView == null) {
            if (nextBrickView == null) {
                layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_normal_normal
                        : R.drawable.bg_block_brick_normal_normal);
            } else {
                int nextWidth = nextBrickView.getExtendedWidth(nextDepth);
                int currentWidth = brickView.getExtendedWidth(brickDepth);
                if (nextWidth < currentWidth) {
                    layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_top_normal
                            : R.drawable.bg_block_brick_top_normal);
                } else {
                    layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_top_top
                            : R.drawable.bg_block_brick_top_top);
                }
            }
        } else {
            if (nextBrickView == null) {
                int prevWidth = prevBrickView.getExtendedWidth(prevDepth);
                int currentWidth = brickView.getExtendedWidth(brickDepth);
                if (prevWidth < currentWidth) {
                    layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_bottom_normal
                            : R.drawable.bg_block_brick_bottom_normal);
                } else {
                    layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_bottom_bottom
                            : R.drawable.bg_block_brick_bottom_bottom);
                }
            } else {
                int currentWidth = brickView.getExtendedWidth(brickDepth);
                int prevWidth = prevBrickView.getExtendedWidth(prevDepth);
                int nextWidth = nextBrickView.getExtendedWidth(nextDepth);

                if (prevWidth < currentWidth) {
                    if (nextWidth < currentWidth) {
                        layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_middle_normal
                                : R.drawable.bg_block_brick_middle_normal);
                    } else {
                        layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_middle_top
                                : R.drawable.bg_block_brick_middle_top);
                    }
                } else {
                    if (nextWidth < currentWidth) {
                        layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_middle_bottom
                                : R.drawable.bg_block_brick_middle_bottom);
                    } else {
                        layout.setBackgroundResource(terminator ? R.drawable.bg_block_brick_terminator_middle_middle
                                : R.drawable.bg_block_brick_middle_middle);
                    }
                }
            }
        }
        // After the drawable is set it is loaded, the visual state is reset to 0, and the playing
        // indicator is recomputed from the same inputs so both shapes agree.
        loadBackground();
        updateState(0);
        applyPlayingBackground(brickView, brickDepth, prevBrickView, prevDepth,
                nextBrickView, nextDepth);
    }

    /**
     * Public form of the stack insertion. Unlike the indexed form it advances with
     * getNextBrickView, so bricks with a disabled or non-Block tag are moved too, as long as they
     * are deep enough.
     */
    @Override
    public void addToWorkspace(Workspace workspace, int newDepth) {
        if (workspace == null) {
            return;
        }
        DragController dragController = workspace.getDragController();
        int depth = this.depth;
        int offset = newDepth - depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            brickView.attachToWorkspace(workspace);
            brickView.setOnLongClickListener(workspace);
            brickView.offsetDepth(offset);
            if (brickView instanceof DropTargetFinder) {
                dragController.addDragListener(brickView);
            }
            // Note that offsetDepth offsets the depth, not the position
            brickView = brickView.getNextBrickView();
        }
    }

    /**
     * Relinks the chain and the workspace children after onDrop has updated the model; brickView
     * is the stack head that moves next to this brick.
     */
    protected void moveBrick(Workspace workspace, BrickView brickView,
            BrickView paletteBrickView, int dropPosition) {
        if (workspace == null || brickView == null) {
            return;
        }

        // Position 1 puts the stack above this brick, and any other value puts it below. Example
        // for above: chain P, S…T, N with S…T moved onto X gives P linked to N, S with no previous
        // brick, and T linked to X.
        final boolean before = (dropPosition == 1);
        if (before) {
            BrickView currPrevBrickView = brickView.getPrevBrickView();
            // The moved stack runs from brickView to its last movable brick, and the brick after
            // that is where the old chain resumes.
            BrickView lastBrickView = brickView.getLastBrick();
            BrickView currNextBrickView = lastBrickView.getNextBrickView();
            if (currPrevBrickView != null) {
                currPrevBrickView.setNextBrickView(currNextBrickView);
            }
            if (currNextBrickView != null) {
                currNextBrickView.setPrevBrickView(currPrevBrickView);
            }
            brickView.setPrevBrickView(null);
            lastBrickView.setNextBrickView(this);
            setPrevBrickView(lastBrickView);
            // The stack's views are removed and laid out again at this brick's depth. getDropDepth
            // returns this brick's depth here.
            brickView.removeStackFromWorkspace(workspace);
            brickView.layoutInWorkspace(workspace, getDropDepth(1));
        } else {
            BrickView currPrevBrickView = brickView.getPrevBrickView();
            BrickView lastBrickView = brickView.getLastBrick();
            BrickView currNextBrickView = lastBrickView.getNextBrickView();
            // Removal comes before this brick's child index is read, so the removed views cannot
            // shift the insertion index.
            brickView.removeStackFromWorkspace(workspace);
            int targetPosition = workspace.indexOfChild(this) + 1;
            int targetDepth = getDropDepth(2);
            brickView.addToWorkspace(workspace, targetPosition, targetDepth);
            if (currPrevBrickView != null) {
                currPrevBrickView.setNextBrickView(currNextBrickView);
            }
            if (currNextBrickView != null) {
                currNextBrickView.setPrevBrickView(currPrevBrickView);
            }
            // nextBrickView is read after the old neighbours are rejoined. If the stack sat
            // directly below this brick, this brick's next is already the stack's old follower,
            // and the stack is spliced back into the same place.
            BrickView targetNextBrickView = nextBrickView;
            brickView.setPrevBrickView(this);
            setNextBrickView(brickView);
            lastBrickView.setNextBrickView(targetNextBrickView);
            if (targetNextBrickView != null) {
                targetNextBrickView.setPrevBrickView(lastBrickView);
            }
        }
        // Both branches end with sound id 1 and an operation-changed notification.
        workspace.getSoundManager().playById(1);
        workspace.notifyOperationChanged();
    }

    /**
     * Gives the block a back reference to this brick; a null block is ignored.
     */
    protected void acceptBlock(Block block) {
        if (block != null) {
            block.setView(this);
        }
    }

    /**
     * Maps highlighted to onStart and unhighlighted to onStop on each ScriptStateListener in the
     * stack. Other bricks in the stack are passed over.
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        int depth = this.depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            if (brickView instanceof ScriptStateListener) {
                if (highlighted) {
                    ((ScriptStateListener) brickView).onStart();
                } else {
                    ((ScriptStateListener) brickView).onStop();
                }
            }
            brickView = brickView.getMovableNextBrickView();
        }
    }

    /**
     * Recomputes this brick's edges against one neighbour only, prev when withPrev is true and
     * next otherwise. With skipShallower a neighbour shallower than this brick counts as missing.
     * Example: this at depth 2 and prev at depth 1 with both flags true gives the normal_normal
     * drawable.
     */
    public void refreshEdgeBackground(boolean withPrev, boolean skipShallower) {
        if (withPrev) {
            BrickView prev = prevBrickView;
            refreshBackground(this, skipShallower && prev != null && prev.getDepth() < depth ? null : prev, null);
        } else {
            BrickView next = nextBrickView;
            refreshBackground(this, null, skipShallower && next != null && next.getDepth() < depth ? null : next);
        }
    }

    @Override
    public boolean updateDragPosition(DragEvent event) {
        // Outside ScriptLayer.leftBounds the event points are left as they were and false is
        // returned.
        if (ScriptLayer.leftBounds.contains((int) event.x, (int) event.y)) {
            float scaleFactor = DisplayScaler.getScaleFactor();
            float[] xs = event.xs;
            float[] ys = event.ys;

            // Slot 0 holds the dragged stack's top drop point: the event's left and top plus its
            // offsets plus the drop offset scaled to the display.
            xs[0] = event.left + event.offsetX + Workspace.DROP_OFFSET_X
                    * scaleFactor;
            ys[0] = event.top + event.offsetY + Workspace.DROP_OFFSET_Y
                    * scaleFactor;

            // Update the next target position for continuing jobs
            int depth = this.depth;
            float totalHeight = 0;
            BrickView lastBrickView = this;
            BrickView brickView = this;
            while (brickView != null && depth <= brickView.getDepth()) {
                // Sums the stack's scaled heights. Each effective height already excludes one
                // brick spacing.
                totalHeight += (brickView.getEffectiveHeight() - brickView.getTopOffsetForLayout()) * scaleFactor;
                lastBrickView = brickView;
                brickView = brickView.getMovableNextBrickView();
            }
            // A stack ending in a terminator cannot be continued, so the continuation point is set
            // to -1, which findDropTarget treats as absent.
            if (lastBrickView.isTerminator()) {
                xs[1] = -1;
                ys[1] = -1;
            } else {
                // The continuation point sits under the stack. Example with scale 1, two bricks of
                // effective height 50, BRICK_SPACING 10 and DROP_OFFSET_Y 4: ys[1] is ys[0] plus
                // 100 plus 6.
                xs[1] = xs[0];
                ys[1] = ys[0]
                        + totalHeight
                        + (Workspace.BRICK_SPACING - Workspace.DROP_OFFSET_Y)
                        * scaleFactor;
            }
            // True tells the caller the event now holds fresh points for findDropTarget.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null test used by hasNoPrev and hasNoVisiblePrev, so an override changes what counts as
     * having no brick above.
     */
    protected boolean isNullBrick(BrickView child) {
        return child == null;
    }

    /**
     * Applies a drop onto this brick: first updates the block model, then calls moveBrick to
     * relink the views. Any missing view, workspace, stage or tag ends the drop with nothing
     * changed.
     */
    @Override
    public void onDrop(DragEvent event) {
        View dragView = event.dragView;
        if (!(dragView instanceof BrickView)) {
            return;
        }
        Workspace workspace = getWorkspace();
        if (workspace == null) {
            return;
        }
        Stage stage = workspace.getStage();
        if (stage == null) {
            return;
        }
        BlockScript scriptInfo = workspace.getScript();
        Block targetBlock = (Block) getTag();
        if (targetBlock == null) {
            return;
        }

        BrickView sourceBrickView = (BrickView) dragView;
        Block sourceBrick = (Block) sourceBrickView.getTag();
        if (sourceBrick == null) {
            return;
        }

        // Each block's data is treated below as what holds it. A BlockList or ContainerBlock is
        // edited directly, while a block held by the BlockScript itself is wrapped with the other
        // block in a new BlockList.
        Object targetBrickTopObject = targetBlock.getData();
        Object sourceBrickTopObject = sourceBrick.getData();

        int dropPosition = event.dropPosition;
        // Dropping the brick that already follows this one below it changes nothing, so only the
        // sound plays.
        if (dropPosition == 2 && dragView == nextBrickView) {
            workspace.getSoundManager().playById(1);
            return;
        }
        float layoutScaleFactor = DisplayScaler.getScaleFactor();
        final boolean before = (dropPosition == 1);
        // Place the dropped stack right above the target
        int left = 0;
        int top = 0;
        // For an above drop the source's location is set so the stack ends at the target's top.
        // Example: target at y 300 and a two-brick stack of drop heights 40 and 60 gives top 200.
        if (before) {
            int depth = sourceBrickView.getDepth();
            int totalHeight = 0;
            BrickView brickView = sourceBrickView;
            while (brickView != null && depth <= brickView.getDepth()) {
                totalHeight = brickView.getEffectiveHeightForDrop() - brickView.getTopOffsetForDrop() + totalHeight;
                brickView = brickView.getMovableNextBrickView();
            }
            left = targetBlock.getLocationX();
            top = targetBlock.getLocationY() - totalHeight;
            sourceBrick.setLocationX(left);
            sourceBrick.setLocationY(top);
        }

        // The brick to be moved next to this one; a new one when dropped from the palette
        BrickView droppedBrickView = sourceBrickView;
        BrickView paletteBrickView = null;

        DragSource source = event.source;
        // The target's holder decides the branch. For a palette source the block is copied and
        // given a new view, so the palette keeps its own block and brick.
        if (targetBrickTopObject instanceof BlockList) {
            final BlockList targetBrickList = (BlockList) targetBrickTopObject;
            if (source instanceof BlocksPalette) {
                sourceBrick = sourceBrick.copy();
                BaseBrickView sourceView = BrickViewFactory
                        .createBrickView(workspace.getLayoutInflater(), this,
                                sourceBrick);
                if (!(sourceView instanceof BrickView)) {
                    return;
                }
                droppedBrickView = (BrickView) sourceView;
                paletteBrickView = sourceBrickView;
                // findDropTarget reports position 1 only for a brick with no previous brick, so an
                // above drop inserts at the front of the list instead of at the target's index.
                if (before) {
                    targetBrickList.insertChild(0, sourceBrick);
                } else {
                    // A below drop inserts right after the target's index in its list.
                    int sourceIndex = targetBrickList.indexOf(targetBlock);
                    targetBrickList.insertChild(sourceIndex + 1, sourceBrick);
                }
                // Only palette drops add a new block, so only they notify a block count change.
                workspace.notifyBlockCountChanged();
            } else {
                // A top-level source block is taken out of the script before it is inserted into
                // the target list.
                if (sourceBrickTopObject instanceof BlockScript) {
                    scriptInfo.removeBlock(sourceBrick);
                    if (before) {
                        int sourceIndex = 0;
                        targetBrickList
                                .insertChild(sourceIndex, sourceBrick);
                    } else {
                        int sourceIndex = targetBrickList
                                .indexOf(targetBlock);
                        targetBrickList.insertChild(sourceIndex + 1,
                                sourceBrick);
                    }
                } else if (sourceBrickTopObject instanceof BlockList) {
                    BlockList sourceBrickList = (BlockList) sourceBrickTopObject;
                    // Only part of the source list moves when the dragged brick is not the head of
                    // its chain or a non-editable brick lies beneath it. collectTags then picks
                    // the blocks to move. Otherwise the whole list leaves the script and all its
                    // children move.
                    boolean splitRequired = sourceBrickView.getPrevBrickView() != null
                            || sourceBrickView.hasUnmovableBelow();
                    if (splitRequired) {
                        ArrayList<Block> blocks = new ArrayList<Block>();
                        sourceBrickView.collectTags(blocks);
                        sourceBrickList.removeChildren(blocks);
                        int length = blocks.size();
                        if (before) {
                            int startIndex = 0;
                            // Inserting from the last block to the first at one fixed index keeps
                            // the original order. Example: a, b, c inserted at 0 as c, then b,
                            // then a end up as a, b, c.
                            for (int i = length - 1; i >= 0; --i) {
                                targetBrickList.insertChild(startIndex,
                                        blocks.get(i));
                            }
                        } else {
                            int startIndex = targetBrickList
                                    .indexOf(targetBlock);
                            for (int i = length - 1; i >= 0; --i) {
                                targetBrickList.insertChild(startIndex + 1,
                                        blocks.get(i));
                            }
                        }
                        int remainedLength = sourceBrickList.getChildCount();
                        // A source list left with fewer than two blocks is dissolved. With one
                        // block left, that block takes the list's index in the script; with none,
                        // the list is simply removed.
                        if (remainedLength < 2) {
                            int startIndex = scriptInfo
                                    .indexOf(sourceBrickList);
                            scriptInfo.removeBlock(sourceBrickList);
                            if (remainedLength > 0) {
                                scriptInfo.insertBlock(startIndex,
                                        sourceBrickList.getChild(0));
                            }
                        }
                    } else {
                        scriptInfo.removeBlock(sourceBrickList);
                        int length = sourceBrickList.getChildCount();
                        if (before) {
                            int startIndex = 0;
                            for (int i = length - 1; i >= 0; --i) {
                                targetBrickList.insertChild(startIndex,
                                        sourceBrickList.getChild(i));
                            }
                        } else {
                            int startIndex = targetBrickList
                                    .indexOf(targetBlock);
                            for (int i = length - 1; i >= 0; --i) {
                                targetBrickList.insertChild(startIndex + 1,
                                        sourceBrickList.getChild(i));
                            }
                        }
                    }
                } else if (sourceBrickTopObject instanceof ContainerBlock) {
                    // A container source always gives up only the collected stack, so no split
                    // check is needed here.
                    ContainerBlock sourceBrickHolder = (ContainerBlock) sourceBrickTopObject;
                    ArrayList<Block> blocks = new ArrayList<Block>();
                    sourceBrickView.collectTags(blocks);
                    sourceBrickHolder.removeBlocks(blocks);
                    int length = blocks.size();
                    if (before) {
                        int startIndex = 0;
                        for (int i = length - 1; i >= 0; --i) {
                            targetBrickList.insertChild(startIndex,
                                    blocks.get(i));
                        }
                    } else {
                        int startIndex = targetBrickList
                                .indexOf(targetBlock);
                        for (int i = length - 1; i >= 0; --i) {
                            targetBrickList.insertChild(startIndex + 1,
                                    blocks.get(i));
                        }
                    }
                }
            }
        } else if (targetBrickTopObject instanceof ContainerBlock) {
            // For a container target the same source cases apply, but each insert goes through
            // insertBlock at the target's index.
            final ContainerBlock targetBrickHolder = (ContainerBlock) targetBrickTopObject;

            if (source instanceof BlocksPalette) {
                sourceBrick = sourceBrick.copy();
                BaseBrickView sourceView = BrickViewFactory
                        .createBrickView(workspace.getLayoutInflater(), this,
                                sourceBrick);
                if (!(sourceView instanceof BrickView)) {
                    return;
                }
                droppedBrickView = (BrickView) sourceView;
                paletteBrickView = sourceBrickView;

                // For a container target the insert index is taken from indexOf of the target
                // block; before uses that index and after uses the next one.
                int targetBrickIndex = targetBrickHolder
                        .indexOf(targetBlock);
                if (before) {
                    targetBrickHolder.insertBlock(targetBrickIndex, sourceBrick);
                } else {
                    targetBrickHolder.insertBlock(targetBrickIndex + 1,
                            sourceBrick);
                }
                workspace.notifyBlockCountChanged();
            } else {
                if (sourceBrickTopObject instanceof BlockScript) {
                    scriptInfo.removeBlock(sourceBrick);
                    int targetBrickIndex = targetBrickHolder
                            .indexOf(targetBlock);
                    if (before) {
                        targetBrickHolder.insertBlock(targetBrickIndex,
                                sourceBrick);
                    } else {
                        targetBrickHolder.insertBlock(targetBrickIndex + 1,
                                sourceBrick);
                    }
                } else if (sourceBrickTopObject instanceof BlockList) {
                    BlockList sourceBrickList = (BlockList) sourceBrickTopObject;
                    // Same split rule as for a list target: a brick with a previous brick, or a
                    // stack containing a non-editable brick, moves only its collected part.
                    boolean splitRequired = sourceBrickView.getPrevBrickView() != null
                            || sourceBrickView.hasUnmovableBelow();
                    if (splitRequired) {
                        ArrayList<Block> blocks = new ArrayList<Block>();
                        sourceBrickView.collectTags(blocks);
                        sourceBrickList.removeChildren(blocks);
                        int length = blocks.size();
                        int targetBrickIndex = targetBrickHolder
                                .indexOf(targetBlock);
                        if (before) {
                            for (int i = length - 1; i >= 0; --i) {
                                targetBrickHolder.insertBlock(targetBrickIndex,
                                        blocks.get(i));
                            }
                        } else {
                            for (int i = length - 1; i >= 0; --i) {
                                targetBrickHolder.insertBlock(
                                        targetBrickIndex + 1, blocks.get(i));
                            }
                        }
                        int remainedLength = sourceBrickList.getChildCount();
                        // The partly emptied source list is dissolved by the same rule as in the
                        // list-target branch.
                        if (remainedLength < 2) {
                            int startIndex = scriptInfo
                                    .indexOf(sourceBrickList);
                            scriptInfo.removeBlock(sourceBrickList);
                            if (remainedLength > 0) {
                                scriptInfo.insertBlock(startIndex,
                                        sourceBrickList.getChild(0));
                            }
                        }
                    } else {
                        scriptInfo.removeBlock(sourceBrickList);
                        int length = sourceBrickList.getChildCount();
                        int targetBrickIndex = targetBrickHolder
                                .indexOf(targetBlock);
                        if (before) {
                            for (int i = length - 1; i >= 0; --i) {
                                targetBrickHolder.insertBlock(targetBrickIndex,
                                        sourceBrickList.getChild(i));
                            }
                        } else {
                            for (int i = length - 1; i >= 0; --i) {
                                targetBrickHolder.insertBlock(
                                        targetBrickIndex + 1,
                                        sourceBrickList.getChild(i));
                            }
                        }
                    }
                } else if (sourceBrickTopObject instanceof ContainerBlock) {
                    ContainerBlock sourceBrickHolder = (ContainerBlock) sourceBrickTopObject;
                    ArrayList<Block> blocks = new ArrayList<Block>();
                    sourceBrickView.collectTags(blocks);
                    sourceBrickHolder.removeBlocks(blocks);
                    int length = blocks.size();
                    int targetBrickIndex = targetBrickHolder
                            .indexOf(targetBlock);
                    if (before) {
                        for (int i = length - 1; i >= 0; --i) {
                            targetBrickHolder.insertBlock(targetBrickIndex,
                                    blocks.get(i));
                        }
                    } else {
                        for (int i = length - 1; i >= 0; --i) {
                            targetBrickHolder.insertBlock(
                                    targetBrickIndex + 1, blocks.get(i));
                        }
                    }
                }
            }
        } else if (source instanceof BlocksPalette) {
            sourceBrick = sourceBrick.copy();
            BaseBrickView sourceView = BrickViewFactory
                    .createBrickView(workspace.getLayoutInflater(), workspace,
                            sourceBrick);
            if (!(sourceView instanceof BrickView)) {
                return;
            }
            droppedBrickView = (BrickView) sourceView;
            paletteBrickView = sourceBrickView;
            BlockList blockList = new BlockList(getContext(), stage);
            if (before) {
                // For above, the new list is appended to the script. For below, it is inserted at
                // the target's index before the target is removed, so the index is still valid.
                // Example: script [t] becomes [L, t] and then [L].
                scriptInfo.addBlock(blockList);
                scriptInfo.removeBlock(targetBlock);
                blockList.addChild(sourceBrick);
                blockList.addChild(targetBlock);
            } else {
                scriptInfo.insertBlock(scriptInfo.indexOf(targetBlock),
                        blockList);
                scriptInfo.removeBlock(targetBlock);
                blockList.addChild(targetBlock);
                blockList.addChild(sourceBrick);
            }
            workspace.notifyBlockCountChanged();
        } else if (sourceBrickTopObject instanceof BlockScript) {
            // A top-level source and a top-level target both leave the script and become the two
            // children of a new list, ordered by drop position.
            BlockList blockList = new BlockList(getContext(), stage);
            if (before) {
                scriptInfo.addBlock(blockList);
                scriptInfo.removeBlock(sourceBrick);
                scriptInfo.removeBlock(targetBlock);
                blockList.addChild(sourceBrick);
                blockList.addChild(targetBlock);
            } else {
                scriptInfo.insertBlock(scriptInfo.indexOf(targetBlock),
                        blockList);
                scriptInfo.removeBlock(targetBlock);
                scriptInfo.removeBlock(sourceBrick);
                blockList.addChild(targetBlock);
                blockList.addChild(sourceBrick);
            }
        } else if (sourceBrickTopObject instanceof BlockList) {
            // A list source dropped on a top-level block moves the collected part, or all children
            // when no split is needed, into a new list together with the target.
            BlockList sourceBrickList = (BlockList) sourceBrickTopObject;
            boolean splitRequired = sourceBrickView.getPrevBrickView() != null
                    || sourceBrickView.hasUnmovableBelow();
            if (splitRequired) {
                ArrayList<Block> blocks = new ArrayList<Block>();
                sourceBrickView.collectTags(blocks);
                BlockList blockList = new BlockList(getContext(), stage);
                if (before) {
                    scriptInfo.addBlock(blockList);
                    sourceBrickList.removeChildren(blocks);
                    scriptInfo.removeBlock(targetBlock);
                    blockList.addChildren(blocks);
                    blockList.addChild(targetBlock);
                } else {
                    scriptInfo.insertBlock(scriptInfo.indexOf(targetBlock),
                            blockList);
                    scriptInfo.removeBlock(targetBlock);
                    sourceBrickList.removeChildren(blocks);
                    blockList.addChild(targetBlock);
                    blockList.addChildren(blocks);
                }
                int remainedLength = sourceBrickList.getChildCount();
                // The source list is dissolved by the same rule as above once it holds fewer than
                // two blocks.
                if (remainedLength < 2) {
                    int startIndex = scriptInfo.indexOf(sourceBrickList);
                    scriptInfo.removeBlock(sourceBrickList);
                    if (remainedLength > 0) {
                        scriptInfo.insertBlock(startIndex,
                                sourceBrickList.getChild(0));
                    }
                }
            } else {
                BlockList blockList = new BlockList(getContext(), stage);
                if (before) {
                    scriptInfo.addBlock(blockList);
                    scriptInfo.removeBlock(sourceBrickList);
                    scriptInfo.removeBlock(targetBlock);
                    blockList.addChildren(sourceBrickList.getChildren());
                    blockList.addChild(targetBlock);
                } else {
                    scriptInfo.insertBlock(scriptInfo.indexOf(targetBlock),
                            blockList);
                    scriptInfo.removeBlock(targetBlock);
                    scriptInfo.removeBlock(sourceBrickList);
                    blockList.addChild(targetBlock);
                    blockList.addChildren(sourceBrickList.getChildren());
                }
            }
        } else if (sourceBrickTopObject instanceof ContainerBlock) {
            // A container source gives up its collected stack, which joins the target in a new
            // list.
            final ContainerBlock sourceBrickHolder = (ContainerBlock) sourceBrickTopObject;
            ArrayList<Block> blocks = new ArrayList<Block>();
            sourceBrickView.collectTags(blocks);
            BlockList blockList = new BlockList(getContext(), stage);
            if (before) {
                scriptInfo.addBlock(blockList);
                sourceBrickHolder.removeBlocks(blocks);
                scriptInfo.removeBlock(targetBlock);
                blockList.addChildren(blocks);
                blockList.addChild(targetBlock);
            } else {
                scriptInfo.insertBlock(scriptInfo.indexOf(targetBlock),
                        blockList);
                scriptInfo.removeBlock(targetBlock);
                sourceBrickHolder.removeBlocks(blocks);
                blockList.addChild(targetBlock);
                blockList.addChildren(blocks);
            }
        }

        // droppedBrickView is the new view for palette drops and the dragged view otherwise.
        moveBrick(workspace, droppedBrickView, paletteBrickView, dropPosition);
        // Only an above drop sets left and top, so the view scrolls only when the computed
        // top-left is off the negative edge.
        if (left < 0 || top < 0) {
            workspace.scrollToVisible(left, top, layoutScaleFactor);
        }
    }

    /**
     * Same decision table as applyBackground, but it stores the playing drawable id instead of
     * applying a background. The terminator variant again comes from this brick.
     */
    protected void applyPlayingBackground(BrickView brickView, int brickDepth,
            BrickView prevBrickView, int prevDepth, BrickView nextBrickView,
            int nextDepth) {
        boolean terminator = isTerminator();
        if (prevBrickView == null) {
            if (nextBrickView == null) {
                playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_normal_normal
                        : R.drawable.bg_block_playing_normal_normal;
            } else {
                int nextWidth = nextBrickView.getExtendedWidth(nextDepth);
                int currentWidth = brickView.getExtendedWidth(brickDepth);
                if (nextWidth < currentWidth) {
                    playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_top_normal
                            : R.drawable.bg_block_playing_top_normal;
                } else {
                    playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_top_top
                            : R.drawable.bg_block_playing_top_top;
                }
            }
        } else {
            if (nextBrickView == null) {
                int prevWidth = prevBrickView.getExtendedWidth(prevDepth);
                int currentWidth = brickView.getExtendedWidth(brickDepth);
                if (prevWidth < currentWidth) {
                    playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_bottom_normal
                            : R.drawable.bg_block_playing_bottom_normal;
                } else {
                    playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_bottom_bottom
                            : R.drawable.bg_block_playing_bottom_bottom;
                }
            } else {
                int currentWidth = brickView.getExtendedWidth(brickDepth);
                int prevWidth = prevBrickView.getExtendedWidth(prevDepth);
                int nextWidth = nextBrickView.getExtendedWidth(nextDepth);
                if (prevWidth < currentWidth) {
                    if (nextWidth < currentWidth) {
                        playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_middle_normal
                                : R.drawable.bg_block_playing_middle_normal;
                    } else {
                        playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_middle_top
                                : R.drawable.bg_block_playing_middle_top;
                    }
                } else {
                    if (nextWidth < currentWidth) {
                        playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_middle_bottom
                                : R.drawable.bg_block_playing_middle_bottom;
                    } else {
                        playingBrickIndicator = terminator ? R.drawable.bg_block_playing_terminator_middle_middle
                                : R.drawable.bg_block_playing_middle_middle;
                    }
                }
            }
        }
    }

    /**
     * Uses workspace indicator slot 0. Turning it off hides whatever that slot shows.
     */
    public void setPlayingHighlight(boolean enabled) {
        Workspace workspace = getWorkspace();
        if (workspace == null) {
            return;
        }
        if (enabled) {
            workspace.showIndicator(0, this, playingBrickIndicator);
        } else {
            workspace.hideIndicator(0);
        }
    }

    /**
     * Null test used by showHighlight, hasNoNext and hasNoVisibleNext, so an override changes what
     * counts as the end of the chain.
     */
    protected boolean isNullNext(BrickView child) {
        return child == null;
    }

    /**
     * Applies the state to each brick of the movable stack. applyBackground later resets a brick
     * to state 0.
     */
    @Override
    protected void setState(int state) {
        int depth = this.depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            brickView.updateState(state);
            brickView = brickView.getMovableNextBrickView();
        }
    }

    /**
     * The move may change which neighbours are visible or aligned, so the edge drawable is chosen
     * again from the visible neighbours.
     */
    @Override
    public void moveTo(int x, int y) {
        super.moveTo(x, y);
        refreshVisibleBackground();
    }

    /**
     * dropPosition was set by findDropTarget before this enter event arrived.
     */
    @Override
    public void onDragEnter(DragEvent event) {
        showHighlight(event.dropPosition);
    }

    /**
     * Removes the stack from the workspace and unregisters its drop-target finders. It follows
     * every next link at sufficient depth, like the public addToWorkspace, rather than only the
     * movable ones.
     */
    @Override
    public void detachFromWorkspace(Workspace workspace) {
        if (workspace == null) {
            return;
        }
        DragController dragController = workspace.getDragController();
        int depth = this.depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            brickView.removeFromWorkspace(workspace);
            if (brickView instanceof DropTargetFinder) {
                dragController.removeDragListener(brickView);
            }
            brickView = brickView.getNextBrickView();
        }
    }

    /**
     * Only a chain head can be connected to another brick.
     */
    @Override
    public boolean isConnectable() {
        return prevBrickView == null;
    }

    @Override
    public void onDragStart(DragEvent event) {
    }

    /**
     * Both drop positions keep this brick's depth here; moveBrick passes the result as the new
     * depth of the moved stack.
     */
    protected int getDropDepth(int dropPosition) {
        return this.depth;
    }

    @Override
    public void onDragExit(DragEvent event) {
        hideHighlights();
    }

    /**
     * Lays this brick's stack out at depth 0, so every brick shifts by minus this brick's depth.
     * Example: a stack at 2, 3 becomes 0, 1.
     */
    public void attachTo(Workspace workspace) {
        layoutInWorkspace(workspace, 0);
    }

    /**
     * Takes the depth as an argument rather than reading the field, so applyBackground can pass
     * each neighbour's depth.
     */
    public int getExtendedWidth(int depth) {
        return getEffectiveWidth() + depthToPixels(depth);
    }

    @Override
    public void onDragEnd(DragEvent event) {
        hideHighlights();
    }

    /**
     * Counterpart of layoutInWorkspace; it stops at the first brick that is not movable.
     */
    public void removeStackFromWorkspace(Workspace workspace) {
        if (workspace == null) {
            return;
        }
        DragController dragController = workspace.getDragController();
        int depth = this.depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            brickView.removeFromWorkspace(workspace);
            if (brickView instanceof DropTargetFinder) {
                dragController.removeDragListener(brickView);
            }
            brickView = brickView.getMovableNextBrickView();
        }
    }

    /**
     * Any brick may be dropped here. Finer checks happen in findDropTarget.
     */
    @Override
    public boolean acceptsDrag(DragEvent event) {
        return (event.dragView instanceof BrickView);
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Same value as depthToPixels for this brick's own depth.
     */
    public int getDepthWidth() {
        return depth * Workspace.MIN_BRICK_WIDTH;
    }

    /**
     * Height without the trailing spacing; it depends on the last measure pass.
     */
    public int getEffectiveHeight() {
        return getMeasuredHeight() - Workspace.BRICK_SPACING;
    }

    public int getEffectiveHeightForDrop() {
        return getEffectiveHeight();
    }

    /**
     * Measured width less the horizontal drop offset on both sides.
     */
    public int getEffectiveWidth() {
        return getMeasuredWidth() - Workspace.DROP_OFFSET_X * 2;
    }

    public int getExtendedEffectiveWidth() {
        return getEffectiveWidth() + getDepthWidth();
    }

    /**
     * renderToBitmap subtracts the stack head's indent from this value to get each brick's width
     * in the image.
     */
    public int getExtendedMeasuredWidth() {
        return getMeasuredWidth() + getDepthWidth();
    }

    /**
     * Returns the next brick only if its tag is an enabled Block, and null if there is no next
     * brick or its tag is not a Block. Most stack walks here end on that null.
     */
    public BrickView getMovableNextBrickView() {
        BrickView brickView = nextBrickView;
        if (brickView == null) {
            return null;
        }
        Object tag = brickView.getTag();
        if (tag instanceof Block) {
            return ((Block) tag).isEnabled() ? brickView : null;
        } else {
            return null;
        }
    }

    public BrickView getNextBrickView() {
        return nextBrickView;
    }

    protected int getPlayingBrickIndicator() {
        return playingBrickIndicator;
    }

    public BrickView getPrevBrickView() {
        return prevBrickView;
    }

    @Override
    protected int getTopOffsetForDataBlockView() {
        return Workspace.SMALL_PADDING;
    }

    /**
     * Zero here; it is subtracted in onDrop's stack height sum.
     */
    public int getTopOffsetForDrop() {
        return 0;
    }

    /**
     * Zero here; it is subtracted in the drag height and bitmap height sums.
     */
    public int getTopOffsetForLayout() {
        return 0;
    }

    /**
     * Skips bricks whose visibility is not VISIBLE and returns null when the chain ends first.
     */
    public BrickView getVisibleNextBrickView() {
        BrickView nextBrickView = this.nextBrickView;
        while (nextBrickView != null) {
            if (nextBrickView.getVisibility() == View.VISIBLE) {
                return nextBrickView;
            }
            nextBrickView = nextBrickView.getNextBrickView();
        }
        return null;
    }

    /**
     * Mirror of getVisibleNextBrickView, following prev links.
     */
    public BrickView getVisiblePrevBrickView() {
        BrickView prevBrickView = this.prevBrickView;
        while (prevBrickView != null) {
            if (prevBrickView.getVisibility() == View.VISIBLE) {
                return prevBrickView;
            }
            prevBrickView = prevBrickView.getPrevBrickView();
        }
        return null;
    }

    @Override
    public Bitmap renderToBitmap() {
        // A lone brick uses the superclass image. A stack is drawn brick by brick into one bitmap.
        if (getMovableNextBrickView() == null) {
            return super.renderToBitmap();
        } else {
            int depthWidth = getDepthWidth();
            int depth = this.depth;
            int width = 0;
            int height = 0;
            BrickView brickView = this;
            while (brickView != null && depth <= brickView.getDepth()) {
                // Widths are measured from the head's indent, so deeper bricks widen the image by
                // their extra indent.
                width = Math.max(brickView.getExtendedMeasuredWidth() - depthWidth, width);
                height += brickView.getEffectiveHeight() - brickView.getTopOffsetForLayout();
                brickView = brickView.getMovableNextBrickView();
            }
            // Each effective height drops one spacing, so one is added back for the last brick.
            // Example: two bricks measured at 60 with spacing 10 give 50 plus 50 plus 10, which is
            // 110.
            height += Workspace.BRICK_SPACING;
            float scale = DisplayScaler.getScaleFactor();
            Bitmap bitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            canvas.scale(scale, scale, 0.0f, 0.0f);
            int y = 0;
            brickView = this;
            while (brickView != null && depth <= brickView.getDepth()) {
                // Each brick is shifted right by its extra indent and placed at the running y,
                // matching the height sum above.
                y -= brickView.getTopOffsetForLayout();
                canvas.save();
                float x = brickView.getDepthWidth() - depthWidth;
                canvas.translate(x, y);
                brickView.drawBlocks(canvas);
                canvas.restore();
                y += brickView.getEffectiveHeight();
                brickView = brickView.getMovableNextBrickView();
            }
            canvas.restore();
            return bitmap;
        }
    }

    /**
     * Works in three steps. First this brick's inset box must meet the workspace bounds. Then a
     * widened box must contain the top point or the continuation point. Finally nested targets,
     * and then this brick's own above and below bands, are tried.
     */
    @Override
    public DropTarget findDropTarget(
            DragEvent event) {
        float scale = DisplayScaler.getScaleFactor();
        int[] location = DisplayScaler.getLocationInWindow(this);
        float w = getMeasuredWidth() * scale;
        float h = getMeasuredHeight() * scale;
        Rect hitRect = DisplayScaler.getTmpRect();
        hitRect.left = (int) (location[0] + Workspace.DROP_OFFSET_X
                * scale);
        hitRect.right = (int) (location[0] + w
                - Workspace.DROP_OFFSET_X * scale);
        hitRect.top = (int) (location[1] + Workspace.DROP_OFFSET_Y
                * scale);
        hitRect.bottom = (int) (location[1] + h
                - Workspace.DROP_OFFSET_Y * scale);
        if (!Rect.intersects(ScriptLayer.workspaceBounds, hitRect)) {
            return null;
        }
        // The widened box reaches the drop threshold past the left edge and one default brick
        // height above and below.
        hitRect.left = (int) (location[0] - (Workspace.DROP_THRESHOLD - Workspace.DROP_OFFSET_X)
                * scale);
        hitRect.right = (int) (location[0] + Math.max(
                (Workspace.DROP_THRESHOLD + Workspace.DROP_OFFSET_X)
                        * scale, w));
        hitRect.top = (int) (location[1] - Workspace.DEFAULT_BRICK_HEIGHT
                * scale);
        hitRect.bottom = (int) (location[1] + h + Workspace.DEFAULT_BRICK_HEIGHT
                * scale);

        int sourceX = (int) event.xs[0];
        int sourceY = (int) event.ys[0];
        int targetX = (int) event.xs[1];
        int targetY = (int) event.ys[1];

        boolean outsideBounds = true;
        // A negative continuation point marks a terminator stack and is never tested.
        if (hitRect.contains(sourceX, sourceY)) {
            outsideBounds = false;
        } else if ((targetX >= 0) && (targetY >= 0)
                && hitRect.contains(targetX, targetY)) {
            outsideBounds = false;
        }
        if (outsideBounds) {
            return null;
        }

        // A nested drop target found by findChildDropTarget takes priority over this brick itself.
        DropTarget dropTarget = findChildDropTarget(event);
        if (dropTarget != null) {
            return dropTarget;
        }

        if (!acceptsDrag(event)) {
            return null;
        }

        // Both drop bands are narrow strips around the left edge, the threshold wide on each side.
        hitRect.left = (int) (location[0] - (Workspace.DROP_THRESHOLD - Workspace.DROP_OFFSET_X)
                * scale);
        hitRect.right = (int) (location[0] + (Workspace.DROP_THRESHOLD + Workspace.DROP_OFFSET_X)
                * scale);
        // A below drop needs this brick not to be a terminator and the dragged brick not to accept
        // drops itself. The top point must fall between this brick's middle and about halfway into
        // the next visible brick, or half a default height when no brick is visible below.
        if (!isTerminator()
                && (event.dragView instanceof BrickView)
                && !((BrickView) event.dragView).canAcceptDrop()) {
            hitRect.top = (int) (location[1] + h / 2);
            BrickView nextBrickView = getVisibleNextBrickView();
            if (nextBrickView == null) {
                hitRect.bottom = (int) (location[1] + h + Workspace.DEFAULT_BRICK_HEIGHT
                        * scale / 2 - Workspace.BRICK_SPACING
                        * scale);
            } else {
                hitRect.bottom = (int) (location[1] + h
                        + nextBrickView.getMeasuredHeight() * scale / 2 - Workspace.BRICK_SPACING
                        * scale);
            }
            // The below test runs first, so it wins when both bands match.
            if (hitRect.contains(sourceX, sourceY)) {
                event.dropPosition = 2;
                return this;
            }
        }
        // An above drop is offered only to a chain head that does not accept drops itself. The
        // dragged stack's continuation point must lie in the band from half a default height above
        // this brick, plus spacing, down to its middle.
        if ((prevBrickView == null) && !canAcceptDrop()) {
            hitRect.top = (int) (location[1]
                    - Workspace.DEFAULT_BRICK_HEIGHT * scale / 2 + Workspace.BRICK_SPACING
                    * scale);
            hitRect.bottom = (int) (location[1] + h / 2);
            if ((targetX >= 0) && (targetY >= 0)
                    && hitRect.contains(targetX, targetY)) {
                event.dropPosition = 1;
                return this;
            }
        }

        return null;
    }

    protected boolean hasNoPrev() {
        return isNullBrick(prevBrickView);
    }

    protected boolean hasNoNext() {
        return isNullNext(nextBrickView);
    }

    protected boolean hasNoVisiblePrev() {
        return isNullBrick(getVisiblePrevBrickView());
    }

    protected boolean hasNoVisibleNext() {
        return isNullNext(getVisibleNextBrickView());
    }

    /**
     * Walks back through prev links while bricks are at least as deep as this one and returns the
     * earliest; it is this brick when the one before is shallower or missing.
     */
    public BrickView getFirstBrick() {
        BrickView firstBrickView = null;
        int depth = this.depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            firstBrickView = brickView;
            brickView = brickView.getPrevBrickView();
        }
        return firstBrickView;
    }

    /**
     * Returns the last movable brick of the stack; it is never null, since this brick qualifies.
     */
    public BrickView getLastBrick() {
        BrickView lastBrickView = null;
        int depth = this.depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            lastBrickView = brickView;
            brickView = brickView.getMovableNextBrickView();
        }
        return lastBrickView;
    }

    /**
     * True if this brick or any brick after it at sufficient depth is not editable. It follows
     * every next link, so it can see bricks that the movable walks stop before.
     */
    public boolean hasUnmovableBelow() {
        int depth = this.depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            if (!brickView.isEditable()) {
                return true;
            }
            brickView = brickView.getNextBrickView();
        }
        return false;
    }

    /**
     * Children exist only after inflation ends, so the highlight markers are looked up here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        highlightTop = findViewById(R.id.highlight_top);
        highlightBottom = findViewById(R.id.highlight_bottom);
    }

    /**
     * False here. findDropTarget uses it both for the dragged brick and for this brick when
     * choosing drop bands.
     */
    protected boolean canAcceptDrop() {
        return false;
    }

    protected boolean isTerminator() {
        return terminator;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setNextBrickView(BrickView nextBrickView) {
        this.nextBrickView = nextBrickView;
    }

    protected void setPlayingBrickIndicator(int playingBrickIndicator) {
        this.playingBrickIndicator = playingBrickIndicator;
    }

    public void setPrevBrickView(BrickView prevBrickView) {
        this.prevBrickView = prevBrickView;
    }

    protected void setTerminator(boolean terminator) {
        this.terminator = terminator;
    }

    /**
     * Visibility is applied to each brick of the movable stack through applyVisibility, so hiding
     * a head also hides the bricks it carries.
     */
    @Override
    public void setVisibility(int visibility) {
        int depth = this.depth;
        BrickView brickView = this;
        while (brickView != null && depth <= brickView.getDepth()) {
            brickView.applyVisibility(visibility);
            brickView = brickView.getMovableNextBrickView();
        }
    }

    /**
     * The block gets its back reference only after the superclass setup has run.
     */
    @Override
    protected void setupView(Block block) {
        super.setupView(block);
        acceptBlock(block);
    }
}
