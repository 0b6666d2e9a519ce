/*
 * Shows a list of language names. Tapping one stores its code under the "lang" preference,
 * switches the app's resource locale to it and opens HomeActivity. onCreate finds the list view
 * and attaches the click handler, and then loadList fills the position-to-code map and the adapter
 * that the handler relies on. SplashScreen reads the stored code to decide whether to show this
 * screen, and SettingScreen re-applies it on resume.
 */
package com.renroren.parkingapppro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renroren.parkingapp1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageSelectActivity extends Activity {

	private ListView listView;
	Locale myLocale;
	SharedPreferences.Editor shprfEditor;
	int check = 0;
	Configuration conf;
	/**
	 * Maps each row position to the language code stored for it; it is filled by loadList and read
	 * by the click handler.
	 */
	HashMap<Integer, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_select);
		initParams();
		loadList();

	}

	private void initParams() {
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Map keys are list positions, so the map and the list in loadList must stay
				// aligned index for index. Row 0 is the blank header, and tapping it stores no
				// code, as if none was chosen.
				String lang = map.get(position);
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("lang", lang);

				// commit writes synchronously, so the code is saved before loadLanguage finishes
				// this activity. SplashScreen reads the same "lang" key on later launches and
				// shows this screen again when the value is empty.
				editor.commit();

				loadLanguage(lang);

			}
		});

	}

	/**
	 * Keeps two parallel structures: map key n and list index n must describe the same language,
	 * e.g. row 1 shows "English" and stores "en". Adding a language means inserting it at the same
	 * index in both and shifting the later keys.
	 */
	public void loadList() {
		map = new HashMap<>();
		map.put(0, "");
		map.put(1, "en");
		map.put(2, "ar");
		map.put(3, "af");
		map.put(4, "bu");
		map.put(5, "be");
		map.put(6, "cz");
		map.put(7, "ch");
		map.put(8, "da");
		map.put(9, "ca");
		map.put(10, "de");
		map.put(11, "ee");
		map.put(12, "es");
		map.put(13, "fr");
		map.put(14, "gr");
		map.put(15, "iw");
		map.put(16, "hi");
		map.put(17, "hr");
		map.put(18, "in");
		map.put(19, "it");
		map.put(20, "ja");
		map.put(21, "ki");
		map.put(22, "la");
		map.put(23, "li");
		map.put(24, "ma");
		map.put(25, "me");
		map.put(26, "ne");
		map.put(27, "no");
		map.put(28, "pe");
		map.put(29, "pi");
		map.put(30, "po");
		map.put(31, "pr");
		map.put(32, "ro");
		map.put(33, "ru");
		map.put(34, "se");
		map.put(35, "sl");
		map.put(36, "sk");
		map.put(37, "su");
		map.put(38, "sv");
		map.put(39, "th");
		map.put(40, "tu");
		map.put(41, "vi");
		map.put(42, "uk");
		map.put(43, "du");
		List<String> list = new ArrayList<String>();
		list.add("");
		list.add("English");
		list.add("العربيةتغييراللغ");
		list.add("Afrikaanstaal");
		list.add("български");
		list.add("Беларускія");
		list.add("čeština");
		list.add("中国的");
		list.add("Dansk");
		list.add("Català");
		list.add("Deutsch");
		list.add("Eesti");
		list.add("Español");
		list.add("Français");
		list.add("ελληνικάΑλληγή");
		list.add("עברית");
		list.add("हिंदी");
		list.add("Hrvatski");
		list.add("Indonesia");
		list.add("Italiano");
		list.add("日本人");
		list.add("Kiswahili");
		list.add("Latvijas");
		list.add("Lietuvos");
		list.add("Magyar");
		list.add("Melayu");
		list.add("Nederlands");
		list.add("Norsk");
		list.add(" جهت");
		list.add("Pilipino");
		list.add("Polski");
		list.add("Português");
		list.add("Român");
		list.add("Русский");
		list.add("српски");
		list.add("slovenščina");
		list.add("Slovenský");
		list.add("Suomalainen");
		list.add("Svensk");
		list.add("ภาษาไทย");
		list.add("Türk");
		list.add("Việt");
		list.add("Українська");
		list.add("Nederlands");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);

		// attaching data adapter to list view
		listView.setAdapter(dataAdapter);
	}

	/**
	 * super.onBackPressed finishes this activity, then SettingScreen is started in its place.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(LanguageSelectActivity.this, SettingScreen.class);
		startActivity(i);
	}

	/**
	 * Sets Configuration.locale on the application context's resources and calls
	 * updateConfiguration, so resources loaded afterwards resolve for that language. Starting
	 * HomeActivity and then finishing removes this screen from the back stack.
	 */
	public void loadLanguage(String lang) {
		Context context = getApplicationContext();
		myLocale = new Locale(lang);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		Intent refresh = new Intent(this, HomeActivity.class);
		startActivity(refresh);
		finish();
	}

}
