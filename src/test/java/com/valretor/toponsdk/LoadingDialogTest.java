/*
 * Checks that LoadingDialog shows a ProgressBar as its content's first child and that neither the
 * back key nor a touch outside it closes the dialog.
 */
package com.valretor.toponsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsSpinnerThatOnlyDismissCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();

        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ProgressBar);
        // The dialog is still showing after a back press, so it is not cancelable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
