// Stand-in for an SDK start-up hook (sdk.core.startup.init.SdkInitializer), not served: no SDK to start, does nothing.
package sdk.core.startup.init;

public class SdkInitializer {

    public static void init() {
    }
}
