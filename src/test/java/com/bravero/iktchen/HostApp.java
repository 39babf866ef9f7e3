package com.bravero.iktchen;

/**
 * The app as Robolectric hosts it: ARouter finds its route tables by scanning the APK's dex files,
 * which this host lacks, so their names go into ARouter's own route cache before {@link App} calls
 * ARouter.init. The start command runs the app with this Application.
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        try {
            ARouterRouteCache.resetForNextInit();
            ARouterRouteCache.seed(this);
            super.onCreate();
            ARouterRouteCache.addMainRoutesWithoutTable();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
