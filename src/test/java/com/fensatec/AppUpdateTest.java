/*
 * Checks three things. FNAppUpdate.CheckUpdate shows its dialog only for versions below
 * FNContext.MandatoryUpdateVersion, and only when there is an update URL. The dialog shows the
 * release note and opens the update URL. VersionCompare orders dotted versions numerically.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fensatec.util.VersionCompare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends SdkTestBase {
    @Test
    public void showsTheUpdateDialogOnlyBelowTheMandatoryVersion() {
        assertEquals("1.0.0", FNContext.MandatoryUpdateVersion);
        FNAppUpdate.CheckUpdate("1.0.0");
        // Equal and higher versions must show nothing.
        FNAppUpdate.CheckUpdate("1.0.1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        FNAppUpdate.CheckUpdate("0.9.5");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getProperty("release_note"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(settings.getProperty("update_url"), open.getDataString());
    }

    @Test
    public void noUpdateUrlMeansNoDialog() {
        // An empty URL suppresses the dialog even for a version as low as 0.1.
        FNContext.UpdateUrl = "";
        FNAppUpdate.CheckUpdate("0.1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers: 9 is below 10, although "1.9" sorts above "1.10" as text.
        assertTrue(VersionCompare.compare2("1.9", "1.10") < 0);
        assertTrue(VersionCompare.compare2("2.0.1", "2.0") > 0);
        // The missing second part of "1" counts as 0, matching "1.0".
        assertEquals(0, VersionCompare.compare2("1.0", "1"));
    }
}
