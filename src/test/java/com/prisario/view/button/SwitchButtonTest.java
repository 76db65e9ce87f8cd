package com.prisario.view.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void clickTogglesAndReportsTheChange() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.sb_checked, "true").build());
        List<Boolean> reported = new ArrayList<>();
        button.setOnCheckedChangeListener((view, isChecked) -> reported.add(isChecked));
        assertTrue(button.isChecked());

        button.performClick();
        assertFalse(button.isChecked());
        button.performClick();
        assertTrue(button.isChecked());
        assertEquals(List.of(false, true), reported);
    }
}
