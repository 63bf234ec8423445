// Stand-in for Samsung's multiscreen SDK Result (not served here): the outcome of an asynchronous call.
package com.samsung.multiscreen;

public interface Result<T> {
    void onSuccess(T result);

    void onError(Error error);
}
