package watermelon_10809;

/**
 * How the host was started, as the host-info service reports it to plugins. Nothing in the host
 * sets these yet, so they hold their defaults: start type 0, push id 0, no start source.
 */
public class StartInfo {
    public static int startType;
    public static int pushId;
    public static String startFrom;
}
