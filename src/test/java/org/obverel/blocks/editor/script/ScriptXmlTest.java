/*
 * Checks that a block script survives a round trip through stage XML, and that a block type the
 * app cannot resolve stops loading. The first test builds a repeat holding an if-then-else whose
 * two branches hold a turn and an eye-colour block. It writes this under a stage root tag, parses
 * it into a fresh stage of the same mission and compares the two. The second test feeds
 * hand-written scripts and expects an XmlPullParserException. Both tests rely on parser() leaving
 * the parser on the root start tag.
 */
package org.obverel.blocks.editor.script;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;
import java.io.StringWriter;

import kr.norsalor.android.stack.provider.BoardRegistry;
import org.a.b.a.a.help.XmlStage;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.bravilor.app.core.script.model.control.IfThenElseTurnBlock;
import org.bravilor.model.Block;
import org.bravilor.model.OptionListValue;
import org.example.blocks.eyes.EyeColorCycleBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/** A custom stage's solution saved as XML comes back as the same script, slot values included. */
@RunWith(RobolectricTestRunner.class)
public class ScriptXmlTest {

	@Test
	public void savedScriptLoadsBackWithItsValues() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		XmlStage stage = BoardRegistry.createMission(context, "town").createStage(context, 8, 90, 20);
		BlockRepeat repeat = BlockRepeat.createWithCount(context, stage, 3);
		IfThenElseTurnBlock choice = IfThenElseTurnBlock.createWithDirection(context, stage, 2);
		choice.getBlock(0).addBlock(TurnSideBlock.create(context, stage, 1));
		choice.getBlock(1).addBlock(EyeColorCycleBlock.create(context, stage, 0x0000ff, false));
		repeat.addBlock(choice);
		BlockScript script = new BlockScript();
		script.addBlock(repeat);

		StringWriter out = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out);
		serializer.startDocument("UTF-8", null);
		// XmlSerializer binds a prefix for the next start tag, so the binding must come before the
		// root tag. The blocks' xsi:type attributes then resolve against it.
		serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		serializer.startTag(null, "stage");
		stage.serializeAttributes(serializer);
		script.writeXml(serializer);
		serializer.endTag(null, "stage");
		serializer.endDocument();

		XmlPullParser parser = parser(out.toString());
		// These attributes are read from the root tag where parser() stopped, so the loaded stage
		// starts from the same numbers as the saved one (8, 90, 20).
		XmlStage loaded = BoardRegistry.createMission(context, "town").createStage(context,
				Integer.parseInt(parser.getAttributeValue(null, "initialPlace")),
				Integer.parseInt(parser.getAttributeValue(null, "initialOrientation")),
				Integer.parseInt(parser.getAttributeValue(null, "targetPlace")));
		loaded.loadScripts(context, parser);

		BlockScript board = loaded.getBoard(context);
		// The written XML is the failure message, so a mismatch shows what was saved.
		assertTrue(out.toString(), script.isEquivalent(board));
		// The path is the repeat, then its if-then-else, then branch 0, then the turn added above.
		// Selecting option 0 in the loaded copy, where the original turn was created with 1, must
		// break equivalence. This shows that isEquivalent compares slot values.
		Block turn = ((IfThenElseTurnBlock) ((BlockRepeat) board.getBlock(0)).getBlock(0)).getBlock(0).getBlock(0);
		((OptionListValue) turn.getSlot(0)).setSelected(0);
		assertFalse(script.isEquivalent(board));
	}

	@Test
	public void aStageWithABlockThisAppDoesNotKnowFailsToLoad() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String turn = "<blocks xsi:type=\"org:example:blocks:motion:TurnSideBlock\"/>";
		// A block of an unknown type at the top of the script and inside a known block's list.
		String[] scripts = {
				"<blocks xsi:type=\"org:example:blocks:motion:SpinBlock\">" + turn + "</blocks>",
				"<blocks xsi:type=\"org:bravilor:model:BlockList\">"
						+ "<blocks xsi:type=\"org:example:blocks:motion:SpinBlock\">" + turn + "</blocks>"
						+ "</blocks>" };
		// Each script is wrapped as a stage's only script element.
		for (String blocks : scripts) {
			XmlPullParser parser = parser("<stage xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
					+ "<script>" + blocks + "</script></stage>");
			XmlStage loaded = BoardRegistry.createMission(context, "town").createStage(context, 8, 90, 20);
			try {
				loaded.loadScripts(context, parser);
				// Reaching this line means the load succeeded, so the message shows what it
				// produced.
				fail(blocks + " loaded as " + loaded.getBoard(context).getBlockList());
			} catch (XmlPullParserException expected) {
			}
		}
	}

	/** A parser on a stage's XML, at its root tag, as StageLoadTask reads a downloaded stage. */
	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// Without namespace awareness the xsi prefix on type attributes would not be tied to the
		// namespace the root declares.
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xml));
		// nextTag skips the document start so the caller can read the root's attributes at once.
		parser.nextTag();
		return parser;
	}
}
