/*
 * create wraps a value in a Task, and map builds a new Task whose source applies the mapper
 * lazily. subscribe runs the whole chain on a new thread and posts the result to the main looper,
 * dropping it if that Task was cancelled.
 */
package com.daldaren.component.commonlib.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A value emitted, mapped on a background thread, and received on the main thread unless the
 * task was cancelled (by cancel or by the bound lifecycle's end).
 */
public final class AsyncTaskMgr {

    private AsyncTaskMgr() {
    }

    public interface Mapper<T, R> {
        R apply(T value);
    }

    public interface Receiver<T> {
        void onReceived(T data);
    }

    public static <T> Task<T> create(T value) {
        return new Task<>(() -> value);
    }

    public static class Task<T> {
        private interface Source<T> {
            T get();
        }

        private final Source<T> source;
        private volatile boolean cancelled;

        private Task(Source<T> source) {
            this.source = source;
        }

        public Task<T> emit() {
            return this;
        }

        public <R> Task<R> map(Mapper<T, R> mapper) {
            // Each map returns a separate Task with its own cancelled flag, so bindLifecycle or
            // cancel must be applied to the Task that is subscribed.
            return new Task<>(() -> mapper.apply(source.get()));
        }

        public Task<T> bindLifecycle(LifecycleOwner owner) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (o, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    cancel();
                }
            });
            return this;
        }

        /**
         * Every call starts a new thread and reruns the chain. An exception in a mapper ends that
         * thread, and the receiver is never called.
         */
        public Task<T> subscribe(Receiver<T> receiver) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                T data = source.get();
                main.post(() -> {
                    // Checked on the main thread just before delivery; cancelling does not stop
                    // the background work.
                    if (!cancelled) {
                        receiver.onReceived(data);
                    }
                });
            }).start();
            return this;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
