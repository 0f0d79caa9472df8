/*
 * Settings screen built in code and stored in the "wallpaper" preferences file that
 * LiveWallpaperEngine listens to, so changes apply live. buildPreferences creates a common
 * category and an about category. The common category holds the picture chooser, change interval,
 * an optional premium toggle, flower, water, sprite and battery options, and a shortcut; the about
 * entries depend on AppRegistry, InstallTimer and AppGraph flags. applyDependencies then links the
 * preferences. For non-premium users everything after the toggle stays disabled until it is
 * checked, and for premium users the detail options follow their enable checkboxes and the toggle
 * is removed.
 */
package com.priravex.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Window;

import com.priravex.activities.AboutActivity;
import com.priravex.analytics.AppGraph;
import com.priravex.promo.AppRegistry;
import com.priravex.util.InstallTimer;
import com.priravex.util.ShortcutUtils;

public class WallpaperSettings extends PreferenceActivity {

	/**
	 * Static and replaced on each onCreate; it is passed to OptionChangeListener.
	 */
	public static Handler uiHandler;

	protected void onCreate(Bundle icicle) {
		// Window features must be requested before super.onCreate sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(icicle);

		uiHandler = new Handler();

		PreferenceManager preferenceManager = getPreferenceManager();
		// Set before building so every preference reads and writes the "wallpaper" file the engine
		// watches, not the default file.
		preferenceManager.setSharedPreferencesName("wallpaper");

		buildPreferences(uiHandler);

		AppRegistry.getInstance().init(this);
		if (AppRegistry.getInstance().isDelayedShowEnabled()) {
			// Calls showDelayed with this activity 2000 ms after creation, only when AppRegistry
			// enables it.
			new Handler().postDelayed(new DelayedSettingsTask(this), 2000);
		}

	}

	private void removeEnableOption() {
		// Does nothing if the toggle was never added.
		Preference option = getPreferenceScreen().findPreference("option_enable");
		if (option != null)
			getPreferenceScreen().removePreference(option);
	}

	private void buildPreferences(Handler uiHandler) {

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		root.addPreference(ShortcutUtils.createWallpaperCategory(this));

		// Order inside common matters because applyDependencies works by position. Inserting an
		// entry among the first three shifts which entries get tied to the toggle.
		PreferenceCategory common = new PreferenceCategory(this);
		common.setKey("common");
		common.setTitle(R.string.settings);
		root.addPreference(common);

		{
			// photo browser
			PreferenceScreen photoBrowser = getPreferenceManager().createPreferenceScreen(this);
			photoBrowser.setKey("setting_choose_pics");
			photoBrowser.setTitle(R.string.setting_choose_pics);
			photoBrowser.setSummary(R.string.setting_choose_pics_summary);
			common.addPreference(photoBrowser);

			// use intent
			photoBrowser.setIntent(new Intent(this, ChooseGirlActivity.class));
		}

		{
			// time before change
			EditTextPreference timeGapEdit = new EditTextPreference(this);
			timeGapEdit.setDialogTitle(R.string.setting_time_gap_summary);
			timeGapEdit.setKey("setting_time_gap2");
			timeGapEdit.setTitle(R.string.setting_time_gap);
			timeGapEdit.setSummary(R.string.setting_time_gap_summary);
			// Stored as a string with default 60; the service reads it back through readTimeGap
			// when it changes.
			timeGapEdit.setDefaultValue("60");
			timeGapEdit.getEditText().setKeyListener(new TimeGapKeyListener(this));
			common.addPreference(timeGapEdit);
		}

		// Present only without premium, as index 2 of common, the entry applyDependencies ties
		// later ones to.
		if (!ShortcutUtils.isPremium()) {
			CheckBoxPreference enableToggle = new CheckBoxPreference(this);
			enableToggle.setKey("option_enable");
			enableToggle.setTitle(R.string.setting_premium_options);
			// 50 is a format argument for the summary string.
			enableToggle.setSummary(getString(R.string.setting_premium_options_summary, 50));
			enableToggle.setDefaultValue(false);
			enableToggle.setOnPreferenceChangeListener(new OptionChangeListener(this, uiHandler));
			common.addPreference(enableToggle);
		}

		{
			CheckBoxPreference enableFlowers = new CheckBoxPreference(this);
			enableFlowers.setKey("setting_enable_flowers");
			enableFlowers.setTitle(R.string.setting_enable_flowers);
			enableFlowers.setSummary(R.string.setting_enable_flowers_summary);
			enableFlowers.setDefaultValue(true);
			common.addPreference(enableFlowers);
		}

		{
			ListPreference flowerSpeed = new ListPreference(this);
			flowerSpeed.setKey("flowerSpeed");
			flowerSpeed.setTitle(R.string.setting_speed);
			flowerSpeed.setSummary(R.string.setting_summary);
			flowerSpeed.setEntries(R.array.sp_entries);
			flowerSpeed.setEntryValues(R.array.sp_values);
			// Values are strings from resource arrays that the water speed entry shares; the
			// default is "1".
			flowerSpeed.setDefaultValue("1");
			common.addPreference(flowerSpeed);

		}

		{
			ListPreference flowerNumber = new ListPreference(this);
			flowerNumber.setKey("flowerNum");
			flowerNumber.setTitle(R.string.setting_number);
			flowerNumber.setSummary(R.string.setting_number_summary);
			flowerNumber.setEntries(R.array.nm_entries);
			flowerNumber.setEntryValues(R.array.nm_values);
			flowerNumber.setDefaultValue("1");
			common.addPreference(flowerNumber);
		}

		{
			ListPreference flowerSize = new ListPreference(this);
			flowerSize.setKey("flowerSize");
			flowerSize.setTitle(R.string.setting_size);
			flowerSize.setSummary(R.string.setting_size_summary);
			flowerSize.setEntries(R.array.si_entries);
			flowerSize.setEntryValues(R.array.si_values);
			flowerSize.setDefaultValue("1");
			common.addPreference(flowerSize);
		}

		{
			CheckBoxPreference enableWater = new CheckBoxPreference(this);
			enableWater.setKey("setting_enable_water");
			enableWater.setTitle(R.string.setting_enable_water);
			enableWater.setSummary(R.string.setting_enable_water_summary);
			enableWater.setDefaultValue(true);
			common.addPreference(enableWater);
		}

		{
			ListPreference waterSpeed = new ListPreference(this);
			waterSpeed.setKey("waterSpeed");
			waterSpeed.setTitle(R.string.setting_water_speed);
			waterSpeed.setSummary(R.string.setting_speed_summary);
			waterSpeed.setEntries(R.array.sp_entries);
			waterSpeed.setEntryValues(R.array.sp_values);
			waterSpeed.setDefaultValue("1");
			common.addPreference(waterSpeed);

		}

		{
			ListPreference waterNumber = new ListPreference(this);
			waterNumber.setKey("waterNum");
			waterNumber.setTitle(R.string.setting_water_number);
			waterNumber.setSummary(R.string.setting_water_number_summary);
			waterNumber.setEntries(R.array.nm_entries);
			waterNumber.setEntryValues(R.array.nm_values);
			waterNumber.setDefaultValue("1");
			common.addPreference(waterNumber);
		}

		{
			ListPreference waterSize = new ListPreference(this);
			waterSize.setKey("waterSize");
			waterSize.setTitle(R.string.setting_water_size);
			waterSize.setSummary(R.string.setting_water_size_summary);
			waterSize.setEntries(R.array.si_entries);
			waterSize.setEntryValues(R.array.si_values);
			waterSize.setDefaultValue("1");
			common.addPreference(waterSize);
		}

		{
			CheckBoxPreference enableSprite = new CheckBoxPreference(this);
			enableSprite.setKey("setting_enable_sprite");
			enableSprite.setTitle(R.string.setting_enable_sprites);
			enableSprite.setSummary(R.string.setting_enable_sprites_summary);
			enableSprite.setDefaultValue(true);
			common.addPreference(enableSprite);
		}

		{
			CheckBoxPreference cbBatteryProtect = new CheckBoxPreference(this);
			cbBatteryProtect.setKey("setting_battery_protect");
			cbBatteryProtect.setTitle(R.string.battery_protect);
			cbBatteryProtect.setSummary(R.string.battery_protect_detail);
			// Off by default, unlike the animation toggles.
			cbBatteryProtect.setDefaultValue(false);
			common.addPreference(cbBatteryProtect);
		}

		{
			common.addPreference(ShortcutUtils.createShortcutPreference(this));
		}

		{
			// about / other programs category
			PreferenceCategory about = new PreferenceCategory(this);
			about.setTitle(R.string.about_or_share);
			root.addPreference(about);

            {
                PreferenceScreen aboutScreen = getPreferenceManager().createPreferenceScreen(this);
                aboutScreen.setKey("setting_about");
                aboutScreen.setTitle(R.string.about);
                aboutScreen.setSummary(R.string.about_and_contact);
                about.addPreference(aboutScreen);

                // use intent
                aboutScreen.setIntent(new Intent(this, AboutActivity.class));
            }

			// other programs:
			if (AppRegistry.getInstance().hasMoreApps(this)) {
				PreferenceScreen moreApps = getPreferenceManager().createPreferenceScreen(this);
				moreApps.setTitle(R.string.more_apps);
				moreApps.setSummary(R.string.more_apps_summary);
				about.addPreference(moreApps);
                moreApps.setOnPreferenceClickListener(new MoreAppsClickListener(this));
			} else {
				if (!InstallTimer.isRecentInstall(this)) {
					PreferenceScreen moreApps = getPreferenceManager().createPreferenceScreen(this);
					moreApps.setTitle(R.string.more_apps);
					moreApps.setSummary(R.string.more_apps_summary);
					about.addPreference(moreApps);
                    moreApps.setOnPreferenceClickListener(new OtherActivityClickListener(this));
				}
			}
			// Shown only after the recent-install period.
			if (!InstallTimer.isRecentInstall(this)) {
				about.addPreference(ShortcutUtils.createAboutPreference(this));
			}

			if (AppRegistry.getInstance().isUpdateCheckEnabled()) {
				PreferenceScreen links = getPreferenceManager().createPreferenceScreen(this);
				links.setTitle(R.string.check_updates);
				links.setSummary(R.string.check_updates_summary);
				about.addPreference(links);
				links.setOnPreferenceClickListener(new UpdateClickListener(this));
			}

			// feedback
			if (AppGraph.getInstance().getFeatures().isFeedbackEnabled()) {
				PreferenceScreen feedBack = getPreferenceManager().createPreferenceScreen(this);
				feedBack.setKey("setting_feedback");
				feedBack.setTitle(R.string.feedback);
				feedBack.setSummary(R.string.feedback_summary);
				about.addPreference(feedBack);
				feedBack.setOnPreferenceClickListener(new FeedbackClickListener(this));
			}
		}

		// The screen must be attached before applyDependencies, which looks entries up through
		// getPreferenceScreen().
		setPreferenceScreen(root);
		applyDependencies();

	}

	@Override
	public void onResume() {
		super.onResume();
        // Forwards the lifecycle to AppRegistry, calling onFinish and onExit only when the
        // activity is really closing and not on a plain pause.
        AppRegistry.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
        AppRegistry.getInstance().onPause(this);
		if (isFinishing()) {
            AppRegistry.getInstance().onFinish(this);
            AppRegistry.getInstance().onExit(this);
		}

	}

	/**
	 * Runs at build time and again from OptionChangeListener when the toggle is accepted.
	 */
	final void applyDependencies() {

		if (!ShortcutUtils.isPremium()) {
			PreferenceCategory common = (PreferenceCategory) getPreferenceScreen().findPreference("common");

			// every entry after the first three depends on the premium toggle
			final int count = common.getPreferenceCount();
			// Index 3 skips the picture chooser, the change interval and the toggle itself.
			for (int i = 3; i < count; i++) {
				Preference p = common.getPreference(i);
				p.setDependency("option_enable");
			}

		} else {

			// Each key must exist in buildPreferences, since the result is used without a null
			// check.
			getPreferenceScreen().findPreference("flowerNum").setDependency(
					"setting_enable_flowers");
			getPreferenceScreen().findPreference("flowerSize").setDependency(
					"setting_enable_flowers");
			getPreferenceScreen().findPreference("flowerSpeed").setDependency(
					"setting_enable_flowers");

			getPreferenceScreen().findPreference("waterNum").setDependency(
					"setting_enable_water");
			getPreferenceScreen().findPreference("waterSize")
					.setDependency("setting_enable_water");
			getPreferenceScreen().findPreference("waterSpeed")
					.setDependency("setting_enable_water");

			// Premium users no longer need the toggle, so it is taken off the screen.
			removeEnableOption();

		}
	}

}
