// Stand-in for Google Play services' OnSuccessListener (Play services are not part of this build).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
