package contentserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.taldelix.ilmagazine.AppTestCase;
import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.library.CoverGroup;
import it.taldelix.ilmagazine.library.CoverView;
import it.taldelix.ilmagazine.library.model.LibraryModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A start program, not a test: it starts the app as Android starts it (Robolectric makes
 * MainApplication and builds the manifest's launcher activity from the launch intent) against the
 * server stand-in, on the port of the settings' server URL, waits for the library update and prints
 * what the library screen shows: each cover's title and image, and the entitlement banner's state.
 * Run it from the project folder with
 *   mvn -q test -Dtest=LibraryScreenStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class LibraryScreenStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start(ContentServer.PORT, ContentServer.DATA);
		try {
			MainApplication app = MainApplication.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			System.out.println("Started " + launcher.getSimpleName() + " against " + get(SettingsService.class).getServerUrl());

			LibraryModel model = get(LibraryModel.class);
			waitUntil(() -> model.getCurrentStateChangingOperation() == null);
			System.out.println("Library update done: " + model.getFolios().values().size() + " folios");
			// The covers' images load on their own; give them a moment.
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}

			ListView grid = (ListView)activity.findViewById(R.id.cover_grid);
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (grid.getChildAt(i) instanceof CoverGroup) {
					CoverGroup row = (CoverGroup)grid.getChildAt(i);
					StringBuilder line = new StringBuilder("Row of " + row.getNumColumns() + ":");
					for (int j = 0; j < row.getNumColumns(); j++) {
						CoverView cover = row.getCoverView(j);
						if (cover.getVisibility() == View.VISIBLE) {
							line.append("  [").append(((TextView)cover.findViewById(R.id.cover_title)).getText())
									.append(", ").append(image(((ImageView)cover.findViewById(R.id.cover_image)).getDrawable())).append("]");
						}
					}
					System.out.println(line);
				}
			}

			View banner = activity.findViewById(R.id.entitlement_banner);
			System.out.println("Entitlement banner: " + (banner == null ? "not configured"
					: banner.getVisibility() == View.VISIBLE ? "shown, page " + shadowOf((android.webkit.WebView)banner).getLastLoadedUrl() : "hidden"));
		} finally {
			server.stop();
		}
	}

	private static String image(Drawable drawable) {
		Bitmap shown = ((BitmapDrawable)drawable).getBitmap();
		Bitmap placeholder = BitmapFactory.decodeResource(MainApplication.getAppContext().getResources(), R.drawable.cover_placeholder);
		return shown.sameAs(placeholder) ? "placeholder" : "cover image " + shown.getWidth() + "x" + shown.getHeight();
	}
}
