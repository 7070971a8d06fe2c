/*
 * Checks under Robolectric that the application built from the manifest is a MyApplication, and
 * that each of MainActivity's three entries starts its screen, with sign-in leading to
 * WXEntryActivity.
 */
package com.jalnefen.mengtu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnefen.mengtu.activity.TujieActivity;
import com.jalnefen.mengtu.activity.TuqunActivity;
import com.jalnefen.mengtu.base.MyApplication;
import com.jalnefen.mengtu.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.tujie_entry, R.id.tuqun_entry, R.id.login_entry};
        Class<?>[] screens = {TujieActivity.class, TuqunActivity.class, WXEntryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass of the loop
            // sees only the start caused by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each started screen is also built and set up from its intent, so a crash while it
            // starts fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), started).setup();
        }
    }
}
