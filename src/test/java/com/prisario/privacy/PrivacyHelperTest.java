package com.prisario.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyHelperTest {
    private Activity activity;
    private FrameLayout bottom;
    private int agreed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bottom = new FrameLayout(activity);
        activity.setContentView(bottom);
    }

    private void showNotice() {
        PrivacyHelper.showPrivacyView(activity, bottom, false, 0xff3367d6, new PrivacyCallback() {
            @Override
            public PrivacyParams createParams() {
                return new PrivacyParams().setPrivacyFile("AppPrivacy.txt").setPrivacyFileCn("AppPrivacy_cn.txt");
            }

            @Override
            public void onAgreed() {
                agreed++;
            }
        });
    }

    @Test
    public void theNoticeShowsOnFirstStartAndNotAgainOnceAgreed() {
        assertTrue(PrivacyHelper.needShowPrivacy(activity));
        showNotice();
        assertEquals(1, bottom.getChildCount());

        bottom.findViewById(R.id.privacy_notice_agree).performClick();

        assertEquals(1, agreed);
        assertEquals(0, bottom.getChildCount());
        assertFalse(PrivacyHelper.needShowPrivacy(activity));
    }

    @Test
    public void decliningClosesTheScreenWithoutConsent() {
        showNotice();
        bottom.findViewById(R.id.privacy_notice_decline).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, agreed);
        assertTrue(PrivacyHelper.needShowPrivacy(activity));
    }

    private String openPolicyFromTheNotice() {
        showNotice();
        bottom.findViewById(R.id.privacy_notice_link).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, page).setup().get();
        return ((TextView) policy.findViewById(R.id.privacy_policy_text)).getText().toString();
    }

    @Test
    public void thePolicyScreenShowsTheBundledText() {
        assertTrue(openPolicyFromTheNotice().startsWith("Privacy Policy\n\nThis app locks"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void aChineseLocaleGetsTheChinesePolicy() {
        assertTrue(openPolicyFromTheNotice().startsWith("隐私政策"));
    }
}
