/*
 * Inflates the mission_item layout with the application context and checks that ids and a string
 * from the generated R resolve to real views and text, which fails when R and the loaded resources
 * disagree.
 */
package kr.norsalor.android.stack.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: R made by aapt and the resource apk that Robolectric loads agree. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void inflatesAMenuItemThroughGeneratedR() {
		Context context = RuntimeEnvironment.getApplication();
		// A null root means the item's own layout params are not applied, which does not matter
		// here as only lookups follow.
		View item = LayoutInflater.from(context).inflate(R.layout.mission_item, null);
		assertNotNull((ImageView) item.findViewById(R.id.background));
		TextView title = (TextView) item.findViewById(R.id.title);
		title.setText(R.string.title_mission_hello);
		assertEquals(context.getString(R.string.title_mission_hello), title.getText().toString());
	}
}
