package com.bravero.iktchen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Robolectric has no dex for ARouter 1.5.2 to scan. When ARouter is not in debug mode and the app's
 * versionName/versionCode equal the ones it last stored, LogisticsCenter.init reads the route-class names
 * from its own cache instead: SharedPreferences "SP_AROUTER_CACHE", string set "ROUTER_MAP", with
 * "LAST_VERSION_NAME"/"LAST_VERSION_CODE". This fills that cache from the class path before ARouter.init.
 */
public final class ARouterRouteCache {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    private ARouterRouteCache() {}

    public static Set<String> seed(Context context) throws Exception {
        Set<String> names = classNames(ROUTES);
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", names)
                .putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode)
                .commit();
        return names;
    }

    /**
     * ARouter keeps its state in static fields, which survive from one Robolectric test to the next (same
     * sandbox class loader) while each test gets a new Application. Its own destroy() works in debug mode
     * only, and debug mode makes init ignore the cache; so clear the route tables with the public
     * LogisticsCenter.suspend() and the two private hasInit flags by reflection, then init again.
     */
    public static void resetForNextInit() throws Exception {
        LogisticsCenter.suspend();
        for (String c : new String[] {"com.alibaba.android.arouter.launcher.ARouter",
                "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field f = Class.forName(c).getDeclaredField("hasInit");
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
    }

    /**
     * The app's route table of group "main" names screens that later issues write, so it does not compile
     * yet. Until it does, this adds after ARouter.init the routes of the screens that exist, by the
     * table's own rule: "/main/smart_home/" + the class name of an activity or fragment of the app.
     */
    public static void addMainRoutesWithoutTable() throws Exception {
        try {
            Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$main");
            return;
        } catch (ClassNotFoundException e) {
            // not compiled yet
        }
        ClassLoader loader = ARouterRouteCache.class.getClassLoader();
        Set<String> names = classNames("com/bravero/iktchen/activity");
        names.addAll(classNames("com/bravero/iktchen/fragment"));
        ARouter.getInstance().addRouteGroup(atlas -> {
            for (String name : names) {
                Class<?> c;
                try {
                    c = Class.forName(name, false, loader);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                RouteType type = Activity.class.isAssignableFrom(c) ? RouteType.ACTIVITY
                        : Fragment.class.isAssignableFrom(c) ? RouteType.FRAGMENT : null;
                if (type != null) {
                    String path = "/main/smart_home/" + c.getSimpleName();
                    atlas.put(path, RouteMeta.build(type, c, path.toLowerCase(Locale.ROOT), "main", null, -1,
                            Integer.MIN_VALUE));
                }
            }
        });
    }

    /** Every top-level class in a package (a resource path), like ARouter's own dex scan. */
    static Set<String> classNames(String dir) throws Exception {
        Set<String> names = new TreeSet<>();
        Enumeration<URL> urls = ARouterRouteCache.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                if (files != null) for (File f : files) add(names, dir, f.getName());
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0) {
                            add(names, dir, n.substring(dir.length() + 1));
                        }
                    }
                }
            }
        }
        return names;
    }

    private static void add(Set<String> names, String dir, String file) {
        if (file.endsWith(".class") && !file.matches(".*\\$\\d+\\.class")
                && (dir.equals(ROUTES) || !file.contains("$"))) {
            names.add(dir.replace('/', '.') + "." + file.substring(0, file.length() - ".class".length()));
        }
    }
}
