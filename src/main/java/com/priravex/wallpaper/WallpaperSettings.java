package com.priravex.wallpaper;

import android.app.Activity;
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

/**
 * Settings screen built in code rather than from XML. Every value lands in the "wallpaper"
 * preferences file, which LiveWallpaperEngine listens to.
 */
public class WallpaperSettings extends PreferenceActivity {

	/**
	 * Created on the UI thread in onCreate and replaced each time the activity is created.
	 */
	public static Handler uiHandler;

	protected void onCreate(Bundle icicle) {
		// Must run before super.onCreate, because PreferenceActivity sets its content view there
		// and window features cannot be requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(icicle);

		uiHandler = new Handler();

		PreferenceManager preferenceManager = getPreferenceManager();
		// Set before any preference is built, so defaults and changes go to the same "wallpaper"
		// file the engine registers on.
		preferenceManager.setSharedPreferencesName("wallpaper");

		buildPreferences(uiHandler);

		AppRegistry.getInstance().init(this);
		if (AppRegistry.getInstance().isDelayedShowEnabled()) {
			// Runs AppRegistry's delayed show 2000 ms (two seconds) after creation, and only when
			// that feature is enabled.
			new Handler().postDelayed(new DelayedSettingsTask(this), 2000);
		}

	}

	private void removeEnableOption() {
		// Null when the toggle was never added, as in premium mode.
		Preference option = getPreferenceScreen().findPreference("option_enable");
		if (option != null)
			getPreferenceScreen().removePreference(option);
	}

	/**
	 * Order inside "common" matters: applyDependencies treats every entry from index 3 on as gated
	 * by the premium toggle.
	 */
	private void buildPreferences(Handler uiHandler) {

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		root.addPreference(ShortcutUtils.createWallpaperCategory(this));

		PreferenceCategory common = new PreferenceCategory(this);
		// Looked up by this key in applyDependencies.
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
			EditTextPreference tedit = new EditTextPreference(this);
			tedit.setDialogTitle(R.string.setting_time_gap_summary);
			tedit.setKey("setting_time_gap2");
			tedit.setTitle(R.string.setting_time_gap);
			tedit.setSummary(R.string.setting_time_gap_summary);
			// Stored as a string; the engine rereads it through readTimeGap when this key changes.
			tedit.setDefaultValue("60");
			tedit.getEditText().setKeyListener(new TimeGapKeyListener(this));
			common.addPreference(tedit);
		}

		// When present, the toggle must stay the third entry of "common", because
		// applyDependencies starts gating at index 3 and a preference cannot depend on itself.
		if (!ShortcutUtils.isPremium()) {
			CheckBoxPreference enableToggle = new CheckBoxPreference(this);
			enableToggle.setKey("option_enable");
			enableToggle.setTitle(R.string.setting_premium_options);
			// 50 fills the format argument of the summary string.
			enableToggle.setSummary(getString(R.string.setting_premium_options_summary, 50));
			enableToggle.setDefaultValue(false);
			enableToggle.setOnPreferenceChangeListener(new OptionChangeListener(this, uiHandler));
			common.addPreference(enableToggle);
		}

		{
			CheckBoxPreference cbOpts = new CheckBoxPreference(this);
			cbOpts.setKey("setting_enable_flowers");
			cbOpts.setTitle(R.string.setting_enable_flowers);
			cbOpts.setSummary(R.string.setting_enable_flowers_summary);
			cbOpts.setDefaultValue(true);
			common.addPreference(cbOpts);
		}

		{
			ListPreference lstO = new ListPreference(this);
			lstO.setKey("flowerSpeed");
			lstO.setTitle(R.string.setting_speed);
			lstO.setSummary(R.string.setting_summary);
			lstO.setEntries(R.array.sp_entries);
			lstO.setEntryValues(R.array.sp_values);
			// The default must be one of the sp_values entries, or no entry shows as selected.
			lstO.setDefaultValue("1");
			common.addPreference(lstO);

		}

		{
			ListPreference lst1 = new ListPreference(this);
			lst1.setKey("flowerNum");
			lst1.setTitle(R.string.setting_number);
			lst1.setSummary(R.string.setting_number_summary);
			lst1.setEntries(R.array.nm_entries);
			lst1.setEntryValues(R.array.nm_values);
			lst1.setDefaultValue("1");
			common.addPreference(lst1);
		}

		{
			ListPreference lst2 = new ListPreference(this);
			lst2.setKey("flowerSize");
			lst2.setTitle(R.string.setting_size);
			lst2.setSummary(R.string.setting_size_summary);
			lst2.setEntries(R.array.si_entries);
			lst2.setEntryValues(R.array.si_values);
			lst2.setDefaultValue("1");
			common.addPreference(lst2);
		}

		{
			CheckBoxPreference cbOpts = new CheckBoxPreference(this);
			cbOpts.setKey("setting_enable_water");
			cbOpts.setTitle(R.string.setting_enable_water);
			cbOpts.setSummary(R.string.setting_enable_water_summary);
			cbOpts.setDefaultValue(true);
			common.addPreference(cbOpts);
		}

		{
			ListPreference lstO = new ListPreference(this);
			lstO.setKey("waterSpeed");
			lstO.setTitle(R.string.setting_water_speed);
			lstO.setSummary(R.string.setting_speed_summary);
			// Uses the same arrays as the flower speed list, so both lists offer the same choices.
			lstO.setEntries(R.array.sp_entries);
			lstO.setEntryValues(R.array.sp_values);
			lstO.setDefaultValue("1");
			common.addPreference(lstO);

		}

		{
			ListPreference lst1 = new ListPreference(this);
			lst1.setKey("waterNum");
			lst1.setTitle(R.string.setting_water_number);
			lst1.setSummary(R.string.setting_water_number_summary);
			lst1.setEntries(R.array.nm_entries);
			lst1.setEntryValues(R.array.nm_values);
			lst1.setDefaultValue("1");
			common.addPreference(lst1);
		}

		{
			ListPreference lst2 = new ListPreference(this);
			lst2.setKey("waterSize");
			lst2.setTitle(R.string.setting_water_size);
			lst2.setSummary(R.string.setting_water_size_summary);
			lst2.setEntries(R.array.si_entries);
			lst2.setEntryValues(R.array.si_values);
			lst2.setDefaultValue("1");
			common.addPreference(lst2);
		}

		{
			CheckBoxPreference cbOpts = new CheckBoxPreference(this);
			cbOpts.setKey("setting_enable_sprite");
			cbOpts.setTitle(R.string.setting_enable_sprites);
			cbOpts.setSummary(R.string.setting_enable_sprites_summary);
			cbOpts.setDefaultValue(true);
			common.addPreference(cbOpts);
		}

		{
			CheckBoxPreference cbBatteryProtect = new CheckBoxPreference(this);
			cbBatteryProtect.setKey("setting_battery_protect");
			cbBatteryProtect.setTitle(R.string.battery_protect);
			cbBatteryProtect.setSummary(R.string.battery_protect_detail);
			cbBatteryProtect.setDefaultValue(false);
			common.addPreference(cbBatteryProtect);
		}

		{
			common.addPreference(ShortcutUtils.createShortcutPreference((Activity) this));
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
				PreferenceScreen aboutScreen = getPreferenceManager().createPreferenceScreen(this);
				aboutScreen.setTitle(R.string.more_apps);
				aboutScreen.setSummary(R.string.more_apps_summary);
				about.addPreference(aboutScreen);
                aboutScreen.setOnPreferenceClickListener(new SettingsClickListener(this));
			} else {
				if (!InstallTimer.isRecentInstall(this)) {
					PreferenceScreen moreApps = getPreferenceManager().createPreferenceScreen(this);
					moreApps.setTitle(R.string.more_apps);
					moreApps.setSummary(R.string.more_apps_summary);
					about.addPreference(moreApps);
                    moreApps.setOnPreferenceClickListener(new OtherActivityClickListener(this));
				}
			}
			// Also hidden during the recent-install period.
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

		// Must come before applyDependencies, which finds preferences through
		// getPreferenceScreen().
		setPreferenceScreen(root);
		applyDependencies();

	}

	@Override
	public void onResume() {
		super.onResume();
        AppRegistry.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
        AppRegistry.getInstance().onPause(this);
		// onFinish and onExit only run when the activity is closing, not on every pause.
		if (isFinishing()) {
            AppRegistry.getInstance().onFinish(this);
            AppRegistry.getInstance().onExit(this);
		}

	}

	/**
	 * Non-premium: every detail entry depends on the premium toggle. Premium: each detail list
	 * depends on its own enable checkbox, and the toggle is removed.
	 */
	final void applyDependencies() {

		if (!ShortcutUtils.isPremium()) {
			PreferenceCategory common = (PreferenceCategory) getPreferenceScreen().findPreference("common");

			// every entry after the first three depends on the premium toggle
			final int count = common.getPreferenceCount();
			// Skips index 0 (photo browser), index 1 (time gap) and index 2 (the toggle itself).
			for (int i = 3; i < count; i++) {
				Preference p = common.getPreference(i);
				p.setDependency("option_enable");
			}

		} else {

			// Keys must match those set in buildPreferences. findPreference returns null for an
			// unknown key, and this call would then throw.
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

			removeEnableOption();

		}
	}

}
