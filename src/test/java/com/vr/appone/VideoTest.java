/*
 * Robolectric tests of the video detail screen, video downloads, the offline-cache screen, the
 * player activity and local videos. setUp starts the test server, calls bindVideoService, creates
 * WelcomActivity and keeps a created MainActivity to serve as context for list cells. Tests reach
 * the detail screen as a user would: open() builds the category list's cells from the server's
 * first page, clicks the cell with the title, and builds VideoInfoActivity from the intent that
 * click started. Server state is read back through post-based helpers for scores, play counts and
 * download counts. MediaRows stands in for MediaStore's video table when local files are listed.
 */
package com.vr.appone;

import android.app.Application;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.*;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.bfcloud.BFMediaPlayerControllerVod;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.*;
import com.vr.appone.ui.adapter.CategoryVideoLsAdapter;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.playutils.VodPlayer;

import static com.vr.appone.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Video detail, video downloads and the cache screen, the player and local videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Application context for shadows, preferences and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created but never started; open() uses it only as the context and parent for list cells.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server();
        bindVideoService();
        Robolectric.buildActivity(WelcomActivity.class).create(); // the app's start makes its folders
        main = Robolectric.buildActivity(MainActivity.class).create().get(); // the lists' screen
    }

    @Test
    public void detailShowsTheVideoTakesARatingCollectsSharesAndPlays() {
        signIn();
        // Another member's score of 6 for v117 gives one existing rating. The screen shows 6.0
        // from one rating, and the bar shows 3 stars, half the score.
        post("submitScore.do", "content=v117&member=another&device=2&score=6");
        VideoInfoActivity a = open("Landscape", "九寨沟").get();
        TextView score = a.findViewById(R.id.video_my_score);
        ImageView cover = a.findViewById(R.id.videoinfo_ig_show);
        // The score text and the cover both arrive asynchronously; the cover counts as loaded once
        // its drawable no longer comes from the placeholder resource.
        waitFor(() -> score.length() > 0 && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ic_viewpager_def);
        assertEquals("九寨沟", text(a, R.id.title_tv_page));
        assertEquals("九寨沟", text(a, R.id.videoinfo_tv_title));
        assertEquals("风景", text(a, R.id.videoinfo_tv_tag1));
        assertEquals("全景", text(a, R.id.videoinfo_tv_tag2));
        assertEquals("九寨沟，360度VR视频。", text(a, R.id.videoinfo_tv_desc));
        assertEquals("6.0分", score.getText().toString());
        assertEquals("(1人评分)", text(a, R.id.video_tv_all));
        RatingBar bar = a.findViewById(R.id.video_rb);
        assertEquals(3f, bar.getRating(), 0);

        // A right-arrow key moves the bar one step, and the label shows twice the new rating: 3
        // becomes 3.5, shown as 7.0.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("7.0分", score.getText().toString());
        // The user's rating is sent to the server, so its count of ratings goes from 1 to 2.
        waitFor(() -> score("v117").get("totalCount").getAsInt() == 2);

        ImageView heart = a.findViewById(R.id.videoinfo_ig_favorite);
        // The heart toggles: the first tap collects the video and switches the icon, and the
        // second tap cancels.
        heart.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.favorite_true, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        // Clears the requests WXAPIFactory has recorded, so index 0 is this share's request.
        WXAPIFactory.SENT_REQUESTS.clear();
        a.findViewById(R.id.title_ig_share).performClick();
        // The share menu is a popup window; its button sends a session-scene request with the
        // title, a web-page link and a non-empty thumbnail.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_ll_wx_wx).performClick();
        waitFor(() -> !WXAPIFactory.SENT_REQUESTS.isEmpty());
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("九寨沟", share.message.title);
        assertEquals("http://www.videoapp.example/download/", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        assertTrue(share.message.thumbData.length > 0);

        // Play count before playback. Starting playback hides the cover, the player has advanced
        // at least 1000 ms after one second of idling, and the server's count rises by exactly
        // one.
        int plays = praise("Landscape", "v117");
        a.findViewById(R.id.videoinfo_ig_icon).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.videoinfo_ig_show).getVisibility());
        idle(1000);
        assertTrue(player(a).getCurrentPosition() >= 1000);
        waitFor(() -> praise("Landscape", "v117") == plays + 1);
    }

    @Test
    public void openingAScoredVideoNeitherVotesNorAsksToSignIn() {
        // A score already exists and nobody is signed in; 8 shows as 4 stars.
        post("submitScore.do", "content=v118&member=another&device=2&score=8");
        VideoInfoActivity a = open("Landscape", "西湖春色").get(); // no one signed in
        waitFor(() -> "8.0分".equals(text(a, R.id.video_my_score)));
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.video_rb)).getRating(), 0);
        // Settling gives a dialog or a vote time to appear, so their absence is meaningful: the
        // count is still 1, so opening did not submit a rating.
        settle(300);
        assertNull(dialog("您还没有登录，是否现在登录？"));
        assertEquals(1, score("v118").get("totalCount").getAsInt());

        a.findViewById(R.id.videoinfo_ig_favorite).performClick(); // the heart asks an anonymous user to sign in
        assertNotNull(dialog("您还没有登录，是否现在登录？"));
    }

    @Test
    public void landscapeShowsBothEyesAndPlaysThenPortraitOneEye() {
        ActivityController<VideoInfoActivity> c = open("Landscape", "桂林山水"); // a flat (type 1) video
        VideoInfoActivity a = c.get();
        // Portrait shows a single eye view inside the player.
        assertEquals(1, eyes(a));
        // "+land" adds landscape to the current qualifiers; configurationChange then delivers the
        // change to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(View.GONE, a.findViewById(R.id.longvr_title).getVisibility());
        // Landscape hides the title bar, switches the player to double-eye mode with two eye
        // views, and plays.
        assertEquals(BFVRConst.EyeNum.DOUBLE, player(a).getEyesMode());
        assertEquals(2, eyes(a));
        idle(500);
        assertTrue(player(a).getCurrentPosition() >= 500);
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertEquals(View.VISIBLE, a.findViewById(R.id.longvr_title).getVisibility());
        assertEquals(1, eyes(a));
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertTrue(player(a).getCurrentPosition() >= 500); // plays on
        // Tearing the activity down must release every service connection it bound.
        c.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void downloadFetchesTheChosenDefinitionIntoTheMediaFolder() throws IOException {
        signIn();
        connect(ConnectivityManager.TYPE_WIFI);
        // downloads() counts its own call, so one real download plus the second call brings the
        // total to counted + 2.
        int counted = downloads("v115");
        VideoInfoActivity a = open("Landscape", "黄山日出").get();
        a.findViewById(R.id.videoinfo_ig_download).performClick();
        // The definition dialog appears asynchronously.
        waitFor(() -> dialog(DEFINITIONS) != null);
        RadioGroup choice = dialog(DEFINITIONS).findViewById(R.id.definition_rg_content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < choice.getChildCount(); i++) names.add(((RadioButton) choice.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("标清", "高清", "超清"), names);
        // Picks the third definition, then nifty_button2 confirms.
        choice.getChildAt(2).performClick();
        dialog(DEFINITIONS).findViewById(R.id.nifty_button2).performClick();
        Robolectric.buildActivity(VideoDownloadActivity.class).setup(); // the cache screen opened before the video is prepared
        ImageView icon = a.findViewById(R.id.videoinfo_ig_download);
        // After the confirm, the icon switches to the downloaded image and is disabled against a
        // second tap.
        assertEquals(R.drawable.ic_download_true, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(icon.isEnabled());
        waitFor(() -> "开始下载, 请查看离线缓存".equals(ShadowToast.getTextOfLatestToast()));

        // The expected bytes come straight from the stream for this uid, fid and URL-encoded
        // definition; the download is complete once a file with identical bytes is in the storage
        // root.
        byte[] stream = get("http://vod.cloud.example/vod/stream?servicetype=1&uid=u8001&fid=fv115&definition=" + URLEncoder.encode("超清", "UTF-8"));
        waitFor(() -> stored(stream));
        assertEquals(counted + 2, downloads("v115"));
        String thumb = WelcomActivity.videoImgFileStr + "fv115.jpg";
        // The thumbnail path is stored in the preferences under the saved file name, title plus
        // ".mp4", and the thumbnail file is not empty.
        waitFor(() -> thumb.equals(CacheUtils.getString(app, "黄山日出.mp4", "")));
        assertTrue(new File(thumb).length() > 0);
    }

    @Test
    public void wifiOnlyRefusesMobileDataButOffLetsWifiDownload() {
        signIn();
        open("Landscape", "鼓浪屿").get().findViewById(R.id.videoinfo_ig_download).performClick(); // on mobile data
        // With the Wi-Fi-only preference at its default, the tap is refused with a toast and no
        // definition dialog.
        waitFor(() -> "已设置仅在WiFi下缓存，请连接WiFi或更改设置".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting first gives a dialog time to appear, so the null check is meaningful.
        settle(300);
        assertNull(dialog(DEFINITIONS));

        // Turning the preference off and connecting to Wi-Fi lets a freshly opened detail screen
        // offer the definitions.
        CacheUtils.putBoolean(app, SettingActivity.isWifi, false);
        connect(ConnectivityManager.TYPE_WIFI);
        open("Landscape", "鼓浪屿").get().findViewById(R.id.videoinfo_ig_download).performClick();
        waitFor(() -> dialog(DEFINITIONS) != null);
    }

    @Test
    public void cacheScreenFollowsADownloadPausesResumesPlaysAndDeletes() {
        signIn();
        connect(ConnectivityManager.TYPE_WIFI);
        download(open("Landscape", "张家界").get()); // 773000 bytes: about 2 s to download; a flat (type 1) video
        String thumb = WelcomActivity.videoImgFileStr + "fv120.jpg";
        waitFor(() -> new File(thumb).isFile());
        VideoDownloadActivity cache = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        ListView list = cache.findViewById(R.id.local_videos);
        // Rows are maps; the wait ends when the single row reports a non-zero downloaded size,
        // i.e. the download is under way.
        waitFor(() -> list.getCount() == 1 && !"0.0".equals(((Map<?, ?>) list.getItemAtPosition(0)).get("downloadSize"))); // progress
        assertEquals("张家界", row(list, R.id.video_name));
        assertEquals("标清", row(list, R.id.definition));
        // 0.7 is the size label shown for this 773000-byte file.
        assertEquals("0.7", row(list, R.id.fileSize));

        // Tapping a running row pauses it: speed shows 0.0, and the downloaded size does not move
        // over 500 ms.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("张家界:已暂停", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", row(list, R.id.speed));
        String paused = row(list, R.id.downloadSize);
        settle(500);
        assertEquals(paused, row(list, R.id.downloadSize));
        // A second tap resumes the download, which runs until the completion toast.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("张家界:继续下载", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "下载完成张家界.mp4".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.7", row(list, R.id.downloadSize));
        // The finished row shows full progress and the saved thumbnail in place of the
        // placeholder.
        assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.cache_pb_progress)).getProgress());
        ImageView cover = list.getChildAt(0).findViewById(R.id.vod_ig_show);
        assertNotEquals(R.drawable.ic_viewpager_def, shadowOf(cover.getDrawable()).getCreatedFromResId()); // the saved thumbnail

        // Tapping a finished row starts the player on the cached file, with the cache flag, the
        // stream query and the definition in the intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = started(BFPlayerActivity.class);
        assertTrue(play.getBooleanExtra(BFPlayerActivity.BFPLAYER_TAG_ISCACHE, false));
        assertEquals("servicetype=1&uid=u8001&fid=fv120", play.getStringExtra("url"));
        assertEquals("标清", play.getStringExtra("definition"));
        BFPlayerActivity player = Robolectric.buildActivity(BFPlayerActivity.class, play).setup().get();
        assertEquals(BFVRConst.EyeNum.SINGLE, player(player).getEyesMode()); // the type stored when it was downloaded
        idle(400);
        assertTrue(player(player).getCurrentPosition() > 0);

        // Delete asks for confirmation. Confirming empties the list, shows its empty view, and
        // removes every file in the storage root and the thumbnail.
        list.getChildAt(0).findViewById(R.id.cache_btn_delete).performClick();
        dialog("是否删除:\"张家界\"").findViewById(R.id.nifty_button2).performClick();
        waitFor(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(0, Environment.getExternalStorageDirectory().listFiles(File::isFile).length);
        assertFalse(new File(thumb).exists());
    }

    @Test
    public void playingAVideoStopsTheRunningDownloads() {
        signIn();
        connect(ConnectivityManager.TYPE_WIFI);
        VideoInfoActivity a = open("Recommend", "深海鲨鱼").get(); // 628000 bytes: about 1.6 s to download
        // Binds now call onServiceConnected at once, without waiting for the looper.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true); // the running service connects at once
        download(a);
        Robolectric.buildActivity(VideoDownloadActivity.class).create().start().resume().pause().stop().destroy(); // opened and left before the video is prepared
        waitFor(() -> "开始下载, 请查看离线缓存".equals(ShadowToast.getTextOfLatestToast()));
        // Playback starts on the detail screen. After 2.5 s, longer than the roughly 1.6 s the
        // download needs, the reopened list shows the full size but a smaller downloaded size, so
        // the download was stopped part-way.
        a.findViewById(R.id.videoinfo_ig_icon).performClick();
        settle(2500);
        ListView list = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get().findViewById(R.id.local_videos);
        waitFor(() -> list.getCount() == 1);
        assertEquals("0.6", row(list, R.id.fileSize));
        assertNotEquals("0.6", row(list, R.id.downloadSize));

        // a finished download's row, recycled for the stopped one, shows its size and speed
        download(open("Landscape", "桂林山水").get());
        ListView both = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get().findViewById(R.id.local_videos);
        waitFor(() -> "下载完成桂林山水.mp4".equals(ShadowToast.getTextOfLatestToast()));
        // Row order is not assumed; done is the index of the finished video's row.
        int done = "桂林山水".equals(row(both, R.id.video_name)) ? 0 : 1;
        assertEquals(View.GONE, both.getChildAt(done).findViewById(R.id.downloadSize).getVisibility());
        // getView is given the finished row's view to reuse, so the adapter must show the fields
        // again that were hidden for the finished row.
        View stopped = both.getAdapter().getView(1 - done, both.getChildAt(done), both);
        for (int id : new int[]{R.id.downloadSize, R.id.cache_down_company, R.id.speed, R.id.cache_speed_company})
            assertEquals(View.VISIBLE, stopped.findViewById(id).getVisibility());
        assertEquals("0.6", text(stopped, R.id.fileSize));
    }

    @Test
    public void playerPlaysALocalFileInTheChosenTypeAndResumesWhereItPaused() throws IOException {
        media("clip.mp4", 1024);
        // nifty_button3 picks the third type, which plays in double-eye mode.
        ActivityController<BFPlayerActivity> c = Robolectric.buildActivity(BFPlayerActivity.class, playLocal(0, R.id.nifty_button3)).setup();
        BFMediaPlayerControllerVod view = (BFMediaPlayerControllerVod) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(BFVRConst.EyeNum.DOUBLE, view.getPlayer().getEyesMode()); // 全景
        assertNotNull(find(view, "clip.mp4"));
        idle(5300); // it starts 300 ms after the screen shows
        long played = view.getPlayer().getCurrentPosition();
        assertTrue(played >= 5000);
        // After a two-second pause and a resume, playback continues from at least the earlier
        // position.
        c.pause();
        idle(2000);
        c.resume();
        idle(300);
        assertTrue(view.getPlayer().getCurrentPosition() >= played);
        c.pause().resume().pause(); // left within 300 ms of coming back
        idle(400);
        // After leaving within 300 ms of coming back, the position reads 0 once the 400 ms idle
        // has passed.
        assertEquals(0, view.getPlayer().getCurrentPosition());

        // nifty_button1 plays the same file single-eyed.
        BFPlayerActivity normal = Robolectric.buildActivity(BFPlayerActivity.class, playLocal(0, R.id.nifty_button1)).setup().get();
        assertEquals(BFVRConst.EyeNum.SINGLE, player(normal).getEyesMode()); // 正常
    }

    @Test
    public void localVideosListTheMediaStoreAndAskTheTypeToPlay() throws IOException {
        // 3 << 19 is 1,572,864 bytes, 1.5 × 1,048,576, shown as 1.5MB; 2048 bytes shows as 2.0KB.
        String beach = media("beach.mp4", 3 << 19);
        media("city.mp4", 2048);
        // A stub bitmap gives the thumbnail loader something to return.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        assertEquals("本地视频", text(local, R.id.title_tv_page));
        RecyclerView rows = local.findViewById(R.id.mine_local_ry);
        // A short idle lets the rows load before they are counted.
        idle(20);
        assertEquals(2, rows.getChildCount());
        assertEquals("beach.mp4", text(rows.getChildAt(0), R.id.ry_item_title));
        assertEquals("1.5MB", text(rows.getChildAt(0), R.id.ry_item_size));
        assertEquals("city.mp4", text(rows.getChildAt(1), R.id.ry_item_title));
        assertEquals("2.0KB", text(rows.getChildAt(1), R.id.ry_item_size));
        ImageView thumb = rows.getChildAt(0).findViewById(R.id.ry_item_show);
        waitFor(() -> thumb.getDrawable() != null);

        rows.getChildAt(0).findViewById(R.id.ry_item_play).performClick();
        NiftyDialogBuilder types = dialog("请选择你所需要的播放器类型");
        assertEquals("正常", ((TextView) types.findViewById(R.id.nifty_button1)).getText().toString());
        assertEquals("3D分屏", ((TextView) types.findViewById(R.id.nifty_button2)).getText().toString());
        assertEquals("全景", ((TextView) types.findViewById(R.id.nifty_button3)).getText().toString());
        // The second type button starts the player for the first row's file, with type "full3d"
        // and the cache flag false.
        types.findViewById(R.id.nifty_button2).performClick();
        Intent play = started(BFPlayerActivity.class);
        assertFalse(play.getBooleanExtra(BFPlayerActivity.BFPLAYER_TAG_ISCACHE, true));
        assertEquals("full3d", play.getStringExtra(BFPlayerActivity.TYPE));
        assertEquals(beach, ((com.vr.appone.bean.VideoData.VideoInfo) play.getSerializableExtra(LocalVideoActivity.localVideoInfo)).getFilePath());
    }

    // ---- helpers ----
    private static final String DEFINITIONS = "请选择清晰度，温馨提示因硬件原因某些手机不支持1080P";

    /** The video's cell in its category list (the list's own adapter over the server's first page) tapped: the detail
     *  screen it opens. */
    private ActivityController<VideoInfoActivity> open(String category, String title) {
        String key = LongVrApplication.getCurrentUserKey();
        // app_key is the signed-in user's key; when the key is null or empty, as after logout, a
        // fixed anonymous key is sent instead.
        String page = post("vrCategoryRelAction_getCategoryShowMessListInterface.do", "showType=0&sortbyWay=0&categoryId=" + category
                + "&app_key=" + (key == null || key.isEmpty() ? "anonymous1234567890" : key));
        // The real list adapter over the page's result list, with main as its context.
        CategoryVideoLsAdapter list = new CategoryVideoLsAdapter(JsonUtil.parseJsonToBean(page, CategoryContent.class).result, main);
        for (int row = 0; row < list.getCount(); row++) {
            // Each cell is built fresh with no view to reuse, then searched for a TextView whose
            // whole text is the title.
            View cell = find(list.getView(row, null, new ListView(main)), title);
            if (cell == null) continue;
            while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
            cell.performClick();
            // The detail screen is built from the intent the click started.
            return Robolectric.buildActivity(VideoInfoActivity.class, started(VideoInfoActivity.class)).setup();
        }
        // Reached when the title is not on the first page.
        throw new AssertionError(title + " not listed");
    }

    /** Taps download on the detail screen and confirms the first definition. */
    private static void download(VideoInfoActivity a) {
        a.findViewById(R.id.videoinfo_ig_download).performClick();
        waitFor(() -> dialog(DEFINITIONS) != null);
        dialog(DEFINITIONS).findViewById(R.id.nifty_button2).performClick();
    }

    /** The showing dialog with this message, or null. */
    private static NiftyDialogBuilder dialog(String message) {
        // ShadowDialog lists every dialog ever shown, so only a NiftyDialogBuilder still showing
        // with exactly this message counts.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof NiftyDialogBuilder && d.isShowing() && message.contentEquals(((TextView) d.findViewById(R.id.nifty_message)).getText())) return (NiftyDialogBuilder) d;
        return null;
    }

    private static View find(View v, String text) {
        // Depth-first search returning the first TextView whose whole text equals text, or null
        // when none matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** A text of the first row of the cache list, as drawn after the latest change. */
    private static String row(ListView list, int id) {
        // Idles first so the adapter's latest redraw is what child 0 shows.
        idle(20);
        return text(list.getChildAt(0), id);
    }

    private static VodPlayer player(android.app.Activity a) {
        // The detail screen hosts its player under videoinfo_bfplayer; BFPlayerActivity has its
        // controller as the first child of the content view.
        View v = a.findViewById(R.id.videoinfo_bfplayer);
        if (v == null) v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return ((BFMediaPlayerControllerVod) v).getPlayer();
    }

    private static int eyes(VideoInfoActivity a) {
        // One child of the player's first child per eye view.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.videoinfo_bfplayer)).getChildAt(0)).getChildCount();
    }

    private static JsonObject score(String showId) {
        // The result object of the server's score reply, which holds totalCount.
        return new JsonParser().parse(post("obtainScore.do", "content=" + showId)).getAsJsonObject().getAsJsonObject("result");
    }

    /** The item's play count as the server lists it. */
    private static int praise(String category, String showId) {
        String page = post("vrCategoryRelAction_getCategoryShowMessListInterface.do", "showType=0&sortbyWay=0&categoryId=" + category);
        // Searches only the category's first page and throws if showId is not on it.
        for (JsonElement e : new JsonParser().parse(page).getAsJsonObject().getAsJsonArray("result"))
            if (showId.equals(e.getAsJsonObject().get("showId").getAsString())) return e.getAsJsonObject().get("praiseNum").getAsInt();
        throw new AssertionError(showId);
    }

    /** The server's download count of the item, counting this call too. */
    private static int downloads(String showId) {
        return new JsonParser().parse(post("submitDownload.do", "content=" + showId)).getAsJsonObject().get("result").getAsInt();
    }

    private static byte[] get(String url) throws IOException {
        // The stream is closed by try-with-resources once every byte has been read.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Whether a file in the media folder holds these bytes. */
    private static boolean stored(byte[] bytes) {
        // Only files directly in the storage root are compared, not those in Movies; the length
        // check avoids reading files of any other size, and an unreadable file counts as no match.
        for (File f : Environment.getExternalStorageDirectory().listFiles(File::isFile)) {
            try {
                if (f.length() == bytes.length && Arrays.equals(Files.readAllBytes(f.toPath()), bytes)) return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /** Local videos: the file made on the device's storage and its row in MediaStore, as the media scanner adds it. */
    private String media(String name, int size) throws IOException {
        // Created on the first call under the authority "media", the one MediaStore's URIs use,
        // and kept for the rest of the test.
        if (mediaStore == null) mediaStore = Robolectric.buildContentProvider(MediaRows.class).create("media").get();
        File f = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        f.getParentFile().mkdirs();
        // setLength gives the file its size without writing any content.
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        ContentValues row = new ContentValues();
        // The title is the name up to its first dot, e.g. "beach" for "beach.mp4"; a name with no
        // dot makes substring throw.
        row.put(MediaStore.Video.Media.TITLE, name.substring(0, name.indexOf('.')));
        row.put(MediaStore.Video.Media.DATA, f.getPath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return f.getPath();
    }

    /**
     * Null until media() is first called.
     */
    private MediaRows mediaStore;

    /** Mine → local: taps play on a row and then a type button; the intent it starts. */
    private Intent playLocal(int row, int typeButton) {
        LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        // Lets the rows bind before one is tapped.
        idle(20);
        ((RecyclerView) local.findViewById(R.id.mine_local_ry)).getChildAt(row).findViewById(R.id.ry_item_play).performClick();
        dialog("请选择你所需要的播放器类型").findViewById(typeButton).performClick();
        return started(BFPlayerActivity.class);
    }

    /** The next screen started as this one (other starts, such as the launch screen's, passed over). */
    private static Intent started(Class<?> screen) {
        // Drains started intents until one matches the screen, discarding the others; every intent
        // it reads must name a component.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** MediaStore's video table (Robolectric has no media provider): rows as inserted. */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows in insertion order; queries ignore selection, arguments and sort order.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Builds each row from the requested column names, giving null where a row has no such
            // key; a projection must be passed.
            MatrixCursor c = new MatrixCursor(columns);
            for (ContentValues v : rows) {
                Object[] r = new Object[columns.length];
                for (int i = 0; i < r.length; i++) r[i] = v.get(columns[i]);
                c.addRow(r);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _ID is the 1-based insertion position and is written into the caller's values; the
            // returned URI ends with the same id.
            values.put(MediaStore.Video.Media._ID, rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or 0 and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
