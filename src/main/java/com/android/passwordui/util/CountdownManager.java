/*
 * Process-wide singleton that runs one 30-second countdown and forwards each tick and the finish
 * to registered listeners. Callers must call createTimer before startTimer, because start, stop
 * and finish do nothing while no timer exists. Each tick reports secondsLeft and then decrements
 * it, so listeners see 30, then 29, and so on. Finishing, whether by the timer or by finishTimer,
 * stops the timer, notifies the listeners and resets the count to 30. The running flag is set by
 * startTimer and cleared whenever the timer is stopped or finishes.
 */
package com.android.passwordui.util;

import android.os.CountDownTimer;

import java.util.ArrayList;

/**
 * Countdown manager to coordinate synchronized status update on one or more tickers/displays
 */
public class CountdownManager {

    public interface CountdownListener {
        void onFinished();

        void onTick(long timeLeft);
    }

    /**
     * Handles the CountDownTimer callbacks. On finish it clears running through stopTimer before
     * notifying, so listeners that query isRunning see false.
     */
    class TickTimer extends CountDownTimer {

        TickTimer(long totalTime, long interval) {
            super(totalTime, interval);
        }

        @Override
        public void onFinish() {
            CountdownManager.getInstance().stopTimer();
            if (CountdownManager.this.listener != null) {
                CountdownManager.this.listener.onFinished();
            }
            if (CountdownManager.this.listeners.size() != 0) {
                for (CountdownListener listener : CountdownManager.this.listeners) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }
            CountdownManager.this.secondsLeft = 30;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (CountdownManager.this.listener != null) {
                CountdownManager.this.listener.onTick(CountdownManager.this.secondsLeft);
            }
            if (CountdownManager.this.listeners.size() != 0) {
                for (CountdownListener listener : CountdownManager.this.listeners) {
                    if (listener != null) {
                        listener.onTick(CountdownManager.this.secondsLeft);
                    }
                }
            }
            CountdownManager.this.secondsLeft--;
        }
    }

    private static volatile CountdownManager instance;

    private CountdownListener listener;

    private final ArrayList<CountdownListener> listeners = new ArrayList<>();
    private boolean running = false;
    private long secondsLeft = 30;

    private TickTimer timer;

    private CountdownManager() {}

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the lock ensures only one instance is ever created.
     */
    public static CountdownManager getInstance() {
        CountdownManager countdownManager = instance;
        if (countdownManager == null) {
            synchronized (CountdownManager.class) {
                countdownManager = instance;
                if (countdownManager == null) {
                    countdownManager = new CountdownManager();
                    instance = countdownManager;
                }
            }
        }
        return countdownManager;
    }

    public void addListener(CountdownListener listener2) {
        if (listener2 != null) {
            listeners.add(listener2);
        }
    }

    public void stopTimer() {
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            running = false;
            countDownTimer.cancel();
        }
    }

    public void createTimer() {
        // The run lasts 30 s with a tick every 1 s. Any earlier timer is cancelled before it is
        // replaced.
        stopTimer();
        timer = new TickTimer(30000L, 1000L);
    }

    public boolean isRunning() {
        return running;
    }

    public void removeListener(CountdownListener listener2) {
        if (listener2 != null) {
            listeners.remove(listener2);
        }
    }

    /**
     * Cancels the timer and then calls onFinish directly. Listeners therefore get onFinished at
     * once, and secondsLeft returns to 30 without waiting for the countdown to run out.
     */
    public void finishTimer() {
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            running = false;
            countDownTimer.cancel();
            timer.onFinish();
        }
    }

    /**
     * Resets the count to 30 before starting, so a restart after a stop reports from 30 again.
     */
    public void startTimer() {
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            secondsLeft = 30;
            running = true;
            countDownTimer.start();
        }
    }
}
