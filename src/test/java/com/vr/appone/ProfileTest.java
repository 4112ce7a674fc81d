/*
 * Tests the profile screen, HeadActivity, reached by tapping the avatar on the Mine tab. It covers
 * the masked phone number, editing the nickname, and choosing an avatar by camera or album. Either
 * path must pass through a crop request, and saving must reach both the server and the Mine tab. A
 * third-party account is covered too. MediaStoreScan is registered in setUp under the MediaStore
 * authority and answers the scan call the camera path makes. pick, crop and save then play the
 * popup, the system crop screen and the save button in that order, and user() reads the stored
 * profile back from the server.
 */
package com.vr.appone;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.*;
import com.vr.appone.ui.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.vr.appone.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (HeadActivity), reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set by openProfile, so tests can check that a saved nickname also reaches the Mine tab.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server();
        // Must be registered before the camera button is used, since the camera request goes
        // through this provider.
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
    }

    /** The system's media store as the camera request meets it (targetSdk 23): it scans the file:// output and hands
     *  the camera a content URI for that file. */
    public static class MediaStoreScan extends ContentProvider {
        /**
         * Static so the test can read the path after the provider instance has answered; it holds
         * the arg of the latest call.
         */
        static String scanned;

        /**
         * Answers every method alike: it records the arg as the scanned path and returns one fixed
         * content URI as the stream.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining operations aren't used by this path and return empty results.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the avatar on the Mine tab; returns the profile once the server's answer shows. */
    private HeadActivity openProfile() {
        main = openMine();
        main.findViewById(R.id.mine_ig_head).performClick();
        HeadActivity head = open(HeadActivity.class, main);
        // The nickname is filled only when the server's user info arrives, so the profile is
        // returned only after that.
        waitFor(() -> !text(head, R.id.head_tv_nickname).isEmpty());
        return head;
    }

    private static JsonObject user() {
        // Posts the user-info request with the current key and returns its "result" object, the
        // profile as the server stores it.
        String answer = post("vrUserAction_acquireUserInfoInterface.do", "app_key=" + LongVrApplication.getCurrentUserKey());
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("result");
    }

    /** Taps the avatar and the popup's button; returns the picker's request. */
    private static IntentForResult pick(HeadActivity head, int button) {
        head.findViewById(R.id.head_ig_head).performClick();
        // The camera and album buttons live in the popup the avatar tap opens, so they are looked
        // up there.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        return shadowOf(head).getNextStartedActivityForResult();
    }

    /** Answers the crop screen the profile opens for the picked picture, as the system's crop does (return-data). */
    private static void crop(HeadActivity head, Uri picked) {
        // The crop request must target exactly the picked picture's URI.
        IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A 200x200 bitmap in the "data" extra is the result the profile expects back from the
        // crop.
        shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
    }

    private static void save(HeadActivity head) {
        head.findViewById(R.id.title_btn_operate).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newNicknameAndCameraAvatarAreSavedAndShownOnMineTab() throws Exception {
        String phone = signIn();
        HeadActivity head = openProfile();
        assertEquals("LongVR用户", text(head, R.id.head_tv_nickname));
        // The phone number is masked to its first three digits, four stars, and everything from
        // index 7. For example, 12345678901 becomes 123****8901.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(head, R.id.head_tv_phonennumber));

        head.findViewById(R.id.head_tv_nickname).performClick();
        assertEquals(View.VISIBLE, head.findViewById(R.id.head_et_nickname).getVisibility());
        // Typing alone saves nothing; the name is sent only by save() further down.
        type(head, R.id.head_et_nickname, "小明");

        // A cancelled camera must not lead to a crop request.
        shadowOf(head).receiveResult(pick(head, R.id.head_btn_camera).intent, Activity.RESULT_CANCELED, null); // no photo: no crop
        assertNotEquals("com.android.camera.action.CROP", shadowOf(head).peekNextStartedActivityForResult().intent.getAction());
        IntentForResult camera = pick(head, R.id.head_btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output is the content URI MediaStoreScan returned, not a file URI.
        assertEquals("content", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The path the app asked to scan is where the camera would write, so the test writes a
        // 640x480 JPEG there itself.
        File output = new File(MediaStoreScan.scanned);
        try (FileOutputStream out = new FileOutputStream(output)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(head).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The crop must be asked for on a file URI with the same file name under
        // WelcomActivity.imageFileStr.
        crop(head, Uri.fromFile(new File(WelcomActivity.imageFileStr + "/" + output.getName())));
        // The cropped picture is stored as the user key plus .jpg in the same folder.
        File saved = new File(WelcomActivity.imageFileStr, MineFragment.userKey + ".jpg");
        assertTrue(saved.isFile());

        save(head);
        assertEquals("小明", text(head, R.id.head_tv_nickname));
        assertEquals("小明", text(main, R.id.mine_tv_nickname));
        JsonObject user = user();
        assertEquals("小明", user.get("userName").getAsString());
        // The uploaded icon must be byte for byte the file saved locally.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), new URL(user.get("icon").getAsString()).openStream().readAllBytes());
    }

    @Test
    public void albumAvatarAloneKeepsTheNickname() throws Exception {
        signIn();
        // The nickname is set on the server first, so an album-only change must keep it.
        post("vrUserAction_editUserInfoInterface.do", "app_key=" + LongVrApplication.getCurrentUserKey() + "&userName=老王");
        HeadActivity head = openProfile();
        assertEquals("老王", text(head, R.id.head_tv_nickname));

        IntentForResult album = pick(head, R.id.head_btn_album);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(head).receiveResult(album.intent, Activity.RESULT_CANCELED, null); // nothing chosen: no crop
        assertNotEquals("com.android.camera.action.CROP", shadowOf(head).peekNextStartedActivityForResult().intent.getAction());
        album = pick(head, R.id.head_btn_album);
        // Any content URI works; the crop must receive it unchanged.
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(head).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        crop(head, chosen);

        save(head);
        assertEquals("老王", text(head, R.id.head_tv_nickname));
        assertEquals("老王", text(main, R.id.mine_tv_nickname));
        JsonObject user = user();
        assertEquals("老王", user.get("userName").getAsString());
        assertTrue(user.get("icon").getAsString().endsWith(".jpg"));
    }

    @Test
    public void accountWithoutPhoneShowsAvatarFullScreen() {
        // Tapping the QQ button signs in with an account that has no phone number.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_ig_qq).performClick();
        waitFor(() -> LongVrApplication.getCurrentUserKey() != null); // signed in with QQ
        HeadActivity head = openProfile();
        assertEquals("第三方账号登录", text(head, R.id.head_tv_phonennumber));
        // Such an account gets no save button, so nothing on the profile can be edited.
        assertEquals(View.GONE, head.findViewById(R.id.title_btn_operate).getVisibility());
        head.findViewById(R.id.head_ig_head).performClick();
        // Tapping the avatar shows the server's icon URL full screen instead of opening the picker
        // popup.
        assertEquals(user().get("icon").getAsString(), open(ShowPicActivity.class, head).getIntent().getStringExtra("url"));
    }
}
