// Stand-in for a third-party SDK init hook (thirdparty.sdk.core.init.SdkInitializer), not served: no SDK to start, does nothing.
package thirdparty.sdk.core.init;

public class SdkInitializer {

    public static void initialize() {
    }
}
