/*
 * Runs the chat's image paths end to end against stub servers. The test registers, opens the chat
 * and picks one image from a fake media store, then checks the upload and the message sent. It
 * opens the viewer on that image, then takes a photo through a registered camera. Media plays the
 * device's image provider, answering each queried uri from a static map the test fills. A sent
 * image shows up as a script/auto request with type img, and the stub's uploads map holds the
 * uploaded bytes.
 */
package com.rentalio.component.imageselect;

import static com.rentalio.ChatScreens.last;
import static com.rentalio.ChatScreens.next;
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
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/** Job 27: pick images, view one, take a photo; each picked or taken image is uploaded and sent. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {
    /**
     * Static so that sentImages and the test can read its recorded requests and uploads.
     */
    private static ChatApiStub api;

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
        api = ChatApiStub.start();
    }

    @After
    public void tearDown() {
        // Needed because the started activities are tracked in a static list that outlives the
        // test.
        ChatScreens.closeAll();
    }

    /** The device's image store: each uri answers the paths the test gave it; an insert adds a row. */
    public static class Media extends ContentProvider {
        /**
         * Shared by every provider instance and keyed by the exact uri queried. The test must put
         * a uri's paths before the app queries it.
         */
        static final Map<Uri, String[]> rows = new HashMap<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Always returns only the DATA column, whatever projection is asked, with one row per
            // path in the given order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : rows.get(uri)) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The new uri ends with the current number of mapped uris as its id. The test then
            // reads that uri back from the capture intent to map the taken photo's path.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File photo(String path, int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Seeding with the size makes each image repeatable. Random pixels keep the PNG from
        // compressing well, so the 400 px file is large enough to show that the upload was shrunk.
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
        // Only script/auto requests whose type param is img count. Other requests on that path are
        // skipped.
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
        // Registers Media under the authority "media", the one MediaStore's content uris use, so
        // the app's image queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.rows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{big.getPath(), small.getPath()});
        final ChatActivity chat = open();

        chat.findViewById(R.id.photo_iv).performClick();
        Intent pick = next(ImageSelectorActivity.class.getName());
        // The picker is started from the app's own intent with maxCount 1 added, which limits the
        // choice to one image.
        ImageSelectorActivity selector = start(ImageSelectorActivity.class, new Intent(pick).putExtra("maxCount", 1));
        GridView grid = selector.findViewById(R.id.imageselect_grid);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.performClick();
        // The second cell reuses the first cell's view. Tapping it once one image is already
        // picked shows a dialog, and the result keeps only the big image.
        grid.getAdapter().getView(1, cell, grid).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        selector.findViewById(R.id.imageselect_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent chosen = shadowOf(selector).getResultIntent();
        assertEquals(Collections.singletonList(big.getPath()), chosen.getStringArrayListExtra("images"));

        // The chosen list is handed back to the chat as the picker's result, which starts the
        // upload and the send.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, chosen);
        Await.until(() -> sentImages().size() == 1);
        ChatApiStub.Request sent = sentImages().get(0);
        assertEquals("3", sent.params.get("imgtype"));
        // The stored name is the part of info after the last slash. Its uploaded bytes being fewer
        // than the original's shows the image was compressed before upload.
        String stored = sent.params.get("info").substring(sent.params.get("info").lastIndexOf('/') + 1);
        assertTrue(api.uploads.get(stored).length < big.length());

        // Tapping the sent image in its bound row queues an ImageActivity start. The viewer then
        // pages over that single image.
        row(chat, last(chat, "img")).findViewById(R.id.chat_image).performClick();
        ImageActivity viewer = start(ImageActivity.class, next(ImageActivity.class.getName()));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getAdapter().getCount());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // A camera activity is registered so the capture intent resolves to somewhere when the
        // camera button is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chat.findViewById(R.id.camera_iv).performClick();
        Intent capture = next(MediaStore.ACTION_IMAGE_CAPTURE);
        File taken = photo(cache + "/taken.png", 8);
        // The taken photo is mapped to the output uri the app put in its capture intent. That uri
        // is where the app looks for the file when the result arrives.
        Media.rows.put((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[]{taken.getPath()});
        // The capture result carries no data, so the app relies on the uri it supplied. The newest
        // image message's info ends up as the taken file's path.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        Await.until(() -> sentImages().size() == 2);
        assertEquals(taken.getPath(), last(chat, "img").getInfo());
    }
}
