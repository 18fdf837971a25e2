package fenvevik;

/**
 * Told of the reply of a service call when it was not waited for with get().
 */
public interface AsyncTaskCompleteListener<T> {
    /**
     * Receives the reply of the call, typed as that call returns it.
     */
    void onTaskComplete(T result);
}
