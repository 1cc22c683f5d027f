/*
 * Stand-in for bus.callback.ValueCallback, the callback type of a keyed event bus library whose
 * names the code keeps (JYApplication.configManager.register(String, ValueCallback)).
 */
package bus.callback;

public interface ValueCallback {

    /** Receives the value posted under the key this callback was registered for. */
    void onResult(Object value);
}
