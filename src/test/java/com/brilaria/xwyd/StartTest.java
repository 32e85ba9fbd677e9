/*
 * Robolectric tests that launch the splash screen, follow it to the main screen and check it: once
 * with normal answers, where the tab titles and feed text must be visible, and once with the
 * featured banners request refused, where its message must be toasted and the status layout must
 * show its error.
 */
package com.brilaria.xwyd;

import com.brilaria.xwyd.activity.main.MainActivity;
import com.brilaria.xwyd.activity.main.SplashActivity;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.widget.MultipleStatusLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void splashOpensMainWithFourTabsAndFeaturedData() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = AppHost.follow(MainActivity.class, 15000);
        AppHost.settle(3000);
        List<String> texts = AppHost.visibleTexts(main);
        // the four tabs, and the featured tab's feed from the stand-in
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("书架", "精选", "分类", "我的", "人气作家")));
    }

    @Test
    public void refusedAnswerReachesFailureHookAndToastsItsMessage() {
        server.failNext("getFeaturedBanners", 500, "服务器维护中");
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = AppHost.follow(MainActivity.class, 15000);
        // The toast is waited for because it can appear only after the refused answer comes back;
        // the assert below then reports the actual text if the wait runs out.
        AppHost.waitUntil(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        MultipleStatusLayout status = find(main.getWindow().getDecorView(), MultipleStatusLayout.class);
        assertEquals(MultipleStatusLayout.STATUS_ERROR, status.getViewStatus());
    }
}
