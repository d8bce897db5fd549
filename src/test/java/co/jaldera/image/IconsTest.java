/*
 * Checks how icons load into the settings grid and the install dialog, the size arithmetic used
 * when decoding bitmaps, and how stream copying reacts when a listener asks it to stop. The first
 * test sends the app's HTTP traffic through a ContentServer over the test resources. It then polls
 * with waitUntil, which idles the main looper, until the loaded bitmaps appear.
 */
package co.jaldera.image;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import co.jaldera.livewallpaper.ld828043.AppTestCase;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.ui.ActSetting;
import co.jaldera.livewallpaper.ld828043.util.Prefs;

import com.image.loader.core.model.Size;
import com.image.loader.util.BitmapUtils;
import com.image.loader.util.IoUtils;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import contentserver.ContentServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IconsTest extends AppTestCase {

	/**
	 * True only once a BitmapDrawable with a non-null bitmap is set; a drawable of any other type,
	 * or an empty BitmapDrawable, counts as no bitmap.
	 */
	private static boolean hasBitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	@Test
	public void gridAndInstallDialogShowTheServedIconAndAMissingOneLeavesTheViewEmpty() throws Exception {
		try (ContentServer server = new ContentServer(new File("src/test/resources/content")).useAsProxy()) {
			// Both the stored preference and the online switch must be on for the grid to be
			// filled with app items.
			Prefs.getInstance().setShowApp(true);
			setOnlineParam("switch_show_app", "on");
			ActSetting screen = Robolectric.buildActivity(ActSetting.class, new Intent(app(), ActSetting.class))
					.setup().get();
			GridView grid = screen.findViewById(R.id.gridview);
			// Position 0 has an icon the server serves and position 1 has one it lacks.
			ImageView served = grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon);
			ImageView missing = grid.getAdapter().getView(1, null, grid).findViewById(R.id.icon);
			// Also waiting for the request shows that the bitmap came from the served path.
			waitUntil(() -> hasBitmap(served) && server.requests.contains("/icons/frame.png"));

			grid.performItemClick(null, 0, 0);
			Dialog dialog = ShadowDialog.getLatestDialog();
			ImageView dialogIcon = dialog.findViewById(R.id.dialogIcon);
			waitUntil(() -> hasBitmap(dialogIcon));
			// Gives the failed load of the missing icon time to end, so the check below sees its
			// final state.
			Thread.sleep(200);
			assertFalse(hasBitmap(missing));
		}
	}

	@Test
	public void sampleSizeAndScaleFollowTheirWorkedExamples() {
		Size photo = new Size(4000, 3000);
		Size wide = new Size(4000, 1000);
		Size target = new Size(800, 480);
		// 4000/800 = 5 and 1000/480 ≈ 2; FIT_INSIDE follows the larger ratio, cut to the power of
		// two 4, while CROP follows the smaller ratio, giving 2.
		assertEquals(4, BitmapUtils.calculateInSampleSize(wide, target, ViewScaleType.FIT_INSIDE, true));
		assertEquals(2, BitmapUtils.calculateInSampleSize(wide, target, ViewScaleType.CROP, true));
		// Without powers of two the integer ratios 5 and 3000/480 = 6 are used as they are: 6 to
		// fit inside, 5 to crop. A source smaller than the target still gives 1.
		assertEquals(6, BitmapUtils.calculateInSampleSize(photo, target, ViewScaleType.FIT_INSIDE, false));
		assertEquals(5, BitmapUtils.calculateInSampleSize(photo, target, ViewScaleType.CROP, false));
		assertEquals(1, BitmapUtils.calculateInSampleSize(new Size(10, 10), target, ViewScaleType.CROP, false));
		// The scales are 800/4000 = 0.2 and 480/3000 = 0.16; fitting inside takes the smaller one
		// and cropping the larger one.
		assertEquals(0.16f, BitmapUtils.computeScale(photo, target, ViewScaleType.FIT_INSIDE, false), 0.001f);
		assertEquals(0.2f, BitmapUtils.computeScale(photo, target, ViewScaleType.CROP, false), 0.001f);
		// 400x300 would need 1.6 to fit, but the scale stays 1 unless the last argument allows
		// upscaling.
		assertEquals(1f, BitmapUtils.computeScale(new Size(400, 300), target, ViewScaleType.FIT_INSIDE, false), 0f);
		assertEquals(1.6f, BitmapUtils.computeScale(new Size(400, 300), target, ViewScaleType.FIT_INSIDE, true), 0.001f);
		assertEquals(2, BitmapUtils.getTextureDivisor(new Size(4000, 100)));
	}

	@Test
	public void copyStreamStopsWhenToldBefore75PercentOnlyOrWithNoEstimate() throws Exception {
		byte[] data = new byte[100000];
		ByteArrayOutputStream early = new ByteArrayOutputStream();
		// The stop comes after the first 32768-byte chunk, below 75% of 100000, so copying ends
		// and returns false.
		assertFalse(IoUtils.copyStream(new ByteArrayInputStream(data), early, (current, total) -> current < 30000));
		assertEquals(32768, early.size());
		ByteArrayOutputStream late = new ByteArrayOutputStream();
		// The stop at 98304 bytes comes past 75000, so it is ignored and every byte is copied.
		assertTrue(IoUtils.copyStream(new ByteArrayInputStream(data), late, (current, total) -> current < 80000));
		assertEquals(data.length, late.size());
		assertFalse(IoUtils.copyStream(new ByteArrayInputStream(new byte[0]), late, (current, total) -> false));
	}
}
