/*
 * Robolectric tests of the WhatsApp group screen, which reads the group link document from
 * public_site_content. The url is expected to drive the join button, and each admin_contacts entry
 * to become a button in link_container. Clicks are checked through the intents Robolectric records
 * for the activity. Without the document, join is expected to be disabled and no contact buttons
 * are made.
 */
package com.draridor.bingowin.ui.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WhatsApp group screen shows the group link from Firestore and opens it. */
@RunWith(RobolectricTestRunner.class)
public class WhatsappGroupActivityTest {

    /**
     * No field is kept: the store is only reset, and each test reaches the instance through
     * getInstance.
     */
    @Before
    public void emptyStore() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
    }

    /** The loader runs on the IO dispatcher and posts back to the main looper. */
    private static void waitForContent(WhatsappGroupActivity activity) {
        View content = activity.findViewById(R.id.content_scrollview);
        // Waits for the content view, then asserts it, so a timeout fails with a clear assertion
        // instead of passing silently.
        AppHost.waitFor(() -> content.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void joinOpensTheGroupLinkAndEachContactItsChat() throws Exception {
        Map<String, Object> contact = new HashMap<>();
        contact.put("button_text", "Soporte");
        // The phone is expected to be turned into a wa.me link with these digits.
        contact.put("phone", "584120000000");
        Map<String, Object> doc = new HashMap<>();
        doc.put("url", "https://chat.example/group");
        doc.put("admin_contacts", Arrays.asList(contact));
        FirebaseFirestore.getInstance().collection("public_site_content").document("whatsapp_group_link").set(doc);

        WhatsappGroupActivity activity = Robolectric.buildActivity(WhatsappGroupActivity.class).setup().get();
        waitForContent(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        Button join = activity.findViewById(R.id.btn_join);
        assertTrue(join.isEnabled());
        join.performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees the
        // contact's intent and not this one.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://chat.example/group", opened.getDataString());

        LinearLayout contacts = activity.findViewById(R.id.link_container);
        assertEquals(1, contacts.getChildCount());
        Button support = (Button) contacts.getChildAt(0);
        assertEquals("Soporte", support.getText().toString());
        support.performClick();
        assertEquals("https://wa.me/584120000000", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutTheGroupDocumentJoinIsDisabled() throws Exception {
        // Even with no document, the content is expected to become visible.
        WhatsappGroupActivity activity = Robolectric.buildActivity(WhatsappGroupActivity.class).setup().get();
        waitForContent(activity);
        assertFalse(((Button) activity.findViewById(R.id.btn_join)).isEnabled());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.link_container)).getChildCount());
    }
}
