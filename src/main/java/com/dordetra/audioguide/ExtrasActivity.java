/*
 * Shows the extra-materials screen from its layout and has no other logic.
 */
package com.dordetra.audioguide;

import android.app.Activity;
import android.os.Bundle;

// активити дополнительных материалов
public class ExtrasActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acivity_extras);
	}
}
