/*
 * Loads route, provider and interceptor indexes of the listed modules into Warehouse by
 * reflection, once and never on Dalvik; index classes that do not exist are skipped.
 */
package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

/**
 * Stand-in for ARouter's Gradle register plugin. ARouter finds its generated route indexes by
 * scanning the APK's dex files; where there is no dex (a plain JVM, e.g. Robolectric) the scan finds
 * nothing, so this loads the indexes by name into the Warehouse the way
 * {@code LogisticsCenter.register} does. It must run before {@code ARouter.init} and does nothing
 * on a device.
 */
public final class RouteIndexes {

    private static final String[] MODULES = {"arouterapi", "app"};
    private static boolean loaded;

    private RouteIndexes() {
    }

    public static synchronized void registerWithoutDex() {
        if (loaded || "Dalvik".equals(System.getProperty("java.vm.name"))) {
            return;
        }
        loaded = true;
        for (String module : MODULES) {
            Object root = create("com.alibaba.android.arouter.routes.ARouter$$Root$$" + module);
            if (root != null) ((IRouteRoot) root).loadInto(Warehouse.groupsIndex);
            Object providers = create("com.alibaba.android.arouter.routes.ARouter$$Providers$$" + module);
            if (providers != null) ((IProviderGroup) providers).loadInto(Warehouse.providersIndex);
            Object interceptors = create("com.alibaba.android.arouter.routes.ARouter$$Interceptors$$" + module);
            if (interceptors != null) ((IInterceptorGroup) interceptors).loadInto(Warehouse.interceptorsIndex);
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }
}
