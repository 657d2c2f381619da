/*
 * Robolectric tests of the Email Us screen, opened from the drawer and sending to a local
 * MailEndpoint. Before each test the compman.mail.url system property points the app at that
 * endpoint, and it is cleared after. The test then reads the delivered mail back from the outbox
 * file. The checks cover a successful send, an empty subject, and a server that is not running.
 */
package com.evvaro.compman;

import android.widget.EditText;

import com.evvaro.compman.stubs.MailEndpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    private MailEndpoint endpoint;
    private File outbox;

    @Before
    public void endpoint() throws Exception {
        Screens.newDevice();
        outbox = File.createTempFile("outbox", ".txt");
        // Port 0 lets the system pick a free port; port() reports it so the URL can be built.
        endpoint = MailEndpoint.start(0, outbox);
        System.setProperty("compman.mail.url", "http://127.0.0.1:" + endpoint.port() + "/app/CMApi/email.php");
    }

    @After
    public void stop() {
        endpoint.stop();
        // Clearing the property keeps the endpoint's address from reaching later tests.
        System.clearProperty("compman.mail.url");
    }

    private static EmailUsActivity emailUs() {
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.drawer(home, R.id.nav_email);
        return Screens.next(home, EmailUsActivity.class);
    }

    private static void type(EmailUsActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void sendDeliversTheMailAndClearsTheForm() throws Exception {
        EmailUsActivity screen = emailUs();
        type(screen, R.id.et_senderEmail, "cadet@example.com");
        type(screen, R.id.et_subject, "Question 12 & answers");
        type(screen, R.id.et_message, "Is option C right?");
        Screens.tap(screen, "Send");
        assertEquals("Message successfully sent.", Screens.toast());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_subject)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_message)).getText().toString());
        String mail = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
        // The sent mail starts with From and Subject lines, and the device id follows the message
        // after a blank line.
        assertTrue(mail, mail.contains("From: cadet@example.com\nSubject: Question 12 & answers\n"));
        assertTrue(mail, mail.contains("Is option C right?\n\nDEVICE ID : " + Screens.DEVICE_ID));
    }

    @Test
    public void emptySubjectIsRefused() {
        EmailUsActivity screen = emailUs();
        type(screen, R.id.et_senderEmail, "cadet@example.com");
        type(screen, R.id.et_message, "Hello");
        Screens.tap(screen, "Send");
        assertEquals("Subject is required!", Screens.toast());
        // An empty outbox shows that the refused form never reached the endpoint.
        assertEquals(0, outbox.length());
    }

    @Test
    public void aSendThatFailsSaysSoAndKeepsTheForm() {
        // With the endpoint already stopped the request fails, and the typed subject stays in the
        // form for another try.
        endpoint.stop();
        EmailUsActivity screen = emailUs();
        type(screen, R.id.et_senderEmail, "cadet@example.com");
        type(screen, R.id.et_subject, "Hello");
        type(screen, R.id.et_message, "Hi");
        Screens.tap(screen, "Send");
        assertEquals("Message not sent. Please try again.", Screens.toast());
        assertEquals("Hello", ((EditText) screen.findViewById(R.id.et_subject)).getText().toString());
    }
}
