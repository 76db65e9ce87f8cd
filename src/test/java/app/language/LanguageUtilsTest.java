package app.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {

    @Test
    public void useEnglishSettingSwitchesTheAppLocaleToEnglish() {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] useEnglish = {false};
        // App installs a provider that reads the "save_use_english" setting.
        LanguageUtils.setStateProvider(() -> useEnglish[0]);
        Configuration french = new Configuration(app.getResources().getConfiguration());
        french.setLocale(Locale.FRENCH);
        try {
            LanguageUtils.onApplicationConfigurationChanged(app, french);
            assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());

            useEnglish[0] = true;
            LanguageUtils.onApplicationConfigurationChanged(app, french);
            assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        } finally {
            LanguageUtils.setStateProvider(null);
            Configuration english = new Configuration(french);
            english.setLocale(Locale.US);
            LanguageUtils.onApplicationConfigurationChanged(app, english);
        }
    }
}
