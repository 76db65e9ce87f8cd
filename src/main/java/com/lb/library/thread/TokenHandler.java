/*
 * Runs runnables on the main thread after a delay, keyed by a name. Posting again under a name
 * drops the pending runnable for that name, so only the latest one runs. TokenRegistry gives each
 * name an int id, which is used as the Message what code, and that id is removed once nothing is
 * pending or the name is cancelled.
 */
package com.lb.library.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.util.library.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * name相同的runnable只执行一个。
 */
public class TokenHandler extends Handler {
    private static final TokenHandler instance = new TokenHandler();
    private static final TokenRegistry registry = new TokenRegistry();


    private TokenHandler() {
        super(Looper.getMainLooper());
    }

    public static void cancel(String name) {
        // Looking up a name that has no token creates one, and the release right after removes it
        // again.
        int id = registry.obtainId(name);
        registry.release(id);
        instance.removeMessages(id);
    }

    /**
     * Acts as a debounce. For example, posting "save" with a 500ms delay and then posting "save"
     * again 200ms later cancels the first runnable, so only the second runs, 500ms after its own
     * post.
     */
    public static void postDelayed(String name, Runnable runnable, long delay) {
        int id = registry.obtainId(name);
        instance.removeMessages(id);
        instance.sendMessageDelayed(instance.obtainMessage(id, runnable), delay);

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
        // The token is dropped after running, so the next post under the same name gets a fresh
        // id, unless the runnable posted again under its name.
        if (!hasMessages(msg.what)) {
            registry.release(msg.what);
        }
    }

    private static class TokenRegistry {
        private final List<Token> tokens = new LinkedList<>();

        /**
         * Finds the token for a name or adds a new one, under the list lock. A null name always
         * maps to the fixed id -2.
         */
        public int obtainId(final String name) {
            if (name == null) {
                return -2;
            }
            synchronized (tokens) {
                Token token = CollectionUtils.find(tokens, new CollectionUtils.Condition<Token>() {

                    @Override
                    public boolean matches(Token t) {
                        return name.equals(t.getName());
                    }
                });
                if (token == null) {
                    token = new Token(name);
                    tokens.add(token);
                }
                return token.getId();
            }
        }

        /**
         * Removes every token whose id matches. An id with no token leaves the list unchanged.
         */
        public void release(final int id) {
            synchronized (tokens) {
                CollectionUtils.removeIf(tokens, new CollectionUtils.Condition<Token>() {
                    @Override
                    public boolean matches(Token t) {
                        return t.getId() == id;
                    }
                });
            }
        }
    }

    private static class Token {
        private final String name;
        private final int id;

        /**
         * Ids come from one shared counter and are never reused. Tokens are only created inside
         * obtainId's lock on the token list, so the increment happens under that lock.
         */
        private static int nextId = 0;

        public Token(String name) {
            this.name = name;
            this.id = nextId++;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
