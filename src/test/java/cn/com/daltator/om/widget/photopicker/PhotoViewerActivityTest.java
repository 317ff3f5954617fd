/*
 * Opens PhotoViewerActivity on a list of three entries starting at item 1, checks that the pager
 * shows two pages, and pages back to the first. Long-pressing that page's photo opens a dialog
 * with one item; tapping it must show the save success toast and add one file to the public
 * pictures directory. The test downloads the same image from the server and expects one of the
 * directory's files to hold exactly those bytes.
 */
package cn.com.daltator.om.widget.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerActivityTest {

    /**
     * Only pages the pager has created are its children; each photo view carries its URL as the
     * tag_obj tag, and an AssertionError is thrown when no page shows it.
     */
    private static View photoOf(ViewPager pager, String url) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View photo = pager.getChildAt(i).findViewById(R.id.iv_pager);
            if (url.equals(photo.getTag(R.id.tag_obj))) {
                return photo;
            }
        }
        throw new AssertionError("no page for " + url);
    }

    @Test
    public void pagesThroughPhotosAndSavesTheLongPressedOne() throws Exception {
        // apiUrl ends in "/%s", so replacing that gives the base of the server's /files/ folder.
        String base = TestSupport.server().apiUrl().replace("/%s", "/files/");
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "cover-blue.png", "000000", base + "cover-green.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewerActivity.class);
        intent.putStringArrayListExtra("extra_photos", urls);
        intent.putExtra("extra_current_item", 1);
        PhotoViewerActivity a = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        // An always-true wait just lets queued main-thread work, such as image loading, run.
        TestSupport.waitUntil(() -> true);
        ViewPager pager = a.findViewById(R.id.vp_photos);
        // The pager shows two pages for the three entries passed in.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        TestSupport.waitUntil(() -> true);
        assertEquals(0, pager.getCurrentItem());

        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The directory may not exist before the first save, in which case it counts as empty.
        int before = gallery.exists() ? gallery.list().length : 0;
        // Clearing earlier dialogs makes getLatestDialog return the one this long press opens.
        ShadowDialog.reset();
        photoOf(pager, base + "cover-blue.png").performLongClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ListView items = save.findViewById(R.id.list_view);
        assertEquals(1, items.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        String saved = a.getString(R.string.save_pic_success);
        TestSupport.waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        File[] files = gallery.listFiles();
        assertEquals(before + 1, files.length);
        byte[] served;
        // The same image is fetched again so the saved file can be compared byte for byte.
        try (InputStream in = new URL(base + "cover-blue.png").openStream()) {
            served = in.readAllBytes();
        }
        boolean found = false;
        for (File f : files) {
            // Any file may match, since the directory can hold files from earlier runs.
            found |= Arrays.equals(served, Files.readAllBytes(f.toPath()));
        }
        assertTrue(found);
    }
}
