/*
 * Stand-in for an event-bus library's value callback.
 */
package bus.callback;

public interface ValueCallback {
    void onResult(Object value);
}
