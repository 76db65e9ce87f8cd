package com.android.passwordui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.passwordui.callback.StatusCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class SecretGuardViewTest {

    @Test
    public void listsTheQuestionsAndReturnsTheChosenOneWithItsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecretGuardView view = new SecretGuardView(activity, null);
        activity.setContentView(view);
        // PasswordOperationView, "setting_secret_guard".
        view.setup(null, null, 1);
        List<String> results = new ArrayList<>();
        view.setOnQuestionOperationListener(new StatusCallback() {
            public void onComplete(String question, String answer) { results.add(question + " = " + answer); }
            public void onCancel() { results.add("cancel"); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        view.findViewById(ResourceIds.helpIcon).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String[] questions = activity.getResources().getStringArray(R.array.security_questions);
        ListAdapter adapter = list.getAdapter();
        assertEquals(questions.length, adapter.getCount());
        assertEquals(questions[1], adapter.getItem(1));
        list.performItemClick(null, 1, 1);

        view.findViewById(ResourceIds.confirmButton).performClick();
        assertEquals(activity.getString(R.string.pu_answer_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        ((EditText) view.findViewById(ResourceIds.confirmInput)).setText("Lisbon");
        view.findViewById(ResourceIds.confirmButton).performClick();
        assertEquals(List.of(questions[1] + " = Lisbon"), results);
    }
}
