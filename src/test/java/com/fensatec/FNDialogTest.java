/*
 * Opens a dialog through FNDialog.Show, checks its title, message and button texts, and checks
 * that the button finishes the activity.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fensatec.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FNDialogTest extends SdkTestBase {
    private String text(FNDialog dialog, String id) {
        // Looks views up by resource name, using the dialog activity as the Context.
        return ((TextView) dialog.findViewById(ResourceUtil.getResourcesIdByName(dialog, "id", id))).getText().toString();
    }

    @Test
    public void showsTitleMessageAndButtonAndClosesWithTheButton() {
        FNDialog.Show("Notice", "Server maintenance", "OK");
        // Show starts an activity; this reads back the one that was started.
        FNDialog dialog = started(FNDialog.class);
        assertEquals("Notice", text(dialog, "fcm_tips_title"));
        assertEquals("Server maintenance", text(dialog, "fcm_tips_tips"));
        assertEquals("OK", text(dialog, "fcm_con_fill_again"));
        assertFalse(dialog.isFinishing());
        dialog.findViewById(ResourceUtil.getResourcesIdByName(dialog, "id", "fcm_con_fill_again")).performClick();
        // Clicking the button must close the dialog.
        assertTrue(dialog.isFinishing());
    }
}
