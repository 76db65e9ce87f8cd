/*
 * Provides a lock-screen widget that takes either a drawn pattern (passwordType 0) or a 4-digit
 * number (passwordType 1) and switches between them. In lockState 0 each entry is checked against
 * storedPassword; wrong entries are counted and, at maxErrorCount, input is disabled and the
 * shared CountdownManager timer starts. States 1 and 2 take the same entry twice, holding the
 * first in firstInput and comparing the second with it. The child input views report back through
 * this class's InputCallback methods, mainly onTextChanged, which drives tips, callbacks and view
 * resets. Error tips shake through shakeAnimation, whose listener blocks input while it runs, and
 * TipHandler restores the default tip one second later. The constructor does not lay out the
 * active input, so setup or applyStyles must run first.
 */
package com.android.passwordui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.passwordui.callback.ActionCallback;
import com.android.passwordui.callback.InputCallback;
import com.android.passwordui.callback.ValidationCallback;
import com.android.passwordui.util.CountdownManager;
import com.android.passwordui.style.BaseStyle;
import com.android.passwordui.style.DrawableStyle;
import com.android.passwordui.style.IndicatorStyle;

import java.lang.ref.WeakReference;

public class LockView extends LinearLayout implements View.OnClickListener, InputCallback, Animation.AnimationListener
{

    /**
     * Selects the active input: 0 for the pattern grid, 1 for the number pad. Every switch on it
     * does nothing for any other value.
     */
    private int                       passwordType;
    /**
     * State 0 verifies against storedPassword, while states 1 and 2 run the two-entry flow. It
     * defaults to 1.
     */
    private int                       lockState;
    /**
     * Visibility given to the switch-style row while no first entry is held. It defaults to 8
     * (View.GONE), so the row stays hidden until setStyleLayoutVisibility changes it.
     */
    private int                       styleLayoutVisibility;
    private int                       correctColor;
    private int                       themeColor;
    /**
     * Counts wrong attempts in state 0. Only resetState sets it back to 0.
     */
    private int                       errorCount;
    private boolean                   fingerprintMode;
    private boolean                   nightMode;
    private int                       maxErrorCount;
    private View                      headerView;
    private AppCompatImageView        stepIcon;
    private AppCompatImageView        appIcon;
    private TextView                  tipText;
    private TextView                  subTipText;
    private PatternLockView           patternLockView;
    private View                      numberLayout;
    private NumberPasswordView        numberPasswordView;
    private NumberLockView            numberLockView;
    private View                      switchStyleLayout;
    private AppCompatImageView        switchStyleIcon;
    private TextView                  switchStyleText;
    private TextView                  resetText;
    private View                      forgotLayout;
    private TextView                  forgotText;
    private InputCallback             inputCallback;
    private ValidationCallback        validationCallback;
    private OnForgetPasswordListener  forgetPasswordListener;
    /**
     * Compared with equals in state 0. While it is null, no non-null entry can match.
     */
    private String                    storedPassword;
    /**
     * First entry of the two-step flow. Null or empty means no first entry yet, and updateTip and
     * updateForgotView branch on exactly that.
     */
    private String                    firstInput;
    private int                       errorColor;
    /**
     * Its delayed what-0 messages put the default tip back one second after an error tip.
     */
    private final TipHandler          tipHandler;
    /**
     * One instance is shared by tipText and subTipText. Its listener is this view, which disables
     * input for the whole 600 ms.
     */
    private final TranslateAnimation  shakeAnimation;

    /**
     * Holds the view only weakly, so a pending delayed message does not keep a detached view
     * reachable; a message that arrives after collection is dropped. Any message, whatever its
     * what, calls updateTip(false, "").
     */
    private static class TipHandler extends Handler
    {

        private final WeakReference<LockView> mLockView;

        TipHandler(LockView lockView)
        {
            this.mLockView = new WeakReference<>(lockView);
        }

        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            LockView lockView = this.mLockView.get();
            if (lockView == null)
                return;
            lockView.updateTip(false, "");
        }

    }

    /**
     * Invoked from onClick when forgotLayout is tapped, and only if a listener has been set.
     */
    public interface OnForgetPasswordListener
    {
        void onForgetPassword();
    }

    public LockView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The three colours are read before initViews because initViews hands them once to
     * patternLockView.setColorConfig. setThemeColor, setCorrectColor and setErrorColor later only
     * change the fields; of these, setTipColor reads errorColor.
     */
    public LockView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.passwordType = 0;
        this.lockState = 1;
        this.storedPassword = null;
        this.maxErrorCount = 5;
        this.nightMode = false;
        this.fingerprintMode = false;
        this.styleLayoutVisibility = 8;
        this.tipHandler = new TipHandler(this);
        // Each colour attribute falls back to a resource colour when it is absent, and the
        // TypedArray is recycled once all three are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.U);
        this.themeColor = typedArray.getColor(StyleableIds.X, context.getResources().getColor(StrokeColorIds.d));
        this.correctColor = typedArray.getColor(StyleableIds.V, context
                .getResources().getColor(StrokeColorIds.a));
        this.errorColor = typedArray.getColor(StyleableIds.W, context.getResources().getColor(StrokeColorIds.c));
        typedArray.recycle();
        initViews();
        // Shakes 3 px either side horizontally over 600 ms. CycleInterpolator(3) gives three
        // back-and-forth swings; mode 2 is Animation.REVERSE, but the repeat count is never set,
        // so the animation runs once.
        this.shakeAnimation = new TranslateAnimation(-3.0F, 3.0F, 0.0F, 0.0F);
        this.shakeAnimation.setDuration(600L);
        this.shakeAnimation.setRepeatMode(2);
        this.shakeAnimation.setInterpolator(new CycleInterpolator(3.0F));
        this.shakeAnimation.setAnimationListener(this);
    }

    /**
     * Inflates the layout into this view and wires the children. The pattern grid and the number
     * pad both report to this view as their InputCallback, and both number views are fixed at 4
     * digits, the same length onDigitRemoved checks against.
     */
    private void initViews()
    {
        inflate(getContext(), ColorIds.b, this);
        this.headerView = findViewById(ResourceIds.f0);
        this.stepIcon = findViewById(ResourceIds.e0);
        this.appIcon = findViewById(ResourceIds.a);
        this.tipText = findViewById(ResourceIds.R);
        this.subTipText = findViewById(ResourceIds.V);
        this.patternLockView = findViewById(ResourceIds.d0);
        this.patternLockView.setColorConfig(this.themeColor, this.correctColor, this.errorColor);
        this.patternLockView.setOnCompleteListener(this);
        this.numberLayout = findViewById(ResourceIds.S);
        this.numberPasswordView = findViewById(ResourceIds.T);
        this.numberPasswordView.setNumberPasswordCount(4);
        this.numberLockView = findViewById(ResourceIds.U);
        this.numberLockView.setNumberPasswordCount(4);
        this.numberLockView.setOnCompleteListener(this);
        this.switchStyleLayout = findViewById(ResourceIds.c);
        this.switchStyleLayout.setOnClickListener(this);
        this.switchStyleIcon = findViewById(ResourceIds.b);
        this.switchStyleText = findViewById(ResourceIds.d);
        this.resetText = findViewById(ResourceIds.W);
        this.resetText.setOnClickListener(this);
        this.forgotLayout = findViewById(ResourceIds.h);
        this.forgotLayout.setOnClickListener(this);
        this.forgotText = findViewById(ResourceIds.g);
    }

    /**
     * Recolours the controls and shows the header and sub-tip only in the two-entry states. It
     * then resets the tip to the first-step prompt and shows the active input. The inactive input
     * is made INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void refreshLayout()
    {
        updateTextColor();
        switch (this.lockState)
            {
            case 1:
            case 2:
                this.headerView.setVisibility(View.VISIBLE);
                this.subTipText.setVisibility(View.VISIBLE);
                break;
            case 0:
                this.headerView.setVisibility(View.GONE);
                this.subTipText.setVisibility(View.GONE);
                break;
            }
        updateTip(true, "");
        switch (this.passwordType)
            {
            case 0:
                this.patternLockView.setVisibility(View.VISIBLE);
                this.numberLayout.setVisibility(View.INVISIBLE);
                this.switchStyleIcon.setImageResource(DrawableIds.c);
                this.switchStyleText.setText(StringIds.g);
                this.forgotText.setText(StringIds.l);
                break;
            case 1:
                this.patternLockView.setVisibility(View.INVISIBLE);
                // Switching to the number pad empties both the indicators and the pad, so no
                // partial entry carries over.
                this.numberPasswordView.reset();
                this.numberLockView.clearInput();
                this.numberLayout.setVisibility(View.VISIBLE);
                this.switchStyleIcon.setImageResource(DrawableIds.d);
                this.switchStyleText.setText(StringIds.j);
                this.forgotText.setText(StringIds.h);
                break;
        }
    }

    private void updateTextColor()
    {
        int textColor = getTextColor();
        this.switchStyleIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        this.switchStyleText.setTextColor(textColor);
        this.resetText.setTextColor(textColor);
        this.forgotText.setTextColor(textColor);
    }

    public int getLockState()
    {
        return this.lockState;
    }

    public int getMaxErrorCount()
    {
        return this.maxErrorCount;
    }

    /**
     * A style variant other than 0 is used directly as the colour. Otherwise the fallback is
     * resource e in night mode or dark theme, and b in all other cases. For example, a pattern
     * style with variant 0 and theme "dark" resolves StrokeColorIds.e.
     */
    public int getTextColor()
    {
        int color;
        switch (this.passwordType)
            {
            case 0:
                BaseStyle patternStyle = this.patternLockView.getPatternStyle();
                if ((patternStyle == null) || (patternStyle.getVariant() == 0))
                    break;
                color = patternStyle.getVariant();
                return color;
            case 1:
                BaseStyle numberStyle = this.numberLockView.getNumberStyle();
                if ((numberStyle == null) || (numberStyle.getVariant() == 0))
                    break;
                color = numberStyle.getVariant();
                return color;
        }
        color = (this.nightMode || isDarkMode()) ? StrokeColorIds.e : StrokeColorIds.b;
        return getContext().getResources().getColor(color);
    }

    /**
     * Only the active input's style is consulted. A style that exists but returns a null theme
     * would throw on equals.
     */
    public boolean isDarkMode()
    {
        switch (this.passwordType)
            {
            case 0:
                BaseStyle patternStyle = this.patternLockView.getPatternStyle();
                return patternStyle == null ? false : patternStyle.getTheme().equals("dark");
            case 1:
                BaseStyle numberStyle = this.numberLockView.getNumberStyle();
                return numberStyle == null ? false : numberStyle.getTheme().equals("dark");
        }
        return false;
    }

    /**
     * The clear is always forwarded. During lockout (errorCount at or above the limit) it returns
     * early, leaving the cooldown tip in place; otherwise it cancels the pending restore and shows
     * the default tip at once.
     */
    @Override
    public void onCleared()
    {
        if (this.inputCallback != null)
            this.inputCallback.onCleared();
        if (this.errorCount >= this.maxErrorCount)
            return;
        else
            {
            this.tipHandler.removeMessages(0);
            updateTip(false, "");
            return;
            }
    }

    /**
     * Forwards the count and mirrors it on the indicator row, so the indicators track how many
     * digits the pad holds.
     */
    @Override
    public void onDigitEntered(int count)
    {
        if (this.inputCallback != null)
            this.inputCallback.onDigitEntered(count);
        if (this.numberPasswordView != null)
            this.numberPasswordView.updateIndicators(count);
    }

    /**
     * A count under 4 shows the StringIds.a error tip and schedules the restore message one second
     * later.
     */
    @Override
    public void onDigitRemoved(int count)
    {
        if (this.inputCallback != null)
            this.inputCallback.onDigitRemoved(count);
        if (count < 4)
            {
            showErrorTip(getResources().getString(StringIds.a));
            this.tipHandler.sendEmptyMessageDelayed(0, 1000L);
            }
    }

    /**
     * Central entry handler, called when an input completes. The password must be non-null,
     * because state 0 calls equals on it.
     */
    @Override
    public void onTextChanged(String password)
    {
        if (this.inputCallback != null)
            this.inputCallback.onTextChanged(password);
        switch (this.lockState)
            {
            case 1:
            case 2:
                // First entry: it is stored and the input cleared. updateTip then sees a non-empty
                // firstInput and shows the second-step prompt, and updateForgotView swaps the step
                // icon and shows the reset control.
                if (TextUtils.isEmpty(this.firstInput))
                    {
                    this.firstInput = password;
                    switch (this.passwordType)
                        {
                        case 1:
                            this.numberPasswordView.reset();
                            this.numberLockView.clearInput();
                            break;
                        case 0:
                            this.patternLockView.clearPattern();
                            break;
                        }
                    updateTip(false, "");
                    updateForgotView();
                    }
                else if (this.firstInput.equals(password))
                    {
                    switch (this.passwordType)
                        {
                        case 0:
                            this.patternLockView.clearPattern();
                            break;
                        case 1:
                            this.numberPasswordView.reset();
                            this.numberLockView.clearInput();
                            break;
                        }
                    switch (this.lockState)
                        {
                        case 1:
                            Toast.makeText(getContext(), StringIds.p, Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(getContext(), StringIds.m, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    if (this.validationCallback != null)
                        this.validationCallback.onError(this.passwordType, password);
                }
                else
                    {
                    // Mismatch: the error tip goes to subTipText, and firstInput stays, so the
                    // user retries the second step rather than starting over.
                    switch (this.passwordType)
                        {
                        case 0:
                            showErrorTip(getResources().getString(StringIds.k));
                            break;
                        case 1:
                            showErrorTip(getResources().getString(StringIds.i));
                            break;
                        }
                    this.tipHandler.sendEmptyMessageDelayed(0, 1000L);
                }
                break;
            case 0:
                // Verify state: a match clears the input and calls onReset; any other entry counts
                // as a wrong attempt.
                if (password.equals(this.storedPassword))
                    {
                    switch (this.passwordType)
                        {
                        case 0:
                            this.patternLockView.clearPattern();
                            break;
                        case 1:
                            this.numberPasswordView.reset();
                            this.numberLockView.clearInput();
                            break;
                        }
                    if (this.validationCallback != null)
                        this.validationCallback.onReset();
                    return;
                }
                recordWrongAttempt();
        }
    }

    /**
     * Re-enables the input unless in state 0 with the countdown running. On the last allowed miss,
     * recordWrongAttempt starts the timer right after starting the shake, so 600 ms later the
     * input stays disabled. It also clears the pattern or the indicators for the next try.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        boolean enabled;
        if ((this.lockState != 0) || (!CountdownManager.getInstance().isRunning()))
            enabled = true;
        else
            enabled = false;
        switch (this.passwordType)
            {
            case 1:
                if (this.numberLockView != null)
                    this.numberLockView.setClickEnable(enabled);
                this.numberPasswordView.updateIndicators(0);
                break;
            case 0:
                this.patternLockView.setTouchEnable(enabled);
                this.patternLockView.clearPattern();
                break;
        }
        this.switchStyleLayout.setEnabled(enabled);
        this.resetText.setEnabled(enabled);
    }

    /**
     * Blocks the active input and both controls while the shake runs, so no entry can start
     * mid-animation.
     */
    @Override
    public void onAnimationStart(Animation animation)
    {
        switch (this.passwordType)
            {
            case 1:
                this.numberLockView.setClickEnable(false);
                break;
            case 0:
                this.patternLockView.setTouchEnable(false);
                break;
        }
        this.switchStyleLayout.setEnabled(false);
        this.resetText.setEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    /**
     * The switch toggles between types 0 and 1 and restarts the two-step flow. It does not call
     * updateForgotView, because the switch row is hidden whenever firstInput is non-empty, so a
     * click can only come while it is already empty.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == ResourceIds.c)
            {
            this.passwordType = (this.passwordType == 0 ? 1 : 0);
            refreshLayout();
            this.firstInput = "";
            }
        else if (id == ResourceIds.W)
            {
            refreshLayout();
            this.firstInput = "";
            updateForgotView();
            }
        else if (id == ResourceIds.h)
            {
            if (this.forgetPasswordListener != null)
                this.forgetPasswordListener.onForgetPassword();
            }
    }

    /**
     * With maxErrorCount 5, the third miss leaves 2, giving StringIds.n with "2"; the fourth
     * leaves 1, giving StringIds.o with "1"; the fifth reaches the limit and locks out.
     * validationCallback.onProgress gets the running count each time.
     */
    public void recordWrongAttempt()
    {
        this.errorCount = (1 + this.errorCount);
        if (this.validationCallback != null)
            this.validationCallback.onProgress(errorCount);
        if (this.errorCount < this.maxErrorCount)
            {
            int remaining = this.maxErrorCount - this.errorCount;
            int msg = remaining > 1 ? StringIds.n : StringIds.o;
            showErrorTip(getResources().getString(msg, remaining + ""));
            this.tipHandler.sendEmptyMessageDelayed(0, 1000L);
            return;
        }
        else
            {
            // The empty tip still makes showErrorTip shake the text and mark the pattern. Because
            // it runs before startTimer, updateTip takes its default-tip branch against whatever
            // timer state held beforehand.
            setEnabled(false);
            showErrorTip("");
            CountdownManager.getInstance().startTimer();
            return;
            }
    }

    /**
     * Must be called before verifying, since storedPassword stays null until then. It ends in
     * applyStyles, which lays out the chosen type.
     */
    public void setup(String password, int type, int state, IndicatorStyle indicatorStyle, DrawableStyle drawableStyle)
    {
        this.storedPassword = password;
        this.passwordType = type;
        this.lockState = state;
        applyStyles(indicatorStyle, drawableStyle);
    }

    /**
     * An empty tip restores the normal colour and the default prompt for the state, the type and
     * whether a first entry exists. A non-empty tip uses the error colour and goes to subTipText
     * in states 1 and 2, where tipText keeps its prompt, or to tipText in state 0.
     */
    public void updateTip(boolean isFirst, String tip)
    {
        if (TextUtils.isEmpty(tip))
            {
            setTipColor(false);
            switch (this.lockState)
                {
                case 1:
                case 2:
                    // isFirst forces the first-step prompt even when firstInput is set.
                    // refreshLayout and resetState rely on this, since onClick clears firstInput
                    // only after refreshLayout has run.
                    if (isFirst || TextUtils.isEmpty(this.firstInput))
                        switch (this.passwordType)
                            {
                            case 0:
                                this.tipText.setText(StringIds.c);
                                break;
                            case 1:
                                this.tipText.setText(StringIds.b);
                                break;
                            }
                    else
                        switch (this.passwordType)
                            {
                            case 0:
                                this.tipText.setText(StringIds.e);
                                break;
                            case 1:
                                this.tipText.setText(StringIds.d);
                                break;
                            }
                    switch (this.passwordType)
                        {
                        case 0:
                            this.subTipText.setText(StringIds.a);
                            break;
                        case 1:
                            this.subTipText.setText("");
                            break;
                    }
                    break;
                case 0:
                    // In state 0 the idle prompt is blanked while the countdown runs. Fingerprint
                    // mode swaps the prompt for StringIds.z on both types.
                    if (!CountdownManager.getInstance().isRunning())
                        switch (this.passwordType)
                            {
                            case 0:
                                this.tipText.setText(this.fingerprintMode ? StringIds.z : StringIds.c);
                                break;
                            case 1:
                                this.tipText.setText(this.fingerprintMode ? StringIds.z : StringIds.b);
                                break;
                        }
                    else
                        this.tipText.setText("");
            }
        }
        else
            {
            setTipColor(true);
            switch (this.lockState)
                {
                case 1:
                case 2:
                    this.subTipText.setText(tip);
                    break;
                case 0:
                    this.tipText.setText(tip);
            }
        }

    }

    /**
     * Driven only by firstInput: before a first entry it shows step icon g, the switch row at its
     * configured visibility and no reset control. After one it shows icon h, hides the switch row,
     * and shows reset unless the configured visibility is GONE.
     */
    public void updateForgotView()
    {
        if (TextUtils.isEmpty(this.firstInput))
            {
            this.stepIcon.setImageResource(DrawableIds.g);
            this.switchStyleLayout.setVisibility(this.styleLayoutVisibility);
            this.resetText.setVisibility(View.GONE);
            return;
        }
        this.stepIcon.setImageResource(DrawableIds.h);
        this.switchStyleLayout.setVisibility(View.GONE);
        this.resetText.setVisibility(this.styleLayoutVisibility != View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-enables input, zeroes the attempt count and clears the active input. It then shows the
     * first-step prompt through isFirst = true.
     */
    public void resetState()
    {
        setEnabled(true);
        this.errorCount = 0;
        switch (this.passwordType)
            {
            case 0:
                this.patternLockView.clearPattern();
                this.patternLockView.setTouchEnable(true);
                break;
            case 1:
                this.numberPasswordView.reset();
                this.numberLockView.clearInput();
                break;
        }
        updateTip(true, "");
    }

    /**
     * Disables input and shows the remaining time as an error-coloured tip without a shake. One
     * second picks StringIds.q; anything larger picks r with the number as text.
     */
    public void showCooldown(long seconds)
    {
        setEnabled(false);
        updateTip(false, getResources().getString(seconds > 1L ? StringIds.r : StringIds.q, seconds + ""));
    }

    /**
     * The shake runs on whichever text view updateTip just wrote to for this state. An unknown
     * lockState gets the tip but no shake.
     */
    public void showErrorTip(String tip)
    {
        updateTip(false, tip);
        boolean isPattern = this.passwordType == 0;
        if (isPattern)
            this.patternLockView.markError();
        switch (this.lockState)
            {
            case 0:
                this.tipText.startAnimation(this.shakeAnimation);
                return;
            case 1:
            case 2:
                this.subTipText.startAnimation(this.shakeAnimation);
                return;
        }
    }

    public void setAppIcon(Bitmap bitmap)
    {
        this.appIcon.setVisibility(View.VISIBLE);
        this.appIcon.setImageBitmap(bitmap);
    }

    public void setAppIcon(Drawable drawable)
    {
        this.appIcon.setVisibility(View.VISIBLE);
        this.appIcon.setImageDrawable(drawable);
    }

    public void setCorrectColor(int color)
    {
        this.correctColor = color;
    }

    /**
     * Only the active input is toggled; the hidden one keeps its previous state.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        switch (this.passwordType)
            {
            case 0:
                this.patternLockView.setTouchEnable(enabled);
                break;
            case 1:
                this.numberLockView.setClickEnable(enabled);
                break;
        }
        super.setEnabled(enabled);
    }

    public void setErrorColor(int color)
    {
        this.errorColor = color;
    }

    /**
     * Refreshes the default tip at once; it only changes the text in state 0.
     */
    public void setFingerprintMode(boolean enabled)
    {
        this.fingerprintMode = enabled;
        updateTip(false, "");
    }

    public void setForgotLayoutVisibility(int visibility)
    {
        this.forgotLayout.setVisibility(visibility);
    }

    public void setHidePath(boolean hidePath)
    {
        if (this.patternLockView != null)
            this.patternLockView.setHidePath(hidePath);
    }

    public void setMaxErrorCount(int count)
    {
        this.maxErrorCount = count;
    }

    /**
     * Night mode affects only the fallback colour, used when the active style's variant is 0.
     */
    public void setNightMode(boolean enabled)
    {
        this.nightMode = enabled;
        updateTextColor();
        setTipColor(false);
    }

    public void setNumberColorFilter(int color)
    {
        if (this.numberLockView != null)
            this.numberLockView.setNumberColorFilter(color);
    }

    public void setOnForgetPasswordListener(OnForgetPasswordListener listener)
    {
        this.forgetPasswordListener = listener;
    }

    public void setOnInputPasswordListener(InputCallback listener)
    {
        this.inputCallback = listener;
    }

    public void setOnVerifyCompleteListener(ValidationCallback listener)
    {
        this.validationCallback = listener;
    }

    public void setOnVibrateListener(ActionCallback listener)
    {
        if (this.numberLockView != null)
            this.numberLockView.setOnVibrateListener(listener);
        if (this.patternLockView != null)
            this.patternLockView.setOnVibrateListener(listener);
    }

    /**
     * Takes effect at once through updateForgotView, and is remembered for later switches between
     * the two steps.
     */
    public void setStyleLayoutVisibility(int visibility)
    {
        this.styleLayoutVisibility = visibility;
        updateForgotView();
    }

    public void setThemeColor(int color)
    {
        this.themeColor = color;
    }

    /**
     * In states 1 and 2, tipText always keeps the normal colour, because errors are written to
     * subTipText there. subTipText takes the error colour in every state.
     */
    public void setTipColor(boolean isError)
    {
        switch (this.lockState)
            {
            case 0:
                this.tipText.setTextColor(isError ? this.errorColor : getTextColor());
                break;
            case 1:
            case 2:
                this.tipText.setTextColor(getTextColor());
                break;
        }
        this.subTipText.setTextColor(isError ? this.errorColor : getTextColor());
    }

    public void setNumberInputFlags(boolean firstFlag, boolean secondFlag)
    {
        if (this.numberLockView != null)
            this.numberLockView.setShuffle(firstFlag, secondFlag);
    }

    /**
     * The styles are applied before refreshLayout because refreshLayout's colour lookup reads the
     * active style.
     */
    public void applyStyles(IndicatorStyle indicatorStyle, DrawableStyle drawableStyle)
    {
        setPatternStyle(indicatorStyle);
        setNumberStyle(drawableStyle);
        refreshLayout();
    }

    /**
     * Makes the pattern grid square at the size the style gives. A null indicatorStyle would throw
     * here.
     */
    private void setPatternStyle(IndicatorStyle indicatorStyle)
    {
        if (this.patternLockView != null)
            {
            ViewGroup.LayoutParams layoutParams = this.patternLockView.getLayoutParams();
            layoutParams.width = (layoutParams.height = indicatorStyle.getSize(getContext()));
            this.patternLockView.setLayoutParams(layoutParams);
            this.patternLockView.setPatternStyle(indicatorStyle);
        }
    }

    /**
     * The same style is sent to both the pad and the indicator row so they match.
     */
    private void setNumberStyle(DrawableStyle drawableStyle)
    {
        if (this.numberLockView != null)
            this.numberLockView.setNumberStyle(drawableStyle);
        if (this.numberPasswordView != null)
            this.numberPasswordView.setNumberStyle(drawableStyle);
    }

}
