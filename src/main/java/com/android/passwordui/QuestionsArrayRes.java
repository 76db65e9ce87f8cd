/*
 * Holds the resource id of the question string array read by SecretGuardView.
 */
package com.android.passwordui;

public final class QuestionsArrayRes {
    public static final int questionsArrayId;

    static {
        questionsArrayId = 0x7f030000;
    }
}
