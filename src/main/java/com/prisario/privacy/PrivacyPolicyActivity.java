package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.library.IoUtils;

import java.util.Locale;

import tool.app.safe.applocker.R;

/**
 * Shows the privacy policy from the app's assets, in Chinese for a Chinese locale; the online
 * address when the file can't be read.
 */
public class PrivacyPolicyActivity extends Activity {
    private static PrivacyPolicyBuilder pending;

    public static void start(Activity activity, PrivacyPolicyBuilder builder) {
        pending = builder;
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyPolicyBuilder builder = pending;
        if (builder == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.privacy_policy_title_bar).setBackgroundColor(builder.titleBarColor);
        findViewById(R.id.privacy_policy_back).setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.privacy_policy_title);
        title.setText(builder.title != null ? builder.title : getString(R.string.privacy_policy_title));
        ImageView logo = findViewById(R.id.privacy_policy_logo);
        logo.setImageDrawable(builder.logo);
        if (builder.background != null) {
            findViewById(R.id.privacy_policy_page).setBackground(builder.background);
        }
        boolean chinese = Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage());
        String text = IoUtils.readAsset(this, chinese ? builder.privacyFileCn : builder.privacyFile);
        TextView textView = findViewById(R.id.privacy_policy_text);
        textView.setTextColor(builder.textColor);
        textView.setText(text != null ? text : chinese ? builder.privacyUrlCn : builder.privacyUrl);
    }
}
