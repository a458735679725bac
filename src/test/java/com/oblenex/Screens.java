package com.oblenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.Menu.MainMenu;
import com.oblenex.Menu.MenuTest;

import java.util.List;

import org.robolectric.Robolectric;

import util.core.Periodic;

/**
 * Walks the app as a user does: from the launcher through the menus, one screen at a time.
 */
public final class Screens {

    private Screens() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app, which starts loading the element data, and waits until it is loaded. */
    public static MainMenu launch() {
        MainMenu menu = MenuTest.launch();
        for (int i = 0; i < 400 && !(Periodic.elementNames != null && Periodic.elementNames.size() == 112
                && sorted(Periodic.masses)); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(112, Periodic.elements.size());
        return menu;
    }

    private static boolean sorted(List<Double> list) {
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i - 1) > list.get(i)) return false;
        }
        return list.size() == 112;
    }

    /** Clicks view id on the screen and opens the screen that the click starts. */
    public static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        idle();
        return next(from);
    }

    /** Opens the screen that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The list that replaced a screen's layout, its rows as shown. */
    public static ListView list(Activity a) {
        return (ListView) shadowOf(a).getContentView();
    }

    /** Clicks row i of the list shown on the screen. */
    public static void pick(Activity a, int i) {
        ListView list = list(a);
        list.performItemClick(null, i, i);
        idle();
    }

    /** A text view's text, with non-breaking spaces as plain ones. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }
}
