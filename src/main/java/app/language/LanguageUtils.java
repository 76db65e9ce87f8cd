/*
 * Switches app and activity resources between English and the device locale, as chosen by a
 * pluggable EnglishStateProvider, and recreates activities whose language went stale. Lifecycle
 * hooks drive it: onActivityCreated applies the locale to the activity and then its application,
 * onActivityResumed reapplies it or recreates a stale activity, both record the English flag in
 * ContextLocaleStore, onActivityDestroyed drops that record, and onApplicationConfigurationChanged
 * adopts a new system locale as the default. Language checks go through needsLocaleChange, which
 * compares languages only.
 */
package app.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.util.library.Logger;
import com.util.library.PatternUtils;

import java.util.Locale;

public class LanguageUtils {
    private final static Locale englishLocale = Locale.ENGLISH;
    private static final ContextLocaleStore contextStates = new ContextLocaleStore();
    /**
     * Captured at class load and replaced only by onApplicationConfigurationChanged; it is the
     * locale used whenever English is off.
     */
    private static Locale defaultLocale = Locale.getDefault();
    /**
     * Until setStateProvider is called this stays null and English is treated as disabled.
     */
    private static EnglishStateProvider stateProvider;
    private static boolean firstResume = true;

    public static boolean isEnglishEnabled() {
        return stateProvider != null ? stateProvider.isEnglish() : false;
    }

    /**
     * On API 17 and later it returns a new context built from a copied configuration, leaving the
     * original untouched; on older versions it updates the given context's resources in place and
     * returns that same context. Callers must use the returned context.
     */
    public static Context applyLanguage(Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        if (needsLocaleChange(configuration)) {
            final Locale locale = isEnglishEnabled() ? englishLocale : defaultLocale;
            Configuration newConfig = null;
            if (configuration == null) {
                newConfig = new Configuration();
            } else {
                newConfig = new Configuration(configuration);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newConfig.setLocale(locale);
                newConfig.setLayoutDirection(locale);
                context = context.createConfigurationContext(newConfig);
            } else {
                newConfig.locale = locale;
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                context.getResources().updateConfiguration(newConfig, dm);
            }
        }
        return context;
    }

    public static Locale getCurrentLocale() {
        return isEnglishEnabled() ? englishLocale : defaultLocale;
    }

    public static Locale getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * Only the language part is compared, so with English off and a default of en_US, a
     * configuration in en_GB needs no change; a null locale needs a change only when English is
     * wanted.
     */
    public static boolean needsLocaleChange(Configuration configuration) {
        final boolean useEnglishLanguage = isEnglishEnabled();
        if (configuration == null) {
            return false;
        }

        if (configuration.locale == null) {
            return useEnglishLanguage;
        }

        String requiredLang = null;
        if (useEnglishLanguage) {
            requiredLang = englishLocale.getLanguage();
        } else {
            requiredLang = defaultLocale.getLanguage();
        }
        return !PatternUtils.isEqual(requiredLang, configuration.locale.getLanguage());
    }

    /**
     * Passing null makes updateResourcesConfiguration edit the resources' own configuration
     * object. The English flag is stored even when nothing changed, so later resumes compare
     * against the current state.
     */
    public static void resetConfiguration(Context context) {
        if (needsLocaleChange(context.getResources().getConfiguration())) {
            if (Logger.debugEnabled) {
                Log.i("LanguageHelper", "resetConfiguration:" + context.getClass().getSimpleName());
            }
            updateResourcesConfiguration(context.getResources(), null);
        }

        contextStates.setUseEnglish(context, isEnglishEnabled());
    }

    public static void setStateProvider(EnglishStateProvider provider) {
        stateProvider = provider;
    }

    public static boolean resetActivityIfLanguageChanged(Activity activity) {
        if (Logger.debugEnabled) {
            Log.i("LanguageHelper", "resetActivityIfLanguageChanged:" + activity.getClass().getSimpleName());
        }
        // Either check alone triggers recreate: an activity recorded with English off, when the
        // provider now reports English, is recreated even if its configuration language already
        // matches.
        if (needsLocaleChange(activity.getResources().getConfiguration()) ||
                contextStates.isUseEnglish(activity) != isEnglishEnabled()) {
            activity.recreate();
            return true;
        } else {
            return false;
        }
    }

    public static void updateResourcesConfiguration(Resources resources, Configuration config) {
        final Locale locale = isEnglishEnabled() ? englishLocale : defaultLocale;
        // With a null config the resources' live configuration object is mutated before being
        // pushed back.
        final Configuration newConfig = config != null ? config : resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newConfig.setLocale(locale);
            newConfig.setLayoutDirection(locale);
        } else {
            newConfig.locale = locale;
        }
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }

    public static void onActivityDestroyed(Activity activity) {
        if (Logger.debugEnabled) {
            Log.i("LanguageHelper", "onActivityDestroyed:" + activity.getClass().getName());
        }
        contextStates.removeState(activity);
    }

    public static void onActivityResumed(Activity activity) {
        if (Logger.debugEnabled) {
            Log.i("LanguageHelper", "onActivityResumed:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        // Skipping the check on the first resume means a mismatch there is corrected by
        // resetConfiguration below rather than by recreating.
        if (firstResume) {
            firstResume = false;
        } else {
            if (resetActivityIfLanguageChanged(activity)) {
                // The activity is being recreated, so nothing is recorded for this instance.
                return;
            }
        }
        resetConfiguration(activity);
    }

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (Logger.debugEnabled) {
            Log.i("LanguageHelper", "onActivityCreated:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        resetConfiguration(activity);
        if (Logger.debugEnabled) {
            Log.i("LanguageHelper", "onActivityCreated2:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        resetApplicationIfLanguageChanged(activity.getApplication());
    }

    public static interface EnglishStateProvider {
        boolean isEnglish();
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        if (Logger.debugEnabled) {
            Log.i("LanguageHelper", "onApplicationConfigurationChanged:" + application.getClass().getSimpleName());
        }
        if (newConfig == null) {
            if (Logger.debugEnabled) {
                Log.i("LanguageHelper", "onConfigurationChanged: null");
            }
            return;
        }

        if (Logger.debugEnabled) {
            Log.i("LanguageHelper", "onConfigurationChanged sDefaultLocale:" + defaultLocale.getLanguage() + "/" + defaultLocale.getCountry());
            Log.i("LanguageHelper", "onConfigurationChanged newConfig:" + newConfig.locale.getLanguage() + "/" + newConfig.locale.getCountry());
        }

        // A non-null locale unequal to the stored default replaces it, so later resets with
        // English off follow the new system language; resetConfiguration then reapplies the chosen
        // locale to the application.
        if (newConfig.locale != null && !PatternUtils.isEqual(defaultLocale, newConfig.locale)) {
            if (Logger.debugEnabled) {
                Log.i("LanguageHelper", "onConfigurationChanged reset:");
            }
            defaultLocale = newConfig.locale;
        }
        resetConfiguration(application);
    }

    public static void resetApplicationIfLanguageChanged(Application application) {
        if (Logger.debugEnabled) {
            Log.i("LanguageHelper", "resetApplicationIfLanguageChanged:" + application.getClass().getSimpleName());
        }
        resetConfiguration(application);
    }

    /**
     * On API 22 and lower the incoming configuration is copied before editing so the caller's
     * object stays unchanged; on newer versions it is edited in place. Either way the activity's
     * resources are updated and the edited configuration returned.
     */
    public static Configuration applyToConfiguration(Activity activity, Configuration newConfig) {
        if (needsLocaleChange(newConfig)) {
            Configuration adjustedNewConfig = newConfig;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                adjustedNewConfig = new Configuration(newConfig);
            }

            updateResourcesConfiguration(activity.getResources(), adjustedNewConfig);
            return adjustedNewConfig;
        }

        return newConfig;
    }
}
