/*
 * Holds a plain, unsynchronized map from string keys to request callback wrappers.
 */
package watermelon_10809;

import java.util.HashMap;
import java.util.Map;

class CallbackRegistry {

    Map<String, RequestCallbackWrapper> callbacks = new HashMap<>();

}
