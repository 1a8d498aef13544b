package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launcher.Launch;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void closeApp() {
        Launch.closeAll();
    }

    @Test
    public void splashOpensTheSiteListWithTheStoredSites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SiteManager sites = SiteManager.getInstance();
        sites.clearAll();
        sites.addSite(SiteInfo.create("Office", "admin", "1234", "localhost", "", false, 8016, 10019, 8116, 8200, false, ""));
        sites.addSite(SiteInfo.create("Warehouse", "admin", "1234", "localhost", "", false, 8016, 10019, 8116, 8200, false, ""));
        sites.save(app);
        sites.clearAll();

        Activity splash = Launch.startApp();
        assertTrue(splash instanceof SplashActivity);
        Activity list = Launch.next(splash, 6000);
        assertTrue(list instanceof SiteListActivity);
        String screen = Launch.screen(list);
        assertTrue(screen, screen.contains("Office") && screen.contains("Warehouse"));
    }
}
