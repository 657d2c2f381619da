package com.evvaro.compman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Drives the real screens as a user does: reads what they show, taps, follows started screens. */
final class Screens {
    static final String DEVICE_ID = "0123456789abcdef";

    private Screens() {
    }

    /** A device with an ANDROID_ID, whose background tasks run as soon as they are started. */
    static void newDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Robolectric gives each test a new storage folder, while FileProvider keeps the folders it
        // read first in a static cache; a new device starts without it.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    static <T extends Activity> ActivityController<T> controller(T activity) {
        @SuppressWarnings("unchecked")
        ActivityController<T> controller = (ActivityController<T>) CONTROLLERS.get(activity);
        return controller;
    }

    /** The screen that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // As the system does, a screen that finished itself is paused and destroyed.
        if (from.isFinishing() && CONTROLLERS.containsKey(from)) CONTROLLERS.remove(from).pause().stop().destroy();
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, intent);
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The visible view whose text starts with the given text. */
    @SuppressWarnings("unchecked")
    static <T extends TextView> T find(View root, String text) {
        T found = search(root, text);
        assertNotNull("no view shows " + text + " in " + texts(root), found);
        return found;
    }

    static <T extends TextView> T find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends TextView> T search(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = search(((ViewGroup) view).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        find(activity, text).performClick();
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a topic (or "Take All") on the licensed home, gives the password, and follows it. */
    static <T extends Activity> T topic(Activity home, String topic, Class<T> screen) {
        tap(home, topic);
        enter(Licence.PASSWORD);
        return next(home, screen);
    }

    /** Checks the option of the given group whose text shows a right (or a wrong) answer. */
    static void answer(Activity activity, int group, boolean right) {
        ViewGroup options = (ViewGroup) activity.findViewById(group);
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            if (option.getText().toString().contains(right ? "Right answer" : "Wrong answer")) {
                option.setChecked(true);
                return;
            }
        }
        fail("no such option in " + texts(options));
    }

    /** Answers each question in turn (right or wrong) with Next, and the last with View Result. */
    static void answerAll(Activity quiz, int group, boolean... right) {
        for (int i = 0; i < right.length; i++) {
            answer(quiz, group, right[i]);
            tap(quiz, i == right.length - 1 ? "View Result" : "Next");
        }
    }

    /** Types into the dialog's text field and answers yes. */
    static void enter(String text) {
        ((EditText) Shadows.shadowOf(dialog()).getView()).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an item of the home screen's navigation drawer. */
    static void drawer(MainActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** A quick horizontal finger stroke across the screen: 3 = right to left (next), 4 = back. */
    static void swipe(Activity activity, int direction) {
        float from = direction == 3 ? 900 : 100, to = direction == 3 ? 100 : 900;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 600, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 600, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 600, 0));
        idle();
    }

    /** Presses and lets go of a view that reacts to the touch itself. */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Picks an item of the toolbar's options menu, as its overflow menu does once it is opened. */
    static void menu(Activity activity, int item) {
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
        idle();
        toolbar.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = find(((ViewGroup) view).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Taps the toolbar's share button of a result screen, which first asks for the storage
     * permission and shares nothing yet; grants it, and returns the chooser it then starts.
     */
    static Intent share(Activity result) {
        touch(result.findViewById(R.id.toolbar_share));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Shadows.shadowOf(result).getNextStartedActivity().getAction());
        assertNull("shared before the storage permission was granted", Shadows.shadowOf(result).getNextStartedActivity());
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(result).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        result.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        idle();
        Intent chooser = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /** The answer circles of the SUMMARY dialog, in question order. */
    static List<ImageView> circles() {
        List<ImageView> out = new ArrayList<>();
        collectCircles(Shadows.shadowOf(dialog()).getView(), out);
        return out;
    }

    private static void collectCircles(View view, List<ImageView> out) {
        if (view instanceof ImageView && !(view instanceof ImageButton)) out.add((ImageView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectCircles(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static int drawableOf(ImageView view) {
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void press(int whichButton) {
        dialog().getButton(whichButton).performClick();
        idle();
    }
}
