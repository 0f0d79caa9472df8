/*
 * Drives the wallpaper's settings screen through Robolectric and checks what each entry shows,
 * stores and starts. Each test opens a fresh WallpaperSettings with open() and finds entries by
 * key or, for keyless ones, by title with byTitle. It then clicks them with click, which returns
 * the activity intent the click started. Results are read back from the shared "wallpaper"
 * preferences, from the shadows' started activities, broadcasts and toasts, and from further
 * activities built from those intents. The paid state comes from the static PurchaseHelper flag,
 * so tests set it before open() and tearDown clears it.
 */
package com.priravex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannedString;
import android.text.method.KeyListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priravex.activities.AboutActivity;
import com.priravex.promo.PurchaseHelper;
import com.priravex.wallpaper.activities.OtherActivity;
import com.priravex.wallpaper.gallery.WallpaperUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode gives real Bitmap and Canvas drawing rather than Robolectric's legacy
 * graphics shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperSettingsTest {
    private Application app;
    /**
     * The same preferences file the settings screen writes and the wallpaper service reads; mode 0
     * is Context.MODE_PRIVATE.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so this file starts empty and holds
        // only what the activity writes during the test.
        prefs = app.getSharedPreferences("wallpaper", 0);
    }

    @After
    public void tearDown() {
        // The purchased flag is static and outlives the test, so a test that sets it must not leak
        // paid state into the next one.
        PurchaseHelper.setPurchased(false);
    }

    private static WallpaperSettings open() {
        // setup() runs the activity through create, start, post-create, resume and visible, so the
        // preference screen is built and its defaults are written before the test reads them.
        return Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    private static Preference byTitle(PreferenceGroup group, int title) {
        // The title resource is resolved with the group's context so the string matches what the
        // screen shows; this is how entries with no key the tests can use are found.
        String wanted = group.getContext().getString(title);
        // Depth-first: each entry is compared before its children, so the first match in screen
        // order wins, and null means no entry in this group or any nested group has that title.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // contentEquals compares characters, so a styled CharSequence title still matches the
            // plain String.
            if (wanted.contentEquals(preference.getTitle())) {
                return preference;
            }
            if (preference instanceof PreferenceGroup) {
                Preference found = byTitle((PreferenceGroup) preference, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks preference as the list does, and returns the activity it started, if any. */
    private static Intent click(WallpaperSettings settings, Preference preference) {
        // performClick with the screen is what the list calls on a tap, so a checkbox toggles and
        // the entry's listener or intent runs, while a disabled entry ignores it.
        // getNextStartedActivity pops the latest started intent, or gives null when the click
        // started none.
        preference.performClick(settings.getPreferenceScreen());
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void entriesInOrderGatedByPremiumToggleWhenUnpaid() {
        WallpaperSettings settings = open();
        // The set-wallpaper entry is expected first on the screen, outside the common category.
        assertEquals("setting_set_wallpaper", settings.getPreferenceScreen().getPreference(0).getKey());
        PreferenceCategory common = (PreferenceCategory) settings.findPreference("common");
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < common.getPreferenceCount(); i++) {
            keys.add(common.getPreference(i).getKey());
        }
        // option_enable at index 2 splits the list: the two entries before it stay usable unpaid,
        // and every entry after it, down to setting_shortcut, is gated by it.
        assertEquals(Arrays.asList("setting_choose_pics", "setting_time_gap2", "option_enable",
                "setting_enable_flowers", "flowerSpeed", "flowerNum", "flowerSize", "setting_enable_water",
                "waterSpeed", "waterNum", "waterSize", "setting_enable_sprite", "setting_battery_protect",
                "setting_shortcut"), keys);
        // The about_or_share entry is expected at screen index 2, found by title as it is checked
        // without a key.
        assertEquals(app.getString(R.string.about_or_share), settings.getPreferenceScreen().getPreference(2).getTitle());
        // Opening the screen writes its defaults, so these values are present without any click: a
        // time gap of 60 and a flowerNum of 1.
        assertEquals("60", prefs.getString("setting_time_gap2", null));
        assertEquals("1", prefs.getString("flowerNum", null));
        // Starting at 3 skips choose_pics, the time gap and option_enable itself; while
        // option_enable is unchecked, everything it gates is disabled.
        for (int i = 3; i < common.getPreferenceCount(); i++) {
            assertEquals("option_enable", common.getPreference(i).getDependency());
            assertFalse(common.getPreference(i).isEnabled());
        }
        // Index 1 is the time gap, which stays usable without paying.
        assertTrue(common.getPreference(1).isEnabled());
    }

    @Test
    public void paidListsDependOnTheirCheckboxAndToggleIsGone() {
        // Set before open() so the screen is built in the paid state.
        PurchaseHelper.setPurchased(true);
        WallpaperSettings settings = open();
        // Paid, the premium toggle is removed rather than left unchecked, so each effect's lists
        // depend on that effect's own checkbox instead.
        assertNull(settings.findPreference("option_enable"));
        for (String key : new String[] {"flowerNum", "flowerSize", "flowerSpeed"}) {
            assertEquals("setting_enable_flowers", settings.findPreference(key).getDependency());
        }
        for (String key : new String[] {"waterNum", "waterSize", "waterSpeed"}) {
            assertEquals("setting_enable_water", settings.findPreference(key).getDependency());
        }
        // The flowers checkbox starts checked, so one click unchecks it; reading with a default of
        // true means only a stored false passes the check.
        click(settings, settings.findPreference("setting_enable_flowers"));
        assertFalse(prefs.getBoolean("setting_enable_flowers", true));
        // Unchecking flowers disables only the flower lists; the water lists follow their own
        // checkbox and stay enabled.
        assertFalse(settings.findPreference("flowerNum").isEnabled());
        assertTrue(settings.findPreference("waterNum").isEnabled());
    }

    @Test
    public void premiumToggleUnpaidShowsPurchaseAndStaysOff() {
        WallpaperSettings settings = open();
        CheckBoxPreference toggle = (CheckBoxPreference) settings.findPreference("option_enable");
        click(settings, toggle);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(toggle.isChecked());
        assertFalse(prefs.getBoolean("option_enable", false));
    }

    @Test
    public void timeGapFieldTakesDigitsOnly() {
        EditTextPreference timeGap = (EditTextPreference) open().findPreference("setting_time_gap2");
        // The EditText's key listener both sets the input type and, being an InputFilter, strips
        // what is typed or pasted.
        KeyListener listener = timeGap.getEditText().getKeyListener();
        assertEquals(InputType.TYPE_CLASS_NUMBER, listener.getInputType());
        // Filtering "4a5 s" over its whole range 0 to 5 into an empty field keeps the digits 4 and
        // 5 and drops the letters and the space, giving "45".
        assertEquals("45", ((InputFilter) listener).filter("4a5 s", 0, 5, new SpannedString(""), 0, 0).toString());
    }

    @Test
    public void choosePicturesSavesCheckedOnesAndEngineReloads() throws Exception {
        // Pictures 0 and 2 are chosen before anything starts, so both the engine and the chooser
        // list begin from them.
        prefs.edit().putString("girls", "0,2").commit();
        Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
        // An engine is hosted live, not as preview, on a 108 by 192 surface; clearing
        // reloadRequested after hosting means a true flag at the end can only come from the
        // chooser's save.
        WallpaperHost.host(wallpaper.onCreateEngine(), false, 108, 192);
        wallpaper.reloadRequested = false;

        // The chooser is started from the preference's own intent, as a tap on the entry would
        // start it.
        Intent choose = open().findPreference("setting_choose_pics").getIntent();
        ActivityController<ChooseGirlActivity> controller = Robolectric.buildActivity(ChooseGirlActivity.class, choose).setup();
        ListView list = controller.get().getListView();
        // Three pictures, two checked from "0,2"; unchecking index 2 leaves only picture 0.
        assertEquals(3, list.getCount());
        assertEquals(2, list.getCheckedItemCount());
        assertTrue(list.isItemChecked(2));
        list.setItemChecked(2, false);
        // Saving happens on pause: after it the stored list is "0" and a reload has been
        // requested.
        controller.pause();

        assertEquals("0", prefs.getString("girls", null));
        assertTrue(wallpaper.reloadRequested);
        // With only picture 0 chosen, select has no other picture to go to and returns 0.
        assertEquals(0, WallpaperUtils.select(0));
    }

    @Test
    public void aboutShowsVersion() {
        WallpaperSettings settings = open();
        Intent about = click(settings, settings.findPreference("setting_about"));
        // The started intent builds the about screen, whose first content view is a TextView
        // expected to include the version 1.0.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("1.0"));
    }

    @Test
    public void moreAppsHiddenInTrialDayThenOpensStoreSearch() {
        assertNull(byTitle(open().getPreferenceScreen(), R.string.more_apps));
        WallpaperHost.installedLongAgo(app);
        WallpaperSettings settings = open();
        Intent other = click(settings, byTitle(settings.getPreferenceScreen(), R.string.more_apps));
        // The entry starts OtherActivity, which on creation starts a store search for
        // more_apps_query and finishes itself.
        assertEquals(new ComponentName(app, OtherActivity.class), other.getComponent());

        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class, other).setup().get();
        // Intents started by OtherActivity are read from its own shadow, not from the settings
        // activity's.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market://search?q=" + app.getString(R.string.more_apps_query), search.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareHiddenInTrialDayThenSendsNameAndLink() {
        // As with more apps, share appears only on a screen opened after installedLongAgo.
        assertNull(open().findPreference("setting_share"));
        WallpaperHost.installedLongAgo(app);
        WallpaperSettings settings = open();
        // Share goes through a chooser; the ACTION_SEND it wraps is in EXTRA_INTENT, with text
        // that begins with the app name and ends with the store link for com.priravex.wallpaper.
        Intent chooser = click(settings, settings.findPreference("setting_share"));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.app_name)));
        assertTrue(text.endsWith("market://details?id=com.priravex.wallpaper"));
    }

    @Test
    public void setWallpaperOpensLiveWallpaperChooser() {
        WallpaperSettings settings = open();
        // The entry asks the system to change the live wallpaper, preselecting this package's
        // Wallpaper service through the component extra.
        Intent intent = click(settings, settings.findPreference("setting_set_wallpaper"));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, Wallpaper.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void shortcutBroadcastsInstallShortcut() {
        // Paid, so the shortcut entry, which option_enable otherwise disables, accepts the click.
        PurchaseHelper.setPurchased(true);
        WallpaperSettings settings = open();
        click(settings, settings.findPreference("setting_shortcut"));
        // The shortcut is sent as a broadcast, not a started activity; the last one sent is taken
        // in case others went out earlier. It names the app, points at WallpaperSettings and
        // carries an icon resource.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent install = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(app.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(app, WallpaperSettings.class), target.getComponent());
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
    }

    @Test
    public void feedbackOpensMail() {
        WallpaperSettings settings = open();
        // Feedback opens a mail app addressed to feedback_email, with a subject ending in the
        // version 1.0.
        Intent mail = click(settings, settings.findPreference("setting_feedback"));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("1.0"));
    }

    @Test
    public void checkUpdatesHiddenWithoutUpdateCheck() {
        WallpaperHost.installedLongAgo(app);
        assertNull(byTitle(open().getPreferenceScreen(), R.string.check_updates));
    }
}
