/*
 * Checks how ChannelIdReader finds the channel id under Robolectric. With an empty cache and no
 * stored key, the first call returns the asset value and writes it to the clean_data preferences.
 * A value already stored wins over the asset, and once read the id stays fixed for the process.
 */
package com.qihoo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The channel id comes from assets/cid.dat once, then from preferences. */
@RunWith(RobolectricTestRunner.class)
public class ChannelIdReaderTest {
    private static final String KEY = "com.belrinex.cleanmaster.channel.id";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forget() {
        // The static cache outlives a single test in the same class loader, so it is reset here;
        // otherwise a value cached by an earlier test would answer before the asset or preferences
        // are read.
        ReflectionHelpers.setStaticField(ChannelIdReader.class, "channelId", null);
        PrefUtils.remove("clean_data", app, KEY);
    }

    @Test
    public void readsTheAssetOnceAndKeepsItInPreferences() {
        assertEquals("watermelon_default", ChannelIdReader.getChannelId(app));
        assertEquals("watermelon_default", PrefUtils.getString("clean_data", app, KEY, null));
        // Changing the stored value after the first read leaves the answer unchanged, which shows
        // the id is served from the static field rather than reread from preferences.
        PrefUtils.putString("clean_data", app, KEY, "changed");
        assertEquals("watermelon_default", ChannelIdReader.getChannelId(app));
    }

    @Test
    public void aKeptChannelWinsOverTheAsset() {
        PrefUtils.putString("clean_data", app, KEY, "kept");
        assertEquals("kept", ChannelIdReader.getChannelId(app));
    }
}
