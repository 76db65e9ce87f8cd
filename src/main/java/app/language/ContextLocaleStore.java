/*
 * Records, per Context, whether English was in effect when the language was last applied to it;
 * entries are keyed by the context's hashCode, so contexts sharing a hash share one entry.
 */
package app.language;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.util.library.Logger;

public class ContextLocaleStore {
    private final SparseBooleanArray useEnglishStates = new SparseBooleanArray();

    public void removeState(Context context) {
        if (context != null) {
            useEnglishStates.delete(context.hashCode());
        }
    }

    /**
     * A null context, or one never recorded or already removed, reads as false.
     */
    public boolean isUseEnglish(Context context) {
        final boolean defaultValue = false;
        return context != null ? useEnglishStates.get(context.hashCode(), defaultValue) : defaultValue;
    }

    public void setUseEnglish(Context context, boolean useEnglish) {
        if (context != null) {
            if (Logger.debugEnabled) {
                Log.i("ContextState", "setUseEnglishState:" + context.getClass().getName() + " useEnglish:" + useEnglish);
            }
            useEnglishStates.put(context.hashCode(), useEnglish);
        }
    }
}
