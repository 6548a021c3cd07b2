package com.google.android.gms.tasks;

/**
 * Stand-in for the push service's task API (not rebuilt here).
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
