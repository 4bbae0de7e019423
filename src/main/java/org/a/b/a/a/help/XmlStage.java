package org.a.b.a.a.help;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.Block;
import org.brironor.mission.MissionController;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A help stage whose solution board comes from XML rather than code, so createBoard returns null.
 */
public abstract class XmlStage extends RuleStage {

	private String title;

	protected XmlStage(Context context, MissionController missionController, int startCell, int turnAngle, int targetCell) {
		super(context, 0, missionController, startCell, turnAngle, targetCell);
	}

	@Override
	public String getTitle(Resources resource) {
		// The title wraps the mission's name in a fixed format string; the title field is used as
		// the description instead.
		return resource.getString(R.string.title_help_solve_custom, resource.getString(getRules().getTitleRes()));
	}

	@Override
	protected BlockScript createBoard(Context context) {
		return null;
	}

	/**
	 * The parser is advanced first, and the depth read after that first step is the limit; every
	 * "script" tag found inside becomes the solution board, a later one replacing an earlier one.
	 */
	public void loadScripts(Context context, XmlPullParser parser) throws IOException, XmlPullParserException {
		int type = parser.next();
		int depth = parser.getDepth();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && "script".equalsIgnoreCase(parser.getName())) {
				BlockScript script = new BlockScript();
				// The script becomes the stage's solution board before its blocks are parsed into it.
				setBoard(script);
				script.parseBlocks(context, parser, this);
			}
			type = parser.next();
			// stop once the parser has left the element it started in
			if (parser.getDepth() < depth) {
				break;
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		// When there is no current board, the list is left unchanged.
		BlockScript currentBoard = getCurrentBoard();
		if (currentBoard != null) {
			currentBoard.collectNames(list);
		}
	}

	public void serializeAttributes(XmlSerializer xmlSerializer) throws IOException {
		// The attribute names here must match whatever reads this stage back in.
		xmlSerializer.attribute(null, "initialPlace", String.valueOf(getStartCell()));
		xmlSerializer.attribute(null, "initialOrientation", String.valueOf(getTurnAngle()));
		xmlSerializer.attribute(null, "targetPlace", String.valueOf(getTargetCell()));
	}

	@Override
	public String getDescription(Resources resource) {
		return title;
	}

	public abstract void addSteps(Context context);

	/**
	 * This relies on a current board being present; unlike addBlocks, there is no null check here.
	 */
	public void applyBlocks(Context context) {
		ArrayList<String> blockIds = new ArrayList<String>();
		ArrayList<Block> blocks = new ArrayList<Block>();
		addBlocks(blockIds);
		getCurrentBoard().collectResults(blockIds, blocks);
		for (Block block : blocks) {
			addAvailableBlock(block);
		}
	}

}
