package com.dorlera.task;

/**
 * Async task listener
 */
public interface AsyncTaskCompleteListener<T> {
  /**
   * Receives the result of a finished task, typed by T.
   */
  void onTaskComplete(T result);
}
