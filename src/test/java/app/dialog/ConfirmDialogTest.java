package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import app.gallery.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void theCheckBoxTurnsTheCopyIntoAMoveAndIsReported() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Activity activity = controller.setup().get();
        List<Boolean> answers = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity, 3, "Trips", answers::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = dialog.findViewById(ResourceIds.confirmCountText);
        assertEquals("Copy 3 items", count.getText().toString());
        assertEquals("Target album: Trips", ((TextView) dialog.findViewById(ResourceIds.confirmMessageText)).getText().toString());

        dialog.findViewById(ResourceIds.confirmCheckBox).performClick();
        assertEquals("Move 3 items", count.getText().toString());
        dialog.findViewById(ResourceIds.dialogConfirmButton).performClick();
        assertEquals(List.of(true), answers);
    }
}
