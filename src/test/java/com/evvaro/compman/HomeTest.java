/*
 * A Robolectric check that a fresh device with no licence opens to the demo home screen, with the
 * demo notice and both sample courses shown.
 */
package com.evvaro.compman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void device() {
        Screens.newDevice();
    }

    @Test
    public void freshInstallShowsDemoHomeWithSampleCourses() {
        MainActivity home = Screens.start(MainActivity.class, null);
        List<String> texts = Screens.texts(home);
        assertTrue(texts.toString(), texts.contains("This is a DEMO Version"));
        assertTrue(texts.contains("DECK OPERATIONAL SAMPLE"));
        assertTrue(texts.contains("ENGINE OPERATIONAL SAMPLE"));
    }
}
