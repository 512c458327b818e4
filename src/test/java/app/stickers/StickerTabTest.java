/*
 * Checks that the animal sticker tab lists only the image files of its storage folder, ordered by
 * file name, and that it reports a tapped item to its listener as folder, position and path. The
 * test writes the files first, then adds the fragment and waits for its adapter, then lays the
 * list out and clicks one row.
 */
package app.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.backgrounds.FrameAssets;

@RunWith(RobolectricTestRunner.class)
public class StickerTabTest {

    @Test
    public void tabShowsTheFolderImagesInFileOrderAndReportsTheTappedOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The tab reads from this folder under the cached storage path, and it must exist before
        // files can be written into it.
        File dir = new File(FrameAssets.getCachedStoragePath(activity) + "/Romantic Love Photo Frames/.AnimalStickers/");
        dir.mkdirs();
        // Every file holds PNG bytes, but the count of 3 below shows that notes.txt is left out.
        // By name, the images sort as 10.jpg, a.png, b.png.
        for (String name : new String[]{"b.png", "notes.txt", "10.jpg", "a.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        List<String> picked = new ArrayList<>();
        AnimalStickerFragment tab = new AnimalStickerFragment();
        tab.setListener((folder, position, path) -> picked.add(folder + " " + position + " " + new File(path).getName()));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        RecyclerView list = tab.getView().findViewById(R.id.stickerRecycler);
        // The adapter is set only after loading has finished, so real time must pass as well as
        // looper tasks: up to 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        assertEquals(3, list.getAdapter().getItemCount());

        // Without an explicit measure and layout no view holders exist, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 2 is b.png, because 10.jpg sorts before a.png, with '1' ahead of 'a'.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.list_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The folder reaches the listener as AnimalStickers, without the leading dot of its
        // directory name.
        assertEquals(List.of("AnimalStickers 2 b.png"), picked);
    }
}
