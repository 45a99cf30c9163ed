/*
 * Base callback for requests that report progress. Subclasses must supply the result, progress,
 * start and completion hooks, while the error, pause and stop hooks default to doing nothing.
 */
package com.quanozo.wyrq.listener;

public abstract class HttpProgressOnNextListener<T> {
        /**
         * 成功后回调方法
         */
        public abstract void onNext(T t);

        public abstract void updateProgress(long readLength, long countLength);

        public abstract void onStart();

        public abstract void onComplete();

        public void onError(Throwable e) {
        }

        public void onPuase() {
        }

        public void onStop() {
        }
}
