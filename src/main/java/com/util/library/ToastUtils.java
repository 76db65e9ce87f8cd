/*
 * Shows toasts so that only one is visible at a time. Every show goes through showOnMainThread to
 * showToastNow, which cancels the toast held in the static currentToast before building a new one.
 * On API 25 and above, each toast's internal handler is swapped by reflection for a SafeHandler
 * that discards exceptions thrown while its messages are dispatched.
 */
package com.util.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {
    public static Toast currentToast;

    private static class SafeHandler extends Handler {

        //使用的是反射的方式
        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Exceptions thrown during dispatch, including from the delegated handleMessage, are
            // dropped instead of reaching the looper.
            try {
                //忽略分发消息时抛出的异常
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //需要委托给原Handler执行
            target.handleMessage(msg);
        }
    }

    public static void hookToastHandler(Toast toast) {
        //通过反射替换Toast内部的Handler
        if (Build.VERSION.SDK_INT >= 25) {
            try {
                // Reads Toast's private mTN field and that object's mHandler; if either field is
                // missing, the exception is swallowed and the toast keeps its own handler.
                Field mTNField = Toast.class.getDeclaredField("mTN");
                mTNField.setAccessible(true);
                Field mTNHandlerField = mTNField.getType().getDeclaredField("mHandler");
                mTNHandlerField.setAccessible(true);
                Object objTN = mTNField.get(toast);
                Handler handler = (Handler) mTNHandlerField.get(objTN);
                mTNHandlerField.set(objTN, new SafeHandler(handler));
            } catch (Exception e) {
            }
        }
    }

    public static void showLong(final Context context, final int message) {
        showOnMainThread(context, Toast.LENGTH_LONG, context.getResources().getString(message));
    }

    /**
     * @param duration 间隔的毫秒
     */
    public static void showRepeated(Context context, int resId, int duration) {
        // Shows the toast now and again after duration milliseconds through ThreadUtils' delayed
        // post; this toast is never stored in currentToast, so showToastNow does not cancel it.
        final Toast toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG);
        hookToastHandler(toast);
        toast.show();
        ThreadUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        }, duration);
    }

    public static void showLong(final Context context, final CharSequence message) {
        showOnMainThread(context, Toast.LENGTH_LONG, message);
    }

    public static void showShort(final Context context, final int message) {
        showOnMainThread(context, Toast.LENGTH_SHORT, context.getResources().getString(message));
    }

    public static void showShort(final Context context, final CharSequence message) {
        showOnMainThread(context, Toast.LENGTH_SHORT, message);
    }

    public static void showOnMainThread(final Context context, final int duration, final CharSequence message) {
        // The calling thread is compared with the main looper's thread; from any other thread the
        // call is handed to ThreadUtils' post.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showToastNow(context, duration, message);
        } else {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(context, duration, message);
                }
            });
        }
    }

    @SuppressLint("ShowToast")
    private static void showToastNow(final Context context, final int duration, final CharSequence message) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        // The application context keeps the toast from holding an activity; the toast is made with
        // empty text, then given the real duration and message.
        currentToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        hookToastHandler(currentToast);
        currentToast.setDuration(duration);
        currentToast.setText(message);
        currentToast.show();
    }
}
