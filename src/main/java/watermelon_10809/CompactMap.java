package watermelon_10809;

import java.util.HashMap;

/**
 * A map for the few entries of one report, sized up front by the caller.
 */
public class CompactMap<K, V> extends HashMap<K, V> {

    public CompactMap(int capacity) {
        super(capacity);
    }
}
