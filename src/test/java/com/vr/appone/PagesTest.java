package com.vr.appone;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vr.appone.ui.activity.AboutUsActivity;
import com.vr.appone.ui.activity.DeclarationActivity;
import com.vr.appone.ui.activity.HelpActivity;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.PrivacyActivity;
import com.vr.appone.ui.activity.SettingActivity;
import com.vr.appone.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.vr.appone.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The shadow WebView records loads without fetching, so any address works as the page.
     */
    private static final String PAGE = "http://img.appone.example/pic/p140.jpg";

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /**
     * Returns whether the activity handled the key; the tests here ignore it.
     */
    private static boolean back(Activity a) {
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webPageLoadsAddressAndBackWalksHistoryThenCloses() {
        // The page to load is passed as the "address" extra.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("address", PAGE)).setup().get();
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // Two history entries let the first back press go back inside the page instead of closing
        // it.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory("http://img.appone.example/pic/p141.jpg"); // a link followed inside the page
        back(web);
        // One goBack call brings the view back to the first entry while the activity stays open.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(PAGE, view.getUrl());
        assertFalse(web.isFinishing());
        // Keys other than back neither navigate nor close the page.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(web.isFinishing());
        // With no history left to go back to, back closes the activity.
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aboutUsShowsServerTextAndVersionAndInfoPagesOpen() {
        // The main screen hosts the Mine tab rows that lead to help and settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent help = tapMine(main, R.id.mine_ll_help);
        HelpActivity helpPage = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals("帮助", text(helpPage, R.id.title_tv_page));
        // The help image must be set, whatever its resource.
        assertNotNull(((ImageView) helpPage.findViewById(R.id.help_ig_show)).getDrawable());
        helpPage.findViewById(R.id.title_ig_arrow).performClick();
        assertTrue(helpPage.isFinishing());

        main.findViewById(R.id.mine_ll_setting).performClick();
        SettingActivity settings = open(SettingActivity.class, main);
        settings.findViewById(R.id.setting_rl_about).performClick();
        AboutUsActivity about = open(AboutUsActivity.class, settings);
        // The about page builds its version line from the installed 1.4.0, with a V prefix.
        assertEquals("当前版本 V1.4.0", text(about, R.id.about_tv_version));
        // The contact text is filled only when the server answers, so the test waits for it.
        AppTestSupport.waitFor(() -> text(about, R.id.about_tv_contact).length() > 0);
        // The expected text starts with two ideographic spaces as an indent.
        assertEquals("\u3000\u3000VR视界是一款虚拟现实内容聚合应用，汇集全景视频、VR图片与VR游戏，让每个人都能随时随地体验虚拟现实。",
                text(about, R.id.about_tv_contact));
        about.findViewById(R.id.about_ig_back).performClick();
        assertTrue(about.isFinishing());

        settings.findViewById(R.id.setting_rl_privacy).performClick();
        PrivacyActivity privacy = open(PrivacyActivity.class, settings);
        assertEquals("隐私政策", text(privacy, R.id.title_tv_page));
        privacy.findViewById(R.id.title_ig_arrow).performClick();
        assertTrue(privacy.isFinishing());
        settings.findViewById(R.id.setting_rl_declaration).performClick();
        DeclarationActivity declaration = open(DeclarationActivity.class, settings);
        assertEquals("版权声明", text(declaration, R.id.title_tv_page));
        declaration.findViewById(R.id.title_ig_arrow).performClick();
        assertTrue(declaration.isFinishing());
    }

    @Test
    public void aboutUsWithoutNetworkSaysSo() {
        // offline runs the block with the network unavailable and returns the block's result.
        AboutUsActivity about = offline(() -> {
            AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            return a;
        });
        assertEquals("网络超时，请稍后重试", ShadowToast.getTextOfLatestToast());
        // With no answer the server text stays empty, but the locally known version is still
        // shown.
        assertEquals("", text(about, R.id.about_tv_contact));
        assertEquals("当前版本 V1.4.0", text(about, R.id.about_tv_version));
    }
}
