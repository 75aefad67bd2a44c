/*
 * Robolectric tests of buying a route from a city's route list: tapping the unpaid route opens the
 * purchase screen, and InAppBillingService.answerPaid decides whether continue completes the
 * purchase. tapUnpaidRoute opens the list once per test, keeping its controller in routes and its
 * ListView in list, and may be called again to tap the route anew. label idles, then reads the
 * second row's price. State crosses screens through Item.SKU and Item.Purchase,
 * CityListActivity.selectedCity_id and the routes' state in the database.
 */
package com.dordetra.audioguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.dordetra.audioguide.inappbillingv3.Item;
import com.dordetra.audioguide.inappbillingv3.MainPurchaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class PurchaseTest extends AppTestBase {

	private ActivityController<RoutesListViewImagesActivity> routes;
	private ListView list;

	/** Opens the city's route list and taps the unpaid route "Castle": the purchase screen opens. */
	private MainPurchaseActivity tapUnpaidRoute() throws Exception {
		// routes is null only on the first call in a test, so a second call taps the list that is
		// already open.
		if (routes == null) {
			fill(DownloadsTest.ROUTES);
			serve("preview_route_static/m2.png", PNG, "guideaudio/r2.mp3", "castle audio");
			CityListActivity.selectedCity_id = 1;
			routes = Robolectric.buildActivity(RoutesListViewImagesActivity.class).setup();
			idle();
			list = (ListView) routes.get().findViewById(R.id.listV_main);
		}
		tap(list, 1);
		assertEquals("castle", Item.SKU);
		// Pausing the list here lets the later routes.resume() run its onResume.
		routes.pause();
		MainPurchaseActivity purchase = next(routes.get(), MainPurchaseActivity.class);
		assertEquals("Castle", ((TextView) purchase.findViewById(R.id.text_route_name)).getText().toString());
		BitmapDrawable preview = (BitmapDrawable) ((ImageView) purchase.findViewById(R.id.image_route)).getDrawable();
		assertEquals(APP_DIR + "/m2.png", shadowOf(preview.getBitmap()).getCreatedFromPath());
		return purchase;
	}

	private String label() {
		idle();
		return ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText().toString();
	}

	@Test
	public void unpaidPurchaseLeavesTheRouteUnbought() throws Exception {
		MainPurchaseActivity purchase = tapUnpaidRoute();
		purchase.findViewById(R.id.button_continue).performClick();
		assertEquals(purchase.getString(R.string.must_buy), ShadowToast.getTextOfLatestToast());
		assertFalse(Item.Purchase);
		assertFalse(purchase.isFinishing());

		routes.resume();
		assertEquals("$ 2.5", label());
		// Only route 3 is in the list before a purchase; after a paid one, route 2 is added.
		assertEquals(Arrays.asList(3), new DataBaseHelper(RuntimeEnvironment.getApplication()).getRouteWithState());
		tapUnpaidRoute();
	}

	@Test
	public void paidPurchaseStoresTheRouteAndItsNextTapLoadsIt() throws Exception {
		MainPurchaseActivity purchase = tapUnpaidRoute();
		InAppBillingService.answerPaid(true);
		purchase.findViewById(R.id.button_continue).performClick();
		assertTrue(purchase.isFinishing());
		assertTrue(Item.Purchase);

		routes.resume();
		// onResume shows the bought label and clears Item.Purchase.
		assertEquals("куплен", label());
		assertFalse(Item.Purchase);
		assertEquals(Arrays.asList(2, 3), new DataBaseHelper(RuntimeEnvironment.getApplication()).getRouteWithState());

		// the next tap loads the route that onResume restored
		tap(list, 1);
		waitFor(() -> shadowOf(routes.get()).peekNextStartedActivity() != null);
		started(routes.get(), AudioAndMapActivity.class);
		// The bought route's audio is downloaded into the folder named after route 2.
		assertTrue(new File(APP_DIR, "2/r2.mp3").isFile());
	}
}
