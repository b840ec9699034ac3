package net.lanritor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;

import net.lanritor.base_module.App;
import net.lanritor.base_module.table.SearchRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // App.onTerminate (run by Robolectric after each test) destroys ARouter, so the next App rebinds it.
    @After
    public void tearDown() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartsWithDatabaseAndRoutes() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());

        app.getDaoSession().getSearchRecordDao().insert(new SearchRecord("tea"));
        assertEquals("tea", app.getDaoSession().getSearchRecordDao().queryBuilder().list().get(0).getItem());

        Object autowired = ARouter.getInstance().build("/arouter/service/autowired").navigation();
        assertNotNull("ARouter's own route index is registered", autowired);
        assertNotNull(ARouter.getInstance().navigation(AutowiredService.class));
        Postcard main = ARouter.getInstance().build("/app/MainActivity");
        LogisticsCenter.completion(main);
        assertEquals("the app's own route index is registered", MainActivity.class, main.getDestination());
    }
}
