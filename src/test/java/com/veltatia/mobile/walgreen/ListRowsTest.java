/*
 * Tests shared UI pieces: LazyAdapter rows, EnhancedListItem matching, and CustomProgressBar, a
 * Thread that shows a progress dialog until stopProgress is called. The two progress tests stop
 * the thread after its dialog shows and before it can show. Each expects the thread to end within
 * ten seconds.
 */
package com.veltatia.mobile.walgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calberel.connector.R;
import com.veltatia.mobile.walgreen.app.util.CustomProgressBar;
import com.veltatia.mobile.walgreen.mobilelist.EnhancedListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shared list rows, list items and progress thread that the feature screens build on. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

	@Test
	public void rowsWithTheArrowIconShowTheirTitleAndArrow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LazyAdapter adapter = new LazyAdapter(activity, null, new String[] {"Settings", "Help"}, R.drawable.arrowbutton);
		// With a null convertView the adapter builds a new row; position 1 takes the second title,
		// Help.
		View row = adapter.getView(1, null, new ListView(activity));
		assertEquals("Help", ((TextView) row.findViewById(R.id.settingstitle)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.settingsarrow)).getDrawable());
	}

	@Test
	public void newListItemsAreMatchedByTheirFields() {
		assertFalse(new EnhancedListItem("Milk", "2 gallons", 1).isSameAs(new EnhancedListItem("Bread", "whole wheat", 2)));
		// Matching ignores case in name and detail; items that differ in name, detail and number
		// do not match.
		assertTrue(new EnhancedListItem("Milk", "2 gallons", 1).isSameAs(new EnhancedListItem("milk", "2 Gallons", 1)));
	}

	@Test
	public void stoppingTheProgressEndsItsThread() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomProgressBar progress = new CustomProgressBar(activity, null, "Loading", "Please wait");
		progress.start();
		// One ten-second deadline serves both loops below.
		long end = System.currentTimeMillis() + 10000;
		// Polls from the test thread, because the progress thread is the one that shows the
		// dialog.
		while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing())) {
			assertTrue("the progress dialog did not show", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The thread keeps its dialog only once show has returned, a moment after it shows.
		while (progress.isAlive() && System.currentTimeMillis() < end) {
			// Repeated, since a stop sent before the thread holds its dialog may not end it;
			// join(20) paces the retries.
			progress.stopProgress();
			progress.join(20);
		}
		assertFalse("the progress thread still runs", progress.isAlive());
	}

	@Test
	public void aProgressStoppedBeforeItsDialogShowsEndsItsThread() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomProgressBar progress = new CustomProgressBar(activity, null, "Loading", "Please wait");
		progress.start();
		// Stopped right after start, before the dialog can show; the thread must still end.
		progress.stopProgress();
		progress.join(10000);
		assertFalse("the progress thread still runs", progress.isAlive());
	}
}
