/*
 * Shows the route picked in the route list, its name and preview image, and on Continue asks the
 * billing service to buy Item.SKU. When the answer is paid, the route's state is written to the
 * database, Item.Purchase is set and the screen closes. Otherwise a notice says the route must be
 * bought, and the screen stays.
 */
package com.dordetra.audioguide.inappbillingv3;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;
import com.dordetra.audioguide.DataBaseHelper;
import com.dordetra.audioguide.MainActivity;
import com.dordetra.audioguide.R;
import com.dordetra.audioguide.RoutesListViewImagesActivity;

// активити покупки маршрута, выбранного в списке маршрутов
public class MainPurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);

		((TextView) findViewById(R.id.text_route_name)).setText(RoutesListViewImagesActivity.selectedRoute_Name);
		// карта маршрута, загруженная списком маршрутов
		((ImageView) findViewById(R.id.image_route)).setImageBitmap(
				BitmapFactory.decodeFile(MainActivity.appRootDir + "/" + RoutesListViewImagesActivity.selectedRoute_PreviewMap));

		findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InAppBillingService.purchase(Item.SKU, new InAppBillingService.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseFinished(String sku, boolean paid) {
						if (paid) {
							// the route list reads the bought route back from the database on return
							new DataBaseHelper(MainPurchaseActivity.this).setState(RoutesListViewImagesActivity.selectedRoute_id);
							// Set after setState returns, so the route list sees the flag only
							// once the state has been written.
							Item.Purchase = true;
							finish();
						} else {
							// An unpaid answer keeps the screen open, so Continue can be tapped
							// again.
							Toast.makeText(MainPurchaseActivity.this, R.string.must_buy, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}
}
