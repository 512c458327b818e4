package com.dalrotix.romantic.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import contentserver.ContentServer;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The catalogue download as MainActivity.downloadFramesData does it, over HTTPS from the URL the code names,
 * read with the keys its saveFramesData reads. To be replaced by the test of MainActivity's catalogue sync
 * (it writes frames.txt) once MainActivity is in the build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueDownloadTest {

    @Test
    public void catalogueAndItsImagesDownload() throws Exception {
        ContentServer.start();
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://frames.example/online_frames.txt").openConnection();
        String text;
        try (InputStream in = connection.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject content = new JSONObject(text).getJSONObject("frames_content");
        for (String key : new String[]{"single_data", "double_data", "triple_data", "greeting_data"}) {
            JSONObject section = content.getJSONObject(key);
            assertEquals(1, section.getInt("version_number"));
            JSONObject item = section.getJSONArray("data").getJSONObject(0);
            assertTrue(item.getString("image_link").startsWith("https:"));
            if (!key.equals("greeting_data")) {
                assertTrue(item.getString("params").split("\\s*,\\s*").length >= 4);
            }
            try (InputStream in = new URL(item.getString("icon_link")).openStream()) {
                Bitmap icon = BitmapFactory.decodeStream(in);
                assertEquals(160, icon.getWidth());
            }
        }
    }
}
