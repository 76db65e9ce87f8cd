package com.util.library;

public interface ProgressListener {
    void onProgress(int bytes);
}
