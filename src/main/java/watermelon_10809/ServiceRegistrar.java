/*
 * Registers the binder services, each as one instance, with the ServiceRegistry singleton.
 */
package watermelon_10809;

public class ServiceRegistrar {
    /**
     * The stat service comes from the caller rather than being built here. The others are
     * constructed anew on each call, so each call hands the registry fresh instances.
     */
    public static void registerServices(StatWrapper.StatWrapperStub statWrapperStub) {
        ServiceRegistry.getInstance().register(new HostInfoService());

        ServiceRegistry.getInstance().register(new PreferenceStub());

        ServiceRegistry.getInstance().register(new PermissionService());

        ServiceRegistry.getInstance().register(statWrapperStub);

        ServiceRegistry.getInstance().register(new HttpRequestStub());

        ServiceRegistry.getInstance().register(new NetStatusStub());

        ServiceRegistry.getInstance().register(new PluginStub());

        ServiceRegistry.getInstance().register(new CallHandlerBinder(CallRouter.getInstance()));
    }
}
