package com.dordetra.audioguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	static final String LOG = "dordetra.audioguide.main activity";
	
	// общие переменные, используемые всеми активити
	static int dbNewVersion = 0;
	public static String appRootDir;
	/**
	 * Holds this activity itself, not the application context, and is reassigned on every
	 * onCreate; it stays null until this activity has been created.
	 */
	public static Context appContext;
	
	// параметр, определяющий, закрывать ли основное активити при возврате в него
	public static boolean StopCommand = false;
	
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
		// не используется в этом продукте
	}
	
	// метод, вызываемый при запуске активити, в нем мы выполняем все необходимые
	// настройки элементов этого активити
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		// корневая папка приложения
	    appRootDir = "/data/data/"+getApplicationContext().getPackageName();

	    // запоминаем текущий контекст
	    appContext = this;
	}
	
    // метод, вызываемый при останове активити
	protected void onStop()
	{
		// Clearing here means only a flag set after this activity left the screen, by an activity
		// opened from it, closes it on return.
		StopCommand = false;
		super.onStop();
	}
		
    // метод при переходе из дочерних активити в это
	public void onRestart()
	{
		super.onRestart();
		
		if (StopCommand)
		{
			// сбрасываем флаг
			StopCommand = false;
			// закрываем текущее активити
			finish();
		}

	}	

	// метод, вызываемый при отображении этого активити
    public void onResume()
    {
    	super.onResume();
    	
    	// The flag is cleared before finish so it fires once; this check also covers a return
    	// where onRestart did not run.
    	if (StopCommand)
    	{
    		StopCommand = false;
    		finish();
    	}
    }	

}
