package com.rentalio.component.imageselect;

import static com.rentalio.ChatScreens.last;
import static com.rentalio.ChatScreens.open;
import static com.rentalio.ChatScreens.register;
import static com.rentalio.ChatScreens.row;
import static com.rentalio.ChatScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.rentalio.ChatActivity;
import com.rentalio.ChatScreens;
import com.rentalio.R;
import com.zalvaza.testing.Await;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/** Job 27: pick images, view one, take a photo; each picked or taken image is uploaded and sent. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {
    private static ChatApiStub api;

    /** The device's image store: the photos put there, a capture inserted as a new row. */
    public static class Media extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            String id = uri.getLastPathSegment();
            for (int i = 0; i < paths.size(); i++) {
                if (!id.matches("\\d+") || Integer.parseInt(id) == i + 1) {
                    cursor.addRow(new Object[]{paths.get(i)});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(new File(getContext().getCacheDir(), "capture.png").getPath());
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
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

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
        api = ChatApiStub.start();
    }

    @After
    public void tearDown() {
        ChatScreens.closeAll();
    }

    private static File photo(String path, int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(path);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static List<ChatApiStub.Request> sentImages() {
        List<ChatApiStub.Request> images = new ArrayList<>();
        for (ChatApiStub.Request request : api.requests("script/auto")) {
            if ("img".equals(request.params.get("type"))) {
                images.add(request);
            }
        }
        return images;
    }

    @Test
    public void pickViewAndTakePhotos() throws Exception {
        register(false);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File big = photo(cache + "/big.png", 400);
        File small = photo(cache + "/small.png", 8);
        Media.paths.clear();
        Collections.addAll(Media.paths, big.getPath(), small.getPath());
        Robolectric.setupContentProvider(Media.class, "media");
        final ChatActivity chat = open();

        chat.findViewById(R.id.photo_iv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ImageSelectorActivity selector = start(ImageSelectorActivity.class,
                new Intent(pick.intent).putExtra("maxCount", 1));
        GridView grid = selector.findViewById(R.id.imageselect_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        selector.findViewById(R.id.imageselect_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent chosen = shadowOf(selector).getResultIntent();
        assertEquals(Collections.singletonList(big.getPath()), chosen.getStringArrayListExtra("images"));

        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        Await.until(() -> sentImages().size() == 1);
        ChatApiStub.Request sent = sentImages().get(0);
        assertEquals("3", sent.params.get("imgtype"));
        String stored = sent.params.get("info").substring(sent.params.get("info").lastIndexOf('/') + 1);
        assertTrue(api.uploads.get(stored).length < big.length());

        row(chat, last(chat, "img")).findViewById(R.id.chat_image).performClick();
        ImageActivity viewer = start(ImageActivity.class, shadowOf(chat).getNextStartedActivity());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getAdapter().getCount());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chat.findViewById(R.id.camera_iv).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        photo(Media.paths.get(2), 8);
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Await.until(() -> sentImages().size() == 2);
        assertEquals(Media.paths.get(2), last(chat, "img").getInfo());
    }
}
