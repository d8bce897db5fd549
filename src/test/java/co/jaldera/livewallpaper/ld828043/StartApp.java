/*
 * Starts the app the way its launcher would, with a ContentServer over the test resources set as
 * the proxy for the whole class. It then prints the screen, its title, every visible button and
 * each grid entry. The main looper is idled first so that posted work finishes before anything is
 * printed.
 */
package co.jaldera.livewallpaper.ld828043;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import co.jaldera.livewallpaper.ld828043.model.MenuModel;
import co.jaldera.livewallpaper.ld828043.ui.ActSetting;

import contentserver.ContentServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as Android would: Robolectric creates the manifest's MyApplication,
 * then the launcher activity opens; the app's hosts reach the content-server stand-in.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static ContentServer server;

	@BeforeClass
	public static void startContentServer() throws Exception {
		server = new ContentServer(new File("src/test/resources/content")).useAsProxy();
	}

	@AfterClass
	public static void stopContentServer() {
		server.close();
	}

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("co.jaldera.livewallpaper.ld828043");
		ActSetting screen = Robolectric.buildActivity(ActSetting.class, launch).setup().get();
		shadowOf(screen.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Title: " + ((TextView) screen.findViewById(R.id.title)).getText());
		printButtons(screen.getWindow().getDecorView());
		GridView grid = screen.findViewById(R.id.gridview);
		// The adapter is checked on each pass because the grid may have none; an entry on a hidden
		// grid is still printed, marked as hidden.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			MenuModel item = (MenuModel) grid.getAdapter().getItem(i);
			System.out.println("Grid entry: " + item.extra5 + " (" + item.extra3 + ")"
					+ (grid.isShown() ? "" : " [grid hidden]"));
		}
	}

	private static void printButtons(View view) {
		// A hidden Button is not a ViewGroup, so it is skipped; groups are walked depth first,
		// whether shown or not.
		if (view instanceof Button && view.isShown()) {
			System.out.println("Button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
