package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.OptionAdapter;
import app.stickers.ChosenStickersFragment;
import bottomContainer.ItemClickListener;
import com.dalrotix.romantic.photo.frames.FramesData;
import base.BaseActivity;
import text.TextStickerFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.ActionListener;

@SuppressWarnings("ALL")
public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, ChosenStickersFragment.ChosenStickersListener, ActionListener, TextStickerFragment.TextStickerInteractionListener {

    private final HashMap<String, String> downloadCache;
    private final HashMap<String, List<String>> frameConfigMap;
    private final HashMap<String, String> frameItemMap;
    private final ArrayList<String> frameItems2;
    private final String[] frameKeys;
    private final String[] dataKeys;
    private final int primaryValue;
    private final int secondaryValue;
    private String doubleOutputName;
    private FramesData framesData;
    private FrameLayout frameContainer;
    private File frameDirectory;
    private File doubleDataFile;
    private File singleDataFile;
    private String savedFrameThreeUrl;
    private String savedFrameOneUrl;
    private RecyclerView recyclerView;
    private int selectedIndex;
    private int currentPosition;
    private WeakReference contextRef;
    private WeakReference downloadCallbackRef;

    /**
     * Only keys listed in dataKeys are read; a key missing from "frames_content" throws here, and
     * the outer catch then skips every key after it.
     */
    private void parseFramesJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data1 = jsonObject.getJSONObject("frames_content");
            // One object is reused for all keys; each pass overwrites "version_number" and "data",
            // so every write carries only that key's values.
            JSONObject json = new JSONObject();
            for (String key : this.dataKeys) {
                JSONObject data = data1.getJSONObject(key);
                boolean update = false;
                String path = null;
                switch (key) {
                    case "single_data":
                        path = this.savedFrameOneUrl;
                        // Nothing is rewritten when the file exists and isSameFrameVersion accepts
                        // it.
                        update = (this.singleDataFile.exists() && isSameFrameVersion(this.singleDataFile, data));
                        break;
                    case "double_data":
                        path = this.doubleOutputName;
                        update = (this.doubleDataFile.exists() && isSameFrameVersion(this.doubleDataFile, data));
                        break;
                    case "triple_data":
                        path = this.savedFrameThreeUrl;
                        update = (this.frameDirectory.exists() && isSameFrameVersion(this.frameDirectory, data));
                        break;
                }
                // Rewrite the stored data only when the cached copy is missing or outdated;
                // a failure here skips this key and continues with the next one.
                if (!update) {
                    try {
                        json.put("version_number", data.getInt("version_number"));
                        JSONArray jsonArray = data.getJSONArray("data");
                        JSONArray jsonArray1 = new JSONArray();
                        // A missing "image_link", "icon_link" or "params" abandons this key
                        // without writing anything.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject data3 = jsonArray.getJSONObject(j);
                            JSONObject json1 = new JSONObject();
                            json1.put("image_link", data3.getString("image_link"));
                            json1.put("icon_link", data3.getString("icon_link"));
                            json1.put("params", data3.getString("params"));
                            jsonArray1.put(j, json1);
                        }
                        json.put("data", jsonArray1);
                        // A key outside the switch leaves path null, so its JSON is built but
                        // never written.
                        if (path != null) {
                            writeTextFile(path, json.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void rebuildFrameMaps() {
        try {
            // Cleared first so entries from an earlier build don't survive.
            this.downloadCache.clear();
            this.frameItemMap.clear();
            this.frameConfigMap.clear();

            ArrayList<String> frameUrls = this.framesData.getFrameUrls();
            ArrayList<String> frameParams = this.framesData.getFrameParams();
            // URLs, params and configs are read by the same index. A failure at one index skips
            // only that index, but an entry already put into downloadCache stays.
            for (int i = 0; i < frameUrls.size(); i++) {
                try {
                    this.downloadCache.put(frameParams.get(i), frameUrls.get(i));
                    String frameConfig = (String) this.framesData.getFrameConfigs().get(i);
                    String url = frameUrls.get(i);
                    // The text after the last '/': "a/b/c.png" gives "c.png"; with no slash,
                    // lastIndexOf is -1 and the whole URL is kept.
                    String id = url.substring(url.lastIndexOf('/') + 1);
                    // Commas and the spaces around them are removed: "x , y,z" gives [x, y, z], in
                    // a fixed-size list.
                    this.frameConfigMap.put(id, Arrays.asList(frameConfig.split("\\s*,\\s*")));
                    // A repeated param overwrites the earlier entry here and in downloadCache.
                    this.frameItemMap.put(frameParams.get(i), "Unlock");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
