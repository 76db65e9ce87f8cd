/*
 * Shows a security question with an answer field and either saves a new question and answer or
 * checks a typed answer, depending on the mode passed to setup. The constructor inflates the
 * layout and caches the child views. setup then stores the question, the expected answer and the
 * mode, and applyTheme shapes the views for that mode. The help icon opens a drop-down of
 * questions that fills the question field. The confirm button runs submit, which validates the
 * inputs and reports to the StatusCallback. The field answer holds the question text and
 * confirmAnswer holds the expected answer.
 */
package com.android.passwordui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.android.passwordui.callback.StatusCallback;
import com.android.passwordui.util.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecretGuardView extends LinearLayout implements View.OnClickListener {
    private AppCompatEditText answerInput;
    private AppCompatEditText confirmInput;
    private AppCompatImageView helpIcon;
    /**
     * Despite its name, this holds the question: setup and submit store the question text here,
     * and getQuestions and applyTheme read it as such.
     */
    private String answer;
    private String confirmAnswer;
    private View backgroundView;
    /**
     * 0 verifies an answer, 1 sets a new question and answer, 2 updates them; other values skip
     * the mode-specific view setup and do nothing in submit beyond hiding the keyboards.
     */
    private int mode;
    private boolean nightMode = false;
    private TextView titleView;
    private StatusCallback listener;
    private View confirmIcon;
    private TextView confirmButton;
    private TextView tipView;
    private int themeColor;
    private PopupWindow questionPopup;
    private ArrayAdapter<String> questionAdapter;

    public SecretGuardView(Context context, AttributeSet attribute){
        this(context, attribute, 0);
    }

    /**
     * The theme colour defaults to the primary colour resource. initViews runs here because
     * applyTheme and every setter rely on the cached child views.
     */
    public SecretGuardView(Context context, AttributeSet attribute, int style){
        super(context, attribute, style);
        TypedArray array = context.obtainStyledAttributes(attribute, StyleableIds.secretGuardView);
        themeColor = array.getColor(StyleableIds.secretGuardViewThemeColor, context.getResources()
                .getColor(StrokeColorIds.primary));
        array.recycle();
        initViews();
    }

    /**
     * Mode 1 pre-fills a default question and moves focus to the answer. Mode 0 shows the stored
     * question read-only and hides the help icon and title, so the question cannot be changed. The
     * confirm background is then tinted with themeColor, so setThemeColor must be called before
     * setup to take effect.
     */
    private void applyTheme(){
        int color2 = getResources().getColor(StrokeColorIds.textPrimary);
        setSecurityTitleColor(color2);
        setQuestionColor(color2);
        switch(mode){
            case 1:
                tipView.setText(StringIds.setTip);
                answerInput.setText(StringIds.defaultQuestion);
                answerInput.clearFocus();
                confirmInput.requestFocus();
                break;

            case 2:
                tipView.setText(StringIds.setTip);
                break;

            case 0:
                tipView.setText(StringIds.verifyTip);
                backgroundView.setBackground(null);
                answerInput.setText(answer);
                answerInput.setEnabled(false);
                answerInput.setFocusable(false);
                helpIcon.setVisibility(GONE);
                titleView.setVisibility(GONE);
                break;
        }
        // SRC_IN keeps the drawable's shape and replaces its colour with the tint.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                DrawableIds.confirmBackground, getContext().getTheme());
        if(drawable != null){
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            confirmIcon.setBackground(drawable);
        }
        confirmButton.setTextColor(themeColor);
        tipView.setTextColor(themeColor);
    }

    private void initViews() {
        inflate(getContext(), ColorIds.secretGuardView, this);
        titleView = findViewById(ResourceIds.titleView);
        backgroundView = findViewById(ResourceIds.backgroundView);
        answerInput = findViewById(ResourceIds.answerInput);
        helpIcon = findViewById(ResourceIds.helpIcon);
        helpIcon.setOnClickListener(this);
        confirmInput = findViewById(ResourceIds.confirmInput);
        confirmIcon = findViewById(ResourceIds.confirmIcon);
        confirmButton = findViewById(ResourceIds.confirmButton);
        confirmButton.setOnClickListener(this);
        tipView = findViewById(ResourceIds.tipView);
    }

    /**
     * Returns the resource questions with the stored custom question inserted just before the last
     * entry, unless it is already in the array. For example, [A, B, C, Other] with stored X
     * becomes [A, B, C, X, Other], so the custom-entry item stays last. Assumes the array has at
     * least one entry.
     */
    private List<String> getQuestions(){
        String questions[] = getResources().getStringArray(QuestionsArrayRes.questionsArrayId);
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before the insertion
        // below.
        List<String> list = new ArrayList(Arrays.asList(questions));
        String customQuestion = answer;
        if(TextUtils.isEmpty(customQuestion)) return list;

        boolean hasChecked = false;
        for(String question : questions){
            if(question.equals(customQuestion)){
                hasChecked = true;
                break;
            }
        }

        if(!hasChecked){
            list.add(questions.length - 1, customQuestion);
        }

        return list;
    }

    /**
     * The local variables shadow the fields, so the inputs are stored with this.answer. A failed
     * check returns early, leaving the keyboards open for correction.
     */
    private void submit() {
        String answer = "", confirm = "";
        if(answerInput.getText() != null)
            answer = answerInput.getText().toString();
        if(confirmInput.getText() != null)
            confirm = confirmInput.getText().toString();
        Context context;
        switch (mode) {
            case 1:
            case 2:
                // Blank checks run on the text after UiUtils.stripWhitespace, but the raw,
                // unstripped text is what gets stored and reported.
                if (TextUtils.isEmpty(UiUtils.stripWhitespace(answer))) {
                    Toast.makeText(getContext(), StringIds.questionEmpty, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(UiUtils.stripWhitespace(confirm))) {
                    Toast.makeText(getContext(), StringIds.answerEmpty, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mode == 1){
                    context = getContext();
                    Toast.makeText(context, StringIds.setSuccess, Toast.LENGTH_SHORT).show();
                } else if(mode == 2){
                    context = getContext();
                    Toast.makeText(context, StringIds.updateSuccess, Toast.LENGTH_SHORT).show();
                }

                // Stored values become the question list entry and the expected answer if this
                // view is later set up again without new values.
                this.answer = answer;
                confirmAnswer = confirm;
                if (listener != null) {
                    listener.onComplete(answer, confirm);
                }
                break;

            case 0:
                if (TextUtils.isEmpty(UiUtils.stripWhitespace(confirm))) {
                    Toast.makeText(getContext(), StringIds.answerEmpty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exact, case-sensitive comparison against the answer from setup; a null expected
                // answer never matches. A match reports onCancel rather than onComplete.
                if (!confirm.equals(confirmAnswer)) {
                    Toast.makeText(getContext(), StringIds.answerWrong, Toast.LENGTH_SHORT).show();
                    return;
                } else if(listener != null)
                    listener.onCancel();
                break;

            default:
                break;
        }

        UiUtils.hideKeyboard(answerInput, getContext());
        UiUtils.hideKeyboard(confirmInput, getContext());
    }

    /**
     * The popup and its adapter are built on first open only, so the question list and the
     * night-mode background are fixed at that point.
     */
    private void showQuestionPopup() {
        UiUtils.hideKeyboard(answerInput, getContext());
        if(questionPopup == null){
            ListView listView = new ListView(getContext());
            listView.setDividerHeight(0);
            questionAdapter = new ArrayAdapter(getContext(), ColorIds.questionItem, getQuestions());
            listView.setAdapter(questionAdapter);
            int padding = UiUtils.dpToPx(getContext(), 16.0F);
            // Width is the screen width less 16dp on each side, plus a fixed pixel amount that
            // pairs with the -9 horizontal offset in showAsDropDown.
            int width = UiUtils.getScreenWidth(getContext()) - padding * 2 + 9 + 10;
            // -2 is WRAP_CONTENT for the height; the focusable flag lets the popup take focus and
            // close on back.
            questionPopup = new PopupWindow(listView, width, -2, true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), nightMode ?
                    DrawableIds.popupBackgroundNight : DrawableIds.popupBackground, getContext().getTheme());
            questionPopup.setBackgroundDrawable(drawable);
            questionPopup.setTouchable(true);
            questionPopup.setOutsideTouchable(true);
            questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int clickedItem, long id) {
                    questionPopup.dismiss();
                    // The last entry lets the user type a custom question
                    if (clickedItem != questionAdapter.getCount() - 1) {
                        // A listed question fills the question field and moves focus to the
                        // answer; the last item instead empties the question field for typing.
                        answerInput.setText(questionAdapter.getItem(clickedItem));
                        answerInput.clearFocus();
                        confirmInput.requestFocus();
                    } else {
                        confirmInput.clearFocus();
                        answerInput.requestFocus();
                        answerInput.setText("");
                    }
                }
            });
        }
        questionPopup.showAsDropDown(answerInput, -9, 0);
    }

    /**
     * Must be called after construction to apply the mode; calling it again re-applies applyTheme
     * with the new values.
     */
    public void setup(String question, String answer, int mode) {
        this.answer = question;
        confirmAnswer = answer;
        this.mode = mode;
        applyTheme();
    }

    /**
     * Dispatches by view id between the help icon and the confirm button, the only two views given
     * this listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.helpIcon) {
            showQuestionPopup();
        } else if(id == ResourceIds.confirmButton) {
            submit();
        }
    }

    /**
     * Tints the confirm views without storing the colour, so a later applyTheme restores
     * themeColor.
     */
    public void setConfirmColor(int color){
        confirmButton.setTextColor(color);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                DrawableIds.confirmBackground, getContext().getTheme());
        if(drawable != null){
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            confirmIcon.setBackground(drawable);
        }
    }

    /**
     * Only read when the popup is first created.
     */
    public void setNightMode(boolean nightMode){
        this.nightMode = nightMode;
    }

    public void setOnQuestionOperationListener(StatusCallback listener){
        this.listener = listener;
    }

    public void setQuestionColor(int color){
        answerInput.setTextColor(color);
    }

    public void setSecurityTitleColor(int color){
        titleView.setTextColor(color);
    }

    public void setThemeColor(int color){
        themeColor = color;
    }

    public void setTipTextColor(int color){
        tipView.setTextColor(color);
    }
}
