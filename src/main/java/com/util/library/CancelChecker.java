package com.util.library;

public interface CancelChecker {
    boolean isCancelled();
}
