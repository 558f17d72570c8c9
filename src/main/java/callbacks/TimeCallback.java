/*
 * A generic callback with one method, which receives a single result of type T.
 */
package callbacks;

public interface TimeCallback<T> {
    void onResult(T result);
}
