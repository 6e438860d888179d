package com.ixvolix.vibration.lib.tasks;

/**
 * Hooks that a task calls just before its background work starts, and with its result once the
 * work ends.
 */
public interface TaskCallback<T> {

    void onPreExecute();
    void onPostExecute(T result);
}
