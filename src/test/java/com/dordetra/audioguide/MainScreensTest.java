/*
 * Robolectric checks of the start screens: the main screen's texts and language buttons, the two
 * screens it opens and its stop flag; the international screen's language switching and how the
 * choice survives a restart; the extras title; and the debug log. Each test builds its activity
 * with an ActivityController and drives the lifecycle by hand, so the order of the pause, stop,
 * restart and resume calls is what the assertions test. Static fields on MainActivity
 * (StopCommand, appRootDir, appContext) carry state between screens and between tests, so tests
 * set them before they rely on them.
 */
package com.dordetra.audioguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;

public class MainScreensTest extends AppTestBase {

	@Test
	public void mainScreenOpensCitiesAndExtrasAndClosesOnStopCommand() {
		// setup() runs create, start and resume in order, so the views are laid out and clickable
		// right after it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals("Audio-guided city tours", ((TextView) main.findViewById(R.id.text_title)).getText().toString());
		assertEquals("The best tours you can find", ((TextView) main.findViewById(R.id.text_description)).getText().toString());
		// All four language ids must be ToggleButtons, because assertChecked casts the same ids.
		for (int id : new int[] {R.id.button_en, R.id.button_ru, R.id.button_de, R.id.button_cz})
			assertTrue(main.findViewById(id) instanceof ToggleButton);

		main.findViewById(R.id.button_choose_city).performClick();
		// Each click must have started the named screen before the next click is made on the same
		// activity.
		next(main, CityListActivity.class);
		main.findViewById(R.id.button_extras).performClick();
		next(main, ExtrasActivity.class);
		// On this screen a language tap leaves the title in English, unlike the international
		// screen below.
		main.findViewById(R.id.button_ru).performClick();
		assertEquals("Audio-guided city tours", ((TextView) main.findViewById(R.id.text_title)).getText().toString());

		// a flag raised while it is away closes it on return, a flag raised before it left does not
		MainActivity.StopCommand = true;
		controller.pause().stop();
		// The flag was already set before the stop, so coming back must leave the activity
		// running.
		controller.restart().start().resume();
		assertFalse(main.isFinishing());
		controller.pause().stop();
		MainActivity.StopCommand = true;
		// Only restart() is called, so the flag is acted on during restart itself, before start or
		// resume run.
		controller.restart();
		assertTrue(main.isFinishing());
		// The flag is cleared once acted on, so a later return to the screen is not closed by the
		// same command.
		assertFalse(MainActivity.StopCommand);
	}

	@Test
	public void internationalScreenSwitchesLanguageAndKeepsIt() {
		// Both statics are nulled first, so the checks near the end show that this screen set
		// them, not an earlier test.
		MainActivity.appRootDir = null;
		MainActivity.appContext = null;
		ActivityController<MainActivity_international_version> controller =
				Robolectric.buildActivity(MainActivity_international_version.class).setup();
		MainActivity_international_version screen = controller.get();
		// On a first start English is the checked language.
		assertTrue(((ToggleButton) screen.findViewById(R.id.button_en)).isChecked());
		RoboMenu menu = new RoboMenu(screen);
		// The menu is shown only if this returns true; RoboMenu lets the test read the inflated
		// item.
		assertTrue(screen.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());

		screen.findViewById(R.id.button_ru).performClick();
		assertChecked(screen, R.id.button_ru);
		assertEquals("Аудиоэкскурсии по городам", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
		assertEquals("Лучшие экскурсии, какие можно найти", ((TextView) screen.findViewById(R.id.text_description)).getText().toString());
		assertEquals("Выберите город", ((Button) screen.findViewById(R.id.button_choose_city)).getText().toString());

		// the code is saved on stop and read back on the next start
		controller.pause().stop().destroy();
		MainActivity_international_version again = Robolectric.buildActivity(MainActivity_international_version.class).setup().get();
		assertChecked(again, R.id.button_ru);
		assertEquals("Выберите город", ((Button) again.findViewById(R.id.button_choose_city)).getText().toString());

		again.findViewById(R.id.button_cz).performClick();
		assertChecked(again, R.id.button_cz);
		assertEquals("Vyberte město", ((Button) again.findViewById(R.id.button_choose_city)).getText().toString());
		again.findViewById(R.id.button_en).performClick();
		assertEquals("Choose a city", ((Button) again.findViewById(R.id.button_choose_city)).getText().toString());

		// downloads, started from here, go to the app's folder
		assertEquals(APP_DIR.getPath(), MainActivity.appRootDir);
		assertNotNull(MainActivity.appContext);
		again.findViewById(R.id.button_extras).performClick();
		next(again, ExtrasActivity.class);
	}

	/**
	 * Asserts that exactly the given button of the four is checked: for each id, isChecked must
	 * equal id == checked. With checked = button_ru the expected states are en false, ru true, de
	 * false, cz false.
	 */
	private static void assertChecked(MainActivity_international_version screen, int checked) {
		for (int id : new int[] {R.id.button_en, R.id.button_ru, R.id.button_de, R.id.button_cz})
			assertEquals(id == checked, ((ToggleButton) screen.findViewById(id)).isChecked());
	}

	@Test
	public void extrasScreenShowsItsTitle() {
		ExtrasActivity extras = Robolectric.buildActivity(ExtrasActivity.class).setup().get();
		assertEquals("Extras", ((TextView) extras.findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void debugLogIsClearedAndWritten() throws Exception {
		// The test reads the log file directly, by the fixed path it is written to in this run.
		File log = new File("/data/data/Music/log.txt");
		Debug.print("old line");
		// File.length() is 0 both for an empty file and a missing one, so this holds whether Clear
		// empties the log or removes it.
		Debug.Clear();
		assertEquals(0, log.length());
		Debug.print("route 7 loaded");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// Only the end is matched because the line has something before the message, ended by one
		// space; the whole text is the failure message.
		assertTrue(text, text.endsWith(" route 7 loaded"));
	}
}
