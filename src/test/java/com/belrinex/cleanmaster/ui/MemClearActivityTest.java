/*
 * Creates MemClearActivity and checks that it finishes after create. It must call startClean on
 * the clean plugin's clean_default binder exactly once when that binder is installed, and never
 * otherwise. cleans counts those calls and, as an instance field, starts at 0 in each test.
 */
package com.belrinex.cleanmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.qihoo360.replugin.RePlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watermelon_10809.PluginCleanDefault;

/** The memory-clean shortcut asks the clean plugin's clean_default binder to start. */
@RunWith(RobolectricTestRunner.class)
public class MemClearActivityTest {
    static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";

    int cleans;

    /** The clean plugin's clean_default binder, as the plugin exports it. */
    final PluginCleanDefault.Stub cleanDefault = new PluginCleanDefault.Stub() {
        public void startClean() {
            cleans++;
        }

        public void handleIntent(Intent intent) {
        }

        public Bundle getResult() {
            return null;
        }

        public IBinder asBinder() {
            return this;
        }
    };

    @After
    public void tearDown() {
        RePlugin.uninstall(CLEAN);
    }

    boolean open() {
        // create() alone, without start or resume, is enough for the activity to act and finish.
        return Robolectric.buildActivity(MemClearActivity.class).create().get().isFinishing();
    }

    @Test
    public void asksTheCleanPluginToCleanAndFinishes() {
        RePlugin.install(CLEAN, 1, RuntimeEnvironment.getApplication()).addBinder("clean_default", cleanDefault);
        assertTrue(open());
        assertEquals(1, cleans);
    }

    @Test
    public void withoutThePluginOrItsBinderOnlyFinishes() {
        // First with no plugin at all, then with the plugin installed but without its
        // clean_default binder. Both opens must finish without any clean.
        assertTrue(open());
        RePlugin.install(CLEAN, 1, RuntimeEnvironment.getApplication());
        assertTrue(open());
        assertEquals(0, cleans);
    }
}
