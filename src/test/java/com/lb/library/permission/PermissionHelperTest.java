package com.lb.library.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    static class Recorder implements PermissionHelper.PermissionCallbacks {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            events.add(requestCode + " granted " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            events.add(requestCode + " denied " + perms);
        }
    }

    @Test
    public void resultIsSplitIntoGrantedAndDenied() {
        Recorder recorder = new Recorder();
        PermissionHelper.onRequestPermissionsResult(2000,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED},
                recorder, "not a receiver");
        assertEquals(List.of("2000 granted [android.permission.CAMERA]",
                "2000 denied [android.permission.RECORD_AUDIO]"), recorder.events);
    }

    @Test
    public void rationaleIsShownFirstAndItsPositiveButtonAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        PermissionHelper.requestPermissions(
                new PermissionRequest.Builder(activity, 1999, Manifest.permission.CAMERA).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1999, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
    }

    @Test
    public void settingsDialogStaysAfterARotation() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AppSettingsDialogRequest.Builder(host).build().show();
        ActivityController<AppSettingsDialogHolderActivity> holder = Robolectric.buildActivity(
                AppSettingsDialogHolderActivity.class, shadowOf(host).getNextStartedActivity()).setup();

        holder.recreate();
        assertFalse(holder.get().isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
