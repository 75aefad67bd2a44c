package com.dordetra.audioguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The lowercasing of button labels uses the default locale, which setLocale itself changes.
 */
@SuppressLint("DefaultLocale")
public class MainActivity_international_version extends Activity {

	static final String LOG = "pangea.main activity";
	
	// локаль
	public static final String PREFS_NAME = "PangeaSettings";
	/**
	 * Filled in onCreate in the order en, ru, de, cz; setLocale checks these by comparing their
	 * labels with the locale code.
	 */
	private ArrayList<Button> localeButtons = new ArrayList<Button>();
	private String currentLocaleCode = "en";
	
	// общие переменные, используемые всеми активити
	public static String appRootDir;
	public static Context appContext;
	
	// метод, вызываемый при нажатии кнопки выбора города
	public void btnChooseCityTapped(View v)
	{
		// вызываем активити списка городов
	    Intent i = new Intent(this, CityListActivity.class);
	    startActivity(i);
	}
	
	// метод, вызываемый при нажатии кнопки дополнительных материалов
	public void btnExtrasTapped(View v)
	{
		// вызываем активити дополнительных материалов
	    Intent i = new Intent(this, ExtrasActivity.class);
	    startActivity(i);
	}

	// метод обработки нажатия кнопки смены языка
	public void btnLocaleTapped(View v)
	{
		ToggleButton button = (ToggleButton)v;
		// The label becomes the locale code, so labels must spell codes, e.g. "EN" gives "en".
		setLocale(button.getText().toString().toLowerCase());
	}
	
	// метод, вызываемый при запуске активити, в нем мы выполняем все необходимые
	// настройки элементов этого активити
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		// корневая папка приложения
	    appRootDir = MainActivity.appRootDir = "/data/data/"+getApplicationContext().getPackageName();
		
		ToggleButton tb = (ToggleButton)findViewById(R.id.button_en);
		localeButtons.add(tb);
		tb = (ToggleButton)findViewById(R.id.button_ru);
		localeButtons.add(tb);
		tb = (ToggleButton)findViewById(R.id.button_de);
		localeButtons.add(tb);
		tb = (ToggleButton)findViewById(R.id.button_cz);
		localeButtons.add(tb);
		
		// запоминаем контекст приложения
	    appContext = MainActivity.appContext = getApplication().getApplicationContext();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    
    // метод, вызываемый при запуске активити
	public void onStart()
	{
		super.onStart();
		
		// восстанавливаем данные из файла настроек
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Falls back to "en" when nothing is saved; onStart runs after onCreate, so the buttons
		// already exist here.
		String locale = prefs.getString("localeCode", currentLocaleCode);

		this.setLocale(locale);
	}
	
	// метод, вызываемый при останове активити
	public void onStop()
	{
		super.onStop();

		// записываем данные в файл настроек
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("localeCode", currentLocaleCode);
		// commit writes synchronously, so the code is stored before the activity goes away.
		ed.commit();
	}
	
	/**
	 * Checks only the button whose label matches aLang, ignoring case, and unchecks the rest; a
	 * code with no matching label leaves every button unchecked.
	 */
	public void setLocale(String aLang) {
		
		currentLocaleCode = aLang;
		
		for (int i=0; i<localeButtons.size(); i++)
		{
			if (localeButtons.get(i).getText().toString().equalsIgnoreCase(currentLocaleCode))
				((ToggleButton)localeButtons.get(i)).setChecked(true);
			else
				((ToggleButton)localeButtons.get(i)).setChecked(false);
		}
		
		if (!aLang.equals(getResources().getConfiguration().locale.getLanguage()))
		{
			Locale loc = new Locale(currentLocaleCode);
			// Changes the default locale for the whole process, not just this screen.
			Locale.setDefault(loc);
			Configuration cfg = new Configuration();
			cfg.locale = loc;
	        getBaseContext().getResources().updateConfiguration(cfg,
	                getBaseContext().getResources().getDisplayMetrics());
			
			// Views inflated earlier keep their old strings, so only these three texts switch
			// language here.
			TextView tv = (TextView)findViewById(R.id.text_title);
			tv.setText(R.string.audio_guided_city_tours);
			
			tv = (TextView)findViewById(R.id.text_description);
			tv.setText(R.string.best_tours_you_can_find);
			
			Button btn = (Button)findViewById(R.id.button_choose_city);
			btn.setText(R.string.choose_a_city);
		}
	}

}
