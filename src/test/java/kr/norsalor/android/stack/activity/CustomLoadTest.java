/*
 * Tests the custom-stage load dialog that the custom solve screen opens, against the stub
 * StageServer that StackHost starts for each test. setUp registers two accounts and keeps their
 * keys, and each test seeds stages on the server with save(). The dialog is reached through the
 * home screen's load_custom button, and the test then reads its list adapter, scrolls for more
 * pages, sorts, searches, deletes and goes offline. Assertions check what the dialog shows and,
 * through list(), what the server still holds.
 */
package kr.norsalor.android.stack.activity;

import static kr.norsalor.android.stack.StackHost.attribute;
import static kr.norsalor.android.stack.StackHost.encode;
import static kr.norsalor.android.stack.StackHost.follow;
import static kr.norsalor.android.stack.StackHost.idle;
import static kr.norsalor.android.stack.StackHost.post;
import static kr.norsalor.android.stack.StackHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kr.norsalor.android.stack.StackHost;
import kr.norsalor.android.stack.helper.UserPreferences;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.StageRecord;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import stub.server.StageServer;

/** The load dialog of CustomSolveStageActivity against the server stand-in, and offline. */
@RunWith(RobolectricTestRunner.class)
public class CustomLoadTest {

	/**
	 * Stage XML uploaded as the body of every seeded stage; only the titles differ between saved
	 * stages.
	 */
	private static final String STAGE = "<stage xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " initialPlace=\"2\" initialOrientation=\"0\" targetPlace=\"3\"><script>"
			+ "<blocks xsi:type=\"org.example.blocks.motion:MoveForwardBlock\" x=\"0\" y=\"0\"/>"
			+ "</script></stage>";

	/**
	 * Started fresh in setUp and stopped in tearDown, so no seeded stages carry over between
	 * tests.
	 */
	private StageServer server;
	/**
	 * Keys the server returned at registration; save() and the delete test need them to act as
	 * each account.
	 */
	private String minaKey;
	private String junKey;

	@Before
	public void setUp() throws Exception {
		// The server has to run before account() and save() post to it, and before the dialog
		// queries it.
		server = StackHost.startServer();
		minaKey = account("mina+1@example.com", "Mina");
		junKey = account("jun@example.com", "Jun");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsTheServersStagesByKeywordAndSortAndPagesPastTwenty() throws Exception {
		// Twenty-two stages fill the first page of twenty and spill two onto the next.
		for (int i = 1; i <= 22; i++) {
			save("jun@example.com", junKey, "Walk " + i);
		}
		save("mina+1@example.com", minaKey, "Lion & Bear");
		save("mina+1@example.com", minaKey, "Lion run");
		// Targets stage number 3, which is the third saved (Walk 3); the next assertions expect it
		// at the top, ahead of the newest upload.
		post("query_score.jsp", "no=3");
		CustomLoadDialog dialog = openLoadDialog();
		// Only one page of twenty rows is loaded before scrolling, even though the server holds
		// twenty-four.
		assertEquals(20, titles(dialog).size());
		assertEquals("Walk 3", titles(dialog).get(0));
		assertEquals("Lion run", titles(dialog).get(1));

		scrollToEnd(dialog);
		List<String> all = titles(dialog);
		// Both pages together give 22 + 2 = 24 rows; the HashSet check below proves the second
		// page repeated no row of the first.
		assertEquals(24, all.size());
		assertEquals(24, new HashSet<String>(all).size());
		// The oldest upload, Walk 1, ends the list in the default order.
		assertEquals("Walk 1", all.get(23));

		View sort = dialog.getDialog().findViewById(R.id.sort);
		sort.performClick();
		// The sort button opens a popup window rather than a dialog, so the list of choices is
		// taken from Robolectric's latest popup.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		// The second sort choice is expected to put Lion run before Lion & Bear, the reverse of
		// the upload order.
		items.getChildAt(1).performClick();
		settle();
		assertEquals("Lion run", titles(dialog).get(0));
		assertEquals("Lion & Bear", titles(dialog).get(1));

		// The keyword is lower case and contains an ampersand, yet it must match exactly one
		// stage, so both case and the encoded ampersand must survive the search.
		dialog.searchView.setText("lion & bear");
		dialog.getDialog().findViewById(R.id.search).performClick();
		settle();
		assertEquals(List.of("Lion & Bear"), titles(dialog));
	}

	@Test
	public void authorDeletesOwnStageWhileOthersAreKept() throws Exception {
		// Twenty of the other account's stages plus two own stages make 22 rows; after one delete,
		// 21 are expected at the end.
		for (int i = 1; i <= 20; i++) {
			save("jun@example.com", junKey, "Walk " + i);
		}
		save("mina+1@example.com", minaKey, "Lion run");
		save("mina+1@example.com", minaKey, "Lion jump");
		// The signed-in user is the author of the Lion stages, but the key set here is junKey,
		// which the server refuses for that user.
		UserPreferences.setUserId(RuntimeEnvironment.getApplication(), "mina+1@example.com");
		UserPreferences.setUserName(RuntimeEnvironment.getApplication(), "Mina");
		UserPreferences.setUserKey(RuntimeEnvironment.getApplication(), junKey);
		CustomLoadDialog dialog = openLoadDialog();
		assertEquals("Lion jump", titles(dialog).get(0));
		// Row 0 is the user's own newest stage, so its delete button shows; row 2 is one of the
		// other account's Walk stages, so it is hidden.
		assertEquals(View.VISIBLE, row(dialog, 0).findViewById(R.id.delete).getVisibility());
		assertEquals(View.GONE, row(dialog, 2).findViewById(R.id.delete).getVisibility());

		// A stale key: the server refuses and the stage stays.
		row(dialog, 0).findViewById(R.id.delete).performClick();
		settle();
		// The refused delete shows the network error toast and leaves both the dialog row and the
		// server copy in place.
		assertEquals(dialog.getString(R.string.error_custom_network), ShadowToast.getTextOfLatestToast());
		assertEquals("Lion jump", titles(dialog).get(0));
		assertTrue(list().contains("Lion jump"));

		// With the user's own key the delete goes through, and the row and the server copy both
		// disappear.
		UserPreferences.setUserKey(RuntimeEnvironment.getApplication(), minaKey);
		row(dialog, 0).findViewById(R.id.delete).performClick();
		settle();
		assertEquals("Lion run", titles(dialog).get(0));
		assertFalse(list().contains("Lion jump"));
		scrollToEnd(dialog);
		// Scrolling loads the second page, giving 20 + 2 − 1 = 21 stages with the deleted one in
		// neither page.
		assertEquals(21, titles(dialog).size());
		assertFalse(titles(dialog).contains("Lion jump"));
	}

	@Test
	public void offlineListsTheStagesLoadedBeforeFromTheLocalDatabase() throws Exception {
		save("jun@example.com", junKey, "Walk 1");
		save("mina+1@example.com", minaKey, "Lion run");
		CustomLoadDialog dialog = openLoadDialog();
		// Newest first: Lion run was saved after Walk 1.
		assertEquals(List.of("Lion run", "Walk 1"), titles(dialog));
		Activity solve = dialog.getActivity();
		// Clicking a row loads that stage and dismisses the dialog, which makes Lion run the only
		// stage opened before the network goes away.
		row(dialog, 0).performClick();
		settle();
		assertFalse(dialog.isAdded());

		// No network: each context has its own connectivity service (the app's and the screen's).
		for (Context context : new Context[] { RuntimeEnvironment.getApplication(), solve }) {
			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
							ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		// Reopening the load dialog without a network is expected to list only the stage loaded
		// earlier, not Walk 1, which the server also holds.
		solve.findViewById(R.id.load).performClick();
		settle();
		assertEquals(List.of("Lion run"), titles(dialog));
	}

	/**
	 * Opens the app as the robot's launcher does (with the robot's model id, the robot stages are
	 * saved under), then the solve screen from load_custom; it opens the load dialog.
	 */
	private CustomLoadDialog openLoadDialog() {
		// StackHost.startHome builds the home activity; the load_custom click then starts the
		// solve screen, which follow() builds.
		MainActivity home = StackHost.startHome().get();
		home.findViewById(R.id.load_custom).performClick();
		CustomSolveStageActivity solve = follow(home, CustomSolveStageActivity.class).get();
		// Lets the solve screen open its dialog and the dialog finish its first server query
		// before the fragment is looked up.
		settle();
		// The dialog is found by its fragment tag; this returns null if the solve screen hasn't
		// added it yet.
		return (CustomLoadDialog) solve.getFragmentManager().findFragmentByTag("CUSTOM_LOAD");
	}

	private void scrollToEnd(CustomLoadDialog dialog) {
		// Selecting the last row brings the end of the list into view, which is expected to make
		// the dialog ask the server for the next page; the idle and settle let that reply arrive.
		dialog.listView.setSelection(dialog.listView.getCount() - 1);
		idle(100);
		settle();
	}

	private static List<String> titles(CustomLoadDialog dialog) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < dialog.listView.getAdapter().getCount(); i++) {
			Object item = dialog.listView.getAdapter().getItem(i);
			// Only StageRecord items count as titles, so any other adapter item, such as a footer
			// row, is left out of the sizes the tests assert.
			if (item instanceof StageRecord) {
				titles.add(((StageRecord) item).getTitle());
			}
		}
		return titles;
	}

	private static View row(CustomLoadDialog dialog, int position) {
		ListView list = dialog.listView;
		// setSelection scrolls the position into view. ListView children are only the visible
		// rows, so the child index is the position minus the first visible position; for example,
		// position 2 with first visible 0 gives child 2.
		list.setSelection(position);
		idle(50);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String account(String email, String name) throws Exception {
		// Registers an account on the server and returns the key attribute of its reply, which
		// save() and the delete test then use as the user key.
		return attribute(post("query_register.jsp", "ui=" + encode(email)
				+ "&un=" + encode(name) + "&pw=" + "0123456789ABCDEF0123456789ABCDEF01234567"), "key");
	}

	private void save(String email, String key, String title) throws Exception {
		String reply = post("query_save.jsp", "ui=" + encode(email) + "&uk=" + key
				+ "&ro=kr.robomation.physical.albert&bo=zoo&ln=en&ti=" + encode(title)
				+ "&fn=" + encode(title + ".xml") + "&st=" + encode(STAGE));
		// Fails the test when the upload's result attribute is not "1", showing the whole server
		// reply as the message.
		assertEquals(reply, "1", attribute(reply, "result"));
	}

	/** The titles the server lists for the albert robot on the zoo board, newest first. */
	private String list() throws Exception {
		// Asks for up to 100 stages with an empty keyword, enough to include every stage seeded
		// here, and returns the raw reply for contains() checks.
		return post("query_custom.jsp",
				"ro=kr.robomation.physical.albert&bo=zoo&ln=all&sb=1&kw=&mn=-1&ms=-1&nm=100");
	}
}
