/*
 * Shows a square five-column grid for the category passed in the "from" argument: frame
 * thumbnails, or colour swatches when the category is "Color". The frame list starts with bundled
 * resource ids. Each remote URL then follows, either as the local ".jpg" copy already in the
 * category folder or as an entry flagged checked, meaning it still has to be downloaded. Tapping a
 * checked entry runs one background download and replaces that entry with the saved file. Tapping
 * any other entry reports its value through GalleryListener. The static FrameAssets.premium flag
 * links the two modes: choosing a colour sets it, and the next frame tap clears it.
 */
package frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;

import tasks.AsyncLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResourceIds;
import app.backgrounds.StateHolder;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

import network.NetworkUtils;

public class FrameGalleryFragment extends Fragment {
    /**
     * Fragment-side list of StateHolder entries, bundled ids first and then one entry per remote
     * URL; the adapter copies it in order, so indices here equal adapter positions.
     */
    private final ArrayList items;
    /**
     * Square size of one grid cell, set in onCreateView before the adapter exists and shared by
     * every item container.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private GalleryAdapter adapter;
    private Integer[] frameIds;
    private Activity activity;
    private Context appContext;
    private String category;
    private GalleryListener listener;
    /**
     * The pending download; while non-null, further download taps are ignored, so at most one
     * runs, and finishDownload resets it.
     */
    private AsyncLoader.DownloadTaskBase currentTask2;
    /**
     * Remote URLs for the chosen category, in display order after the bundled ids.
     */
    private String[] frameFiles;
    /**
     * Category folder that downloads are written to and that onCreateView scans for existing
     * copies.
     */
    private String folderPath;
    private File folder;
    private final int initialIndex = -1;

    public FrameGalleryFragment() {
        items = new ArrayList();
    }

    /**
     * Starts a download for one position only when the device is online and no other download is
     * pending; offline taps just show a toast, and any exception is printed and dropped.
     */
    private void downloadFrame(int framePosition) {
        try {
            if (NetworkUtils.isConnected(appContext)) {
                if (currentTask2 == null) {
                    // startDownload assigns currentTask2, so it must run before execute; swapping
                    // the two would hand execute a null task.
                    startDownload(framePosition);
                    AsyncLoader.execute(currentTask2);
                }
            } else {
                Toast.makeText(appContext, "No Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the listener into loading state, then builds the task. In the background, the task
     * fetches the URL held by items[framePosition] and decodes it. It saves the image under the
     * URL's last path segment in folderPath and returns the absolute path, or null on any failure.
     */
    private void startDownload(final int framePosition) {
        // Loading UI
        if (listener != null) {
            listener.setLoading(true);
        }

        currentTask2 = new AsyncLoader.DownloadTaskBase() {

            @Override
            public String doInBackground() {
                File folderOrFile = null;
                boolean isError = false;
                InputStream inputStream = null;
                try {
                    // For an entry not yet downloaded, the value is its remote URL string, as set
                    // in onCreateView.
                    String targetUrl = ((StateHolder) items
                            .get(framePosition))
                            .getValue()
                            .toString();

                    URL fileUrl = new URL(targetUrl);
                    String filePathOnly = fileUrl.getPath();
                    File baseDir = new File(folderPath);
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) fileUrl.openConnection();
                    } catch (Exception e) {
                        isError = true;
                        e.printStackTrace();
                    }

                    // The connection is null only when openConnection threw; returning null makes
                    // finishDownload clear the loading state and show the toast.
                    if (connection == null) {
                        return null;
                    }
                    connection.setDoInput(true);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    // A cancelled task stops after connecting, before any decoding or writing.
                    if (currentTask2.isCancelled()) {
                        return null;
                    }

                    Bitmap outputBitmap = null;

                    try {
                        // A full-size decode is tried first; on OutOfMemoryError, decodeSampled is
                        // tried at level 1, which is sample size 2.
                        outputBitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (OutOfMemoryError e1) {
                        outputBitmap = decodeSampled(inputStream, 1);
                        e1.printStackTrace();
                    }

                    if (filePathOnly != null) {
                        // The substring keeps the leading slash, so a path ending "/x/rose.jpg"
                        // gives "/rose.jpg", and File(baseDir, "/rose.jpg") resolves to rose.jpg
                        // inside baseDir, the same name that onCreateView compares against.
                        String targetFileName = filePathOnly.substring(filePathOnly.lastIndexOf('/'));
                        if (targetFileName != null) {
                            File fileToHold = new File(baseDir, targetFileName);
                            folderOrFile = fileToHold;
                        }
                    }
                    // Nothing decoded: write no file, so no empty frame is listed later.
                    if (outputBitmap == null) {
                        return null;
                    }
                    FileOutputStream fileOutputStream = null;
                    if (folderOrFile != null) {
                        fileOutputStream = new FileOutputStream(folderOrFile);
                    }

                    if (outputBitmap != null && fileOutputStream != null) {
                        // The decoded bitmap is written as PNG at quality 100 into the named file.
                        outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }

                    if (folderOrFile != null) {
                        // The saved absolute path is handed to MediaScanNotifier once the stream
                        // is closed.
                        new MediaScanNotifier(appContext, folderOrFile.getAbsolutePath());
                    }

                } catch (Exception e) {
                    isError = true;
                    e.printStackTrace();
                    // If writing fails part way, the partial file is removed, so the next
                    // onCreateView cannot match it as a finished download.
                    if (folderOrFile != null && folderOrFile.exists()) {
                        folderOrFile.delete();
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // The path is returned only when no step failed and a file was named;
                // onPostExecute passes this value to finishDownload.
                if (isError || folderOrFile == null) {
                    return null;
                }
                return folderOrFile.getAbsolutePath();
            }

            // Decodes with inSampleSize 2 to the power i, so level 1 halves each dimension (a
            // 2000x1000 image becomes 1000x500) and level 2 quarters it.
            private Bitmap decodeSampled(InputStream inputStream, int i) {
                Bitmap resultBitmap = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = (int) Math.pow(2.0d, i);
                    resultBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } catch (OutOfMemoryError e2) {
                    decodeSampled(inputStream, i + 1);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return resultBitmap;
            }

            // Loading state and currentTask2 are cleared first, so a later tap can start a new
            // download even if the update below throws. On success, the entry is marked as local
            // (checked false), given the saved path as its value, and flagged visible so its badge
            // shows. The listener then receives the path, so the downloaded frame is applied at
            // once.
            public void finishDownload(String outputPath) {
                try {
                    if (listener != null) {
                        listener.setLoading(false);
                    }

                    currentTask2 = null;

                    if (outputPath != null) {
                        try {
                            StateHolder holder = (StateHolder) items.get(framePosition);
                            holder.setVisible(true);
                            holder.setLabel(FrameGalleryFragment.this.getString(StringIds.frameLabel));
                            holder.setChecked(false);
                            holder.setValue(outputPath);

                            // The adapter list holds the same StateHolder objects, and
                            // setFramePath repeats these updates before calling notifyItemChanged,
                            // so the cell rebinds from the URL to the local file.
                            adapter.setFramePath(framePosition, outputPath);

                            if (listener != null) {
                                listener.onFrameChanged(holder.getValue().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any null result, including a decode failure or a cancelled task, ends
                        // here with the same toast.
                        Toast.makeText(appContext, "No Internet", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Results from doInBackground are either a String path or null, so the cast holds for
            // both.
            @Override
            public void onPostExecute(Object result) {
                finishDownload((String) result);
            }
        };
    }

    /**
     * Filter for folder.list: it keeps names ending exactly in ".jpg" (case-sensitive), and the
     * directory argument is not used.
     */
    private static boolean isJpgFile(File dirPath, String fileName) {
        return fileName.endsWith(".jpg");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read the category argument
        Bundle args = getArguments();
        if (args != null) {
            // Arguments must carry "from": the switch and the equals call below both dereference
            // category.
            category = args.getString("from");
        }
        // Inflate layout
        View view = inflater.inflate(LayoutIds2.galleryFragment, container, false);

        // Get application context
        this.appContext = view.getContext().getApplicationContext();

        // Find recyclerView from the layout
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.galleryRecycler);

        final int colNumber = 5;
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(appContext, colNumber);
        recyclerView.setLayoutManager(layoutManager);

        // On a screen 1080 px wide, each cell is 216x216 px.
        int itemSize = getResources().getDisplayMetrics().widthPixels / colNumber;
        itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);


        // A category not listed here, including "Color", leaves folderPath, frameFiles and
        // frameIds unset, and only "Color" skips the branch below that reads them.
        switch (category) {
            case "Nature":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Nature";
                frameFiles = BackgroundCatalog.natureUrls;
                frameIds = BackgroundCatalog.springPairResIds;
                break;
            case "Spring":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Spring";
                frameFiles = BackgroundCatalog.springUrls;
                frameIds = BackgroundCatalog.wallsPairResIds;
                break;
            case "Wonder":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Wonder";
                frameFiles = BackgroundCatalog.wondersUrls;
                frameIds = BackgroundCatalog.wondersPairResIds;
                break;
            case "Zoo":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Zoo";
                frameFiles = BackgroundCatalog.zooUrls;
                frameIds = BackgroundCatalog.zooPairResIds;
                break;
            case "Holi":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Holi";
                frameFiles = BackgroundCatalog.holiUrls;
                frameIds = BackgroundCatalog.christmasPairResIds;
                break;
            case "Love":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Love";
                frameFiles = BackgroundCatalog.loveUrls;
                frameIds = BackgroundCatalog.flowersPairResIds;
                break;
            case "Moto":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Moto";
                frameFiles = BackgroundCatalog.motoUrls;
                frameIds = BackgroundCatalog.galaxyPairResIds;
                break;
            case "Neon":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Neon";
                frameFiles = BackgroundCatalog.neonUrls;
                frameIds = BackgroundCatalog.neonResIds;
                break;
            case "Wall":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Wall";
                frameFiles = BackgroundCatalog.wallsUrls;
                frameIds = BackgroundCatalog.neonPairResIds;
                break;
            case "Buildings":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Building";
                frameFiles = BackgroundCatalog.buildingsUrls;
                frameIds = BackgroundCatalog.birthdayPairResIds;
                break;
            case "Birthday":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Birthday";
                frameFiles = BackgroundCatalog.birthdayUrls;
                frameIds = BackgroundCatalog.glitterPairResIds;
                break;
            case "Christmas":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Christmas";
                frameFiles = BackgroundCatalog.christmasUrls;
                frameIds = BackgroundCatalog.holiPairResIds;
                break;
            case "Glitter":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Glitter";
                frameFiles = BackgroundCatalog.glitterUrls;
                frameIds = BackgroundCatalog.buildingsPairResIds;
                break;
            case "Abstract":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Abstract";
                frameFiles = BackgroundCatalog.abstractUrls;
                frameIds = BackgroundCatalog.abstractPairResIds;
                break;
            case "Flower":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Flower";
                frameFiles = BackgroundCatalog.flowersUrls;
                frameIds = BackgroundCatalog.lovePairResIds;
                break;
            case "Galaxy":
                folderPath = FrameAssets.getCachedStoragePath(this.appContext) + "/Romantic Love Photo Frames/.Galaxy";
                frameFiles = BackgroundCatalog.galaxyUrls;
                frameIds = BackgroundCatalog.motoPairResIds;
                break;
        }

        if (category.equals("Color")) {
            // Colour mode passes no list; the item count then comes from
            // BackgroundCatalog.thumbResIds.
            adapter = new GalleryAdapter(appContext, null, true);
        } else {
            // Create the category folder if missing
            folder = new File(folderPath);
            // The folder is created up front so that downloads can be written into it and
            // folder.list has a directory to read.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // items belongs to the fragment and outlives its view, so clearing it keeps a
            // recreated view from listing every entry twice.
            items.clear();

            // Add bundled media items
            for (int i = 0; i < frameIds.length; i++) {
                StateHolder data = new StateHolder();
                data.setValue(frameIds[i]);
                data.setLabel(getString(StringIds.frameLabel));
                data.setChecked(false);
                items.add(data);
            }

            // Add media from storage if it exists
            String[] files = folder.list((dir, name) -> isJpgFile(dir, name));
            if (files != null && files.length != 0) {
                // loop through array of remote files
                for (String map : frameFiles) {
                    // check if file is already stored locally
                    boolean mediaFound = false;
                    for (String backName : files) {
                        // if file is found --> add the local copy and stop searching
                        if (map.substring(map.lastIndexOf("/") + 1).equals(backName)) {
                            mediaFound = true;
                            StateHolder data = new StateHolder();
                            data.setValue(folder.getAbsolutePath() + "/" + backName);
                            data.setLabel(getString(StringIds.frameLabel));
                            data.setChecked(false);
                            items.add(data);
                            break;
                        }
                    }
                    if (mediaFound) continue;
                    // add new media item
                    StateHolder data = new StateHolder();
                    data.setValue(map);
                    data.setLabel(map);
                    data.setChecked(true);
                    items.add(data);

                }
            } else {
                // With no stored files, every URL becomes a downloadable entry.
                for (String s : frameFiles) {
                    StateHolder data = new StateHolder();
                    data.setValue(s);
                    data.setLabel(s);
                    data.setChecked(true);
                    items.add(data);
                }
            }

            // The adapter copies the list of references, so both lists share the same StateHolder
            // objects.
            adapter = new GalleryAdapter(appContext, items, false);
        }

        // Assign an adapter to the Recycler View
        recyclerView.setAdapter(adapter);
        // Return view
        return view;
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    /**
     * Binds either colour swatches (colorMode) or the frame entries, and routes taps to the colour
     * or frame handlers. previousPosition and selectedPosition record the last two tapped local
     * frames, so both of their cells can be rebound.
     */
    public class GalleryAdapter extends RecyclerView.Adapter {
        private final ArrayList frames = new ArrayList();
        private final Context context;
        private final boolean colorMode;
        private final RequestOptions imageOptions;
        private int previousPosition, selectedPosition;

        public GalleryAdapter(Context ctx, ArrayList items, boolean isColorMode) {
            this.context = ctx;
            this.colorMode = isColorMode;
            if (items != null) {
                this.frames.addAll(items);
            }
            // Glide shows this placeholder in a cell until the thumbnail has loaded.
            imageOptions = new RequestOptions().placeholder(ResourceIds.defaultThumbnail);
        }

        /**
         * Holds the views of one grid cell; frame cells use the thumbnail, loading card and badge,
         * while swatch cells use the colour card and wheel icon.
         */
        class ItemHolder extends RecyclerView.ViewHolder {
            TextView badgeText;
            CardView colorSwatch;
            CardView loadingCard;
            private final ImageView thumbnail;
            private final ImageView checkIcon;

            ItemHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(ViewIds.itemThumbnail);
                this.colorSwatch = itemView.findViewById(ViewIds.colorCard);
                this.loadingCard = itemView.findViewById(ViewIds.loadingCard);
                this.badgeText = itemView.findViewById(ViewIds.badgeText);
                this.checkIcon = itemView.findViewById(ViewIds.colorWheelIcon);

                RelativeLayout container = itemView.findViewById(ViewIds.itemContainer);
                // Every cell's container receives the same square LayoutParams computed in
                // onCreateView.
                container.setLayoutParams(itemLayoutParams);
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(LayoutIds2.galleryItem, parent, false);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        /**
         * Marks the entry at pos as a local, downloaded frame with a visible badge, then rebinds
         * just that cell; a bad position is printed and ignored.
         */
        public void setFramePath(int pos, String pathToFrame) {
            try {
                StateHolder holder = (StateHolder) frames.get(pos);
                holder.setVisible(true);
                holder.setLabel(context.getString(StringIds.frameLabel));
                holder.setChecked(false);
                holder.setValue(pathToFrame);

                notifyItemChanged(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void bindHolder(ItemHolder holder, int position) {
            try {
                // In colour mode, a swatch is filled with the colour read from
                // thumbResIds[position], and only position 0 also shows the colour-wheel icon,
                // which opens the picker.
                if (colorMode) {
                    try {
                        int colorValue = swatchColor(BackgroundCatalog.thumbResIds[position]);
                        holder.colorSwatch.setCardBackgroundColor(colorValue);
                        // The icon is first made visible, then hidden again below for every
                        // position except 0.
                        holder.checkIcon.setVisibility(View.VISIBLE);
                        holder.thumbnail.setVisibility(View.INVISIBLE);
                        holder.loadingCard.setVisibility(View.GONE);
                        holder.badgeText.setVisibility(View.GONE);

                        if (position == 0) {
                            holder.checkIcon.setVisibility(View.VISIBLE);
                            holder.checkIcon.setImageResource(ResourceIds.ic_color_wheel);
                        } else {
                            holder.checkIcon.setVisibility(View.INVISIBLE);
                        }
                        holder.colorSwatch.setOnClickListener(view ->
                                onColorItemClicked(holder, view));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int locationPosition = holder.getAdapterPosition();
                    StateHolder data = (StateHolder) frames.get(locationPosition);
                    // A checked entry is still remote: its loading card stays shown, and the
                    // thumbnail is loaded from the label, which holds the URL.
                    if (data.isChecked()) {
                        holder.badgeText.setVisibility(View.GONE);
                        // Show loading Indicator
                        holder.loadingCard.setVisibility(View.VISIBLE);
                        // Getting Value
                        Object downloadUri = data.getLabel();
                        Glide.with(context).load(downloadUri).thumbnail(0.1f).apply(imageOptions).into(holder.thumbnail);
                    } else {
                        holder.badgeText.setVisibility(View.GONE);
                        // Hide loading Indicator
                        holder.loadingCard.setVisibility(View.GONE);
                        // Getting Value
                        Object assetUri = data.getValue();
                        Glide.with(context).load(assetUri).thumbnail(0.1f).apply(imageOptions).into(holder.thumbnail);

                        // visible is set by a finished download and cleared when that frame is
                        // tapped, so the badge marks downloads that have not been opened yet.
                        if (data.isVisible()) {
                            holder.badgeText.setVisibility(View.VISIBLE);
                        } else {
                            holder.badgeText.setVisibility(View.GONE);
                        }
                    }
                    // Enable Click
                    holder.thumbnail.setOnClickListener(view ->
                            onFrameClicked(holder, view));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The thumbs are pictures of one colour each (the sticker tabs show them): a swatch's
        // colour is the middle of its picture.
        private int swatchColor(int resId) {
            // The whole resource is decoded on each call; for a 100x60 picture the pixel at (50,
            // 30) is returned.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), resId);
            return thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        }

        private static void onColorPicked(int selectedColor) {
        }

        /**
         * Positive button of the picker: the chosen colour is sent to the listener, and premium is
         * set, so the next frame tap calls onSelectionCleared.
         */
        private void onColorChosen(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            try {
                if (listener != null) {
                    listener.setBackgroundColor(selectedColor);
                }
                FrameAssets.premium = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static void onColorCancelled(DialogInterface d, int which) {
        }

        /**
         * Position 0 opens a circular colour picker starting at white. Any other position sets
         * premium and applies that swatch's colour at once; the colour is read only if a listener
         * is set.
         */
        private void onColorItemClicked(ItemHolder holder, View view) {
            int clickedPos = holder.getAdapterPosition();
            if (clickedPos == 0) {    // Select color from palette
                try {
                    ColorPickerDialogBuilder.with(activity)
                            .setTitle("Choose color")
                            .initialColor(Color.WHITE)
                            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                            .density(12)
                            .setOnColorSelectedListener(GalleryAdapter::onColorPicked)
                            .setPositiveButton("ok", this::onColorChosen)
                            .setNegativeButton("cancel", GalleryAdapter::onColorCancelled)
                            .build()
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FrameAssets.premium = true;
                    if (listener != null) {
                        int hex = swatchColor(BackgroundCatalog.thumbResIds[clickedPos]);
                        listener.setBackgroundColor(hex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * If a colour is active (premium), it is cleared through onSelectionCleared before the
         * frame is handled. A checked entry starts its download; otherwise the badge is hidden and
         * the value is reported. For a bundled entry, the reported value is the resource id as
         * decimal text.
         */
        private void onFrameClicked(ItemHolder holder, View view) {
            int clickedPos = holder.getAdapterPosition();
            StateHolder holderData = (StateHolder) frames.get(clickedPos);

            if (FrameAssets.premium) {
                try {
                    if (listener != null) {
                        listener.onSelectionCleared();
                    }
                    FrameAssets.premium = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (holderData.isChecked()) {   // download it first
                    downloadFrame(clickedPos);
                } else {    // it exists
                    holderData.setVisible(false);
                    // Both position fields start at 0, so the first tap also rebinds position 0.
                    previousPosition = selectedPosition;
                    selectedPosition = clickedPos;
                    holder.badgeText.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onFrameChanged(holderData.getValue().toString());
                    }

                    notifyItemChanged(previousPosition);
                    notifyItemChanged(selectedPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // In colour mode, the count follows the thumbnail array, not frames, which is empty
            // there.
            if (colorMode) {
                return BackgroundCatalog.thumbResIds.length;
            }
            return frames.size();
        }
    }

    /**
     * Callbacks to the host. onFrameChanged gets a path, URL or resource-id text; setLoading
     * brackets each download. onSelectionCleared fires when a frame is tapped after a colour was
     * chosen, and setBackgroundColor gets an ARGB int.
     */
    public interface GalleryListener {
        void onFrameChanged(String pathToFrame);

        void setLoading(boolean loading);

        void onSelectionCleared();

        void setBackgroundColor(int color);
    }
}
