/*
 * Sets up a screen of one to eight image slots laid over a background image, each slot handling
 * touch, scaling, clicks and a filter effect. A static factory packs the layout id, slot count and
 * background settings into the fragment's arguments Bundle. onCreateView inflates that layout and
 * finds up to eight image views and spinners by id. It gives each slot a LayoutParams object, a
 * FrameTouchListener, a content description, an effect type and a click handler, then paints the
 * background preview. applyMargins rewrites the margins on those same LayoutParams objects for a
 * chosen layout mode and position, either on fresh objects before the views exist or on the
 * attached ones followed by requestLayout. The views, LayoutParams, spinners, slot count, replace
 * flag and background values are inherited fields from FrameEditorFragment, so this class and its
 * parent share that state.
 */
package frame.fragment;

import bottomContainer.FrameTouchListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ViewIds;

import androidx.core.content.ContextCompat;
import effects.FilterType;
import imaging.BitmapLoader;

/**
 * Фрагмент фрейма
 */
public class FrameFragment extends FrameEditorFragment {

    /**
     * Layout resource id that onCreateView inflates. It is set only from the "layout" argument.
     * When the arguments Bundle is null it keeps its current value, which is 0 on a freshly
     * constructed fragment. Inflating id 0 throws inside the try block, so onCreateView then
     * returns null.
     */
    private int layoutRes;

    /**
     * Packs all nine values into the fragment's arguments rather than into fields. The framework
     * recreates fragments through the no-argument constructor and restores the arguments Bundle,
     * so values stored here survive that recreation. onCreateView reads "tab" as the number of
     * frames, plus "isReplace" and "layout". The key strings here must match those reads exactly,
     * or the defaults (1, false, R.layout.default_frame) are used silently.
     */
    public static FrameFragment newFrameFragment(int layout, int tab, boolean isReplace, boolean isSquareBlurBitmapSet, int backgroundColor, String backgroundPathResource, int backgroundOfflineResource, int backgroundGradientResource, int margin) {
        // The fragment gets its configuration only through the arguments Bundle built below; no
        // field is set here. Of the nine keys, this class reads back only "tab", "isReplace" and
        // "layout". The background preview in onCreateView draws from inherited fields instead of
        // these Bundle entries.
        FrameFragment frame = new FrameFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layout", layout);
        // "tab" becomes the slot count. A value of 0 or 1 wires only slot 1 in onCreateView. A
        // value of 3 wires slots 1 to 3. A value above 8 wires all eight slots but matches none of
        // the cases in the per-count switch, so no method is called there.
        arguments.putInt("tab", tab);
        // When true, onCreateView skips the per-count switch entirely, while the slot wiring still
        // runs.
        arguments.putBoolean("isReplace", isReplace);
        arguments.putBoolean("isSquareBlurBitmapSet", isSquareBlurBitmapSet);
        arguments.putInt("backgroundColor", backgroundColor);
        // Bundle.putString accepts null, so a null path is stored as null and reads back as null.
        arguments.putString("backgroundPathResource", backgroundPathResource);
        arguments.putInt("backgroundOfflineResource", backgroundOfflineResource);
        arguments.putInt("backgroundGradientResource", backgroundGradientResource);
        arguments.putInt("margin", margin);
        // setArguments is called on the brand-new instance before it is handed out, which is when
        // the framework allows it; it rejects the call once the fragment's state has been saved.
        frame.setArguments(arguments);
        return frame;
    }

    /**
     * Writes the same nine keys with the same types as newFrameFragment, so a fragment from either
     * factory behaves the same in onCreateView. A key renamed in one factory and not the other
     * would change only the fragments built through that factory.
     */
    public static FrameFragment newFragmentInstance(int layout, int tab, boolean isReplace, boolean isSquareBlurBitmapSet, int backgroundColor, String backgroundPathResource, int backgroundOfflineResource, int backgroundGradientResource, int margin) {
        FrameFragment frame = new FrameFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layout", layout);
        arguments.putInt("tab", tab);
        arguments.putBoolean("isReplace", isReplace);
        arguments.putBoolean("isSquareBlurBitmapSet", isSquareBlurBitmapSet);
        arguments.putInt("backgroundColor", backgroundColor);
        arguments.putString("backgroundPathResource", backgroundPathResource);
        arguments.putInt("backgroundOfflineResource", backgroundOfflineResource);
        arguments.putInt("backgroundGradientResource", backgroundGradientResource);
        arguments.putInt("margin", margin);
        frame.setArguments(arguments);
        return frame;
    }

    /**
     * Sets left, top, right and bottom margins (the argument order of setMargins) on the
     * LayoutParams of every slot the mode covers, taking the values from a fixed table indexed by
     * framePosition. With clear true it first swaps in new MATCH_PARENT params and leaves the
     * views alone; onCreateView later attaches any params that are already non-null. With clear
     * false it edits the params already attached and calls requestLayout, so those params and
     * views must be non-null. A null layoutMode throws NullPointerException at the switch.
     */
    public void applyMargins(FrameAssets.FrameLayoutMode layoutMode, int framePosition, int margin, boolean clear) {
        // Each mode handles only the params and views for its own slot count. For example,
        // TWO_FRAMES touches slots 1 and 2 and leaves slots 3 to 8 unchanged. A mode with no case
        // here changes nothing.
        switch (layoutMode) {

            // One slot: only frameLayoutParams1 and frameView1 are used.
            case SINGLE_FRAMES: {
                if (clear) {
                    // The replacement object starts with zero margins and no RelativeLayout rules,
                    // so anything set on the old object is dropped. If a view is still attached to
                    // the old object, it keeps the old object until setLayoutParams runs again.
                    frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                // Every value is either margin or margin / 2, using integer division. With margin
                // 20, position 1 gives left 20, top 20, right 10, bottom 20. With margin 15 the
                // half becomes 7, so two touching half-margins add up to 14 rather than 15.
                switch (framePosition) {
                    // Positions 0 and 5 through 11 all give a uniform margin on every side; only
                    // positions 1 to 4 and 12 to 14 use a half side.
                    case 0:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        break;
                    case 1:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        break;
                    case 2:
                        frameLayoutParams1.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 3:
                        // Position 3 halves only the bottom edge: margin 20 gives 20, 20, 20, 10.
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        break;
                    case 4:
                        frameLayoutParams1.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 5:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        break;
                    case 6:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        break;
                    case 7:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        break;
                    case 8:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        break;
                    case 9:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        break;
                    case 10:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        break;
                    case 11:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        break;
                    case 12:
                        // Position 12 halves three sides and keeps the full margin only on the
                        // right: margin 20 gives 10, 10, 20, 10.
                        frameLayoutParams1.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        break;
                    case 13:
                        frameLayoutParams1.setMargins(margin, margin / 2, margin, margin / 2);
                        break;
                    case 14:
                        frameLayoutParams1.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        // Position 14 keeps the full left margin and halves the other three. A
                        // framePosition outside 0 to 14 matches no case: existing params keep
                        // their margins, and params just created by clear stay at zero.
                        break;

                }
                // Changing margins on an attached LayoutParams object does not start a layout pass
                // by itself. requestLayout makes the new margins take effect now rather than at
                // some later relayout. It is skipped for clear because the fresh params are not
                // attached to any view yet.
                if (!clear) {
                    frameView1.requestLayout();
                }
                break;
            }
            // Two slots: both params are rebuilt together, so the two slots always come from the
            // same row of the table.
            case TWO_FRAMES: {
                if (clear) {
                    frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                // Position 0 with margin 20 gives slot 1 (20, 20, 10, 20) and slot 2 (10, 20, 20,
                // 20). If the two slots sit side by side, the facing halves add up to one full
                // margin of 20 between them.
                switch (framePosition) {
                    case 0:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 1:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 2:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        // Positions 2 through 5 put 0 on one side of one slot. Here slot 2 gets no
                        // top margin: margin 20 gives (10, 0, 10, 10).
                        frameLayoutParams2.setMargins(margin / 2, 0, margin / 2, margin / 2);
                        break;
                    case 3:
                        // Position 3 mirrors position 2: slot 1 has a zero bottom margin and half
                        // margins on its other sides.
                        frameLayoutParams1.setMargins(margin / 2, margin / 2, margin / 2, 0);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 4:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        // Position 4 sets slot 2's left margin to 0; with margin 20 the values are
                        // (0, 10, 10, 10).
                        frameLayoutParams2.setMargins(0, margin / 2, margin / 2, margin / 2);
                        break;
                    case 5:
                        // Position 5 sets slot 1's right margin to 0; with margin 20 the values
                        // are (10, 10, 0, 10).
                        frameLayoutParams1.setMargins(margin / 2, margin / 2, 0, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 6:
                        // Positions 6 and 8 repeat position 1's values, and positions 7 and 9
                        // repeat position 0's values.
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 7:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 8:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 9:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 10:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin);
                        // Position 10 gives slot 1 full margins on every side and slot 2 half
                        // margins on every side.
                        frameLayoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        break;
                    case 11:
                        frameLayoutParams1.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 12:
                        frameLayoutParams1.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        break;
                    case 13:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 14:
                        frameLayoutParams1.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        break;
                }
                // Both views are needed when clear is false. In this class frameView2 is assigned
                // only in onCreateView, and only when the slot count is above 1.
                if (!clear) {
                    frameView1.requestLayout();
                    frameView2.requestLayout();
                }
                break;
            }

            // Three slots; this is the only mode whose table runs from 0 to 15, sixteen positions
            // instead of fifteen.
            case THREE_FRAMES: {
                if (clear) {
                    frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                switch (framePosition) {
                    case 0:
                        // Position 0 with margin 20 gives slot 1 (20, 20, 20, 10), slot 2 (20, 10,
                        // 10, 20) and slot 3 (10, 10, 20, 20). The slot 1 bottom half meets the
                        // top halves of the other two.
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 1:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 2:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 3:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 4:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 5:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        // Position 5 keeps full left and right margins on all three slots and
                        // halves only the edges between them vertically; slot 2 is halved top and
                        // bottom.
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 6:
                        frameLayoutParams1.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 7:
                        frameLayoutParams1.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 8:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 9:
                        frameLayoutParams1.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        break;
                    case 10:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 11:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 12:
                        frameLayoutParams1.setMargins(margin, margin / 2, margin / 2, margin);
                        // Positions 12, 13 and 14 give slot 2 half margins on all four sides.
                        frameLayoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        break;
                    case 13:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 14:
                        frameLayoutParams1.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        break;
                    case 15:
                        // Position 15 assigns exactly the same three margin sets as position 4.
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin);
                        break;
                }
                // All three views must be non-null here, which in this class holds only after
                // onCreateView ran with a slot count above 2.
                if (!clear) {
                    frameView1.requestLayout();
                    frameView2.requestLayout();
                    frameView3.requestLayout();
                }
                break;
            }
            // Four slots, positions 0 to 14.
            case FOUR_FRAMES: {
                if (clear) {
                    frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                switch (framePosition) {
                    case 0:
                        // Position 0 with margin 20 gives slot 1 (20, 20, 10, 10), slot 2 (10, 20,
                        // 20, 10), slot 3 (20, 10, 10, 20) and slot 4 (10, 10, 20, 20). Each
                        // slot's two halved sides face the other slots, and each full side faces
                        // the outside. Positions 7, 11 and 12 repeat these same values.
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 1:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 2:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 3:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 4:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 5:
                        // Position 5 keeps full left and right margins on all four slots and
                        // halves only top and bottom edges between them.
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 6:
                        // Position 6 keeps full top and bottom margins on all four slots and
                        // halves only left and right edges between them; position 14 repeats these
                        // values.
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 7:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 8:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 9:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 10:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 11:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 12:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 13:
                        // Position 13 staggers full and half top and bottom margins across the
                        // slots; slot 3 gets a half margin on three sides and a full margin at the
                        // bottom.
                        frameLayoutParams1.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin / 2);
                        break;
                    case 14:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin);
                        break;
                }
                // As in the other modes, the requestLayout calls expect frameView1 to frameView4
                // to exist. onCreateView assigns frameView4 only when the slot count is above 3.
                if (!clear) {
                    frameView1.requestLayout();
                    frameView2.requestLayout();
                    frameView3.requestLayout();
                    frameView4.requestLayout();
                }
                break;
            }

            // Five slots, positions 0 to 14.
            case FIVE_FRAMES: {
                if (clear) {
                    frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                switch (framePosition) {
                    case 0:
                        // Position 0 with margin 20 gives slot 1 (20, 20, 10, 10), slot 2 (10, 20,
                        // 20, 10), slot 3 (10, 10, 20, 10), slot 4 (10, 10, 20, 20) and slot 5
                        // (20, 10, 10, 20). Position 9 repeats these values.
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        break;
                    case 1:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        break;
                    case 2:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 3:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 4:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 5:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 6:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 7:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 8:
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 9:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        break;
                    case 10:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 11:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 12:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 13:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 14:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        // Position 14 gives slot 3 half margins on every side.
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin, margin, margin);
                        break;
                }
                // Five views are refreshed; frameView5 is assigned in onCreateView only when the
                // slot count is above 4.
                if (!clear) {
                    frameView1.requestLayout();
                    frameView2.requestLayout();
                    frameView3.requestLayout();
                    frameView4.requestLayout();
                    frameView5.requestLayout();
                }
                break;
            }

            // Six slots, positions 0 to 14.
            case SIX_FRAMES: {
                if (clear) {
                    frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                switch (framePosition) {
                    case 0:
                        // Position 0 with margin 20 gives 20 left and 20 top to slot 1. Slots 3
                        // and 4 are halved everywhere except a full right margin. Slot 6 takes
                        // full left and bottom margins.
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        break;
                    case 1:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 2:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 3:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 4:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 5:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 6:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 7:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 8:
                        // Position 8 gives the first four slots full left margins and the first
                        // three full right margins as well; slot 4 has a halved right side.
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 9:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 10:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 11:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 12:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 13:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        // In position 13, slot 6 is halved on three sides with a full bottom,
                        // while slot 4 has full right and bottom margins.
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        break;
                    case 14:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                }
                // Six views are refreshed; frameView6 is assigned in onCreateView only when the
                // slot count is above 5.
                if (!clear) {
                    frameView1.requestLayout();
                    frameView2.requestLayout();
                    frameView3.requestLayout();
                    frameView4.requestLayout();
                    frameView5.requestLayout();
                    frameView6.requestLayout();
                }
                break;
            }

            // Seven slots, positions 0 to 14.
            case SEVEN_FRAMES: {
                if (clear) {
                    frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                switch (framePosition) {
                    case 0:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        // In position 0, slot 4 is halved on all four sides. With margin 20 that
                        // is (10, 10, 10, 10).
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 1:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 2:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 3:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 4:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 5:
                        // Positions 5, 13 and 14 assign identical margins for all seven slots.
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 6:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 7:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 8:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 9:
                        // Position 9 gives slot 1 full left, top and right margins and slot 7 full
                        // left, right and bottom margins, halving the slots between them.
                        frameLayoutParams1.setMargins(margin, margin, margin, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin, margin / 2, margin, margin);
                        break;
                    case 10:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 11:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 12:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin, margin, margin);
                        break;
                    case 13:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 14:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                }
                // Seven views are refreshed; frameView7 is assigned in onCreateView only when the
                // slot count is above 6.
                if (!clear) {
                    frameView1.requestLayout();
                    frameView2.requestLayout();
                    frameView3.requestLayout();
                    frameView4.requestLayout();
                    frameView5.requestLayout();
                    frameView6.requestLayout();
                    frameView7.requestLayout();
                }
                break;
            }
            // Eight slots, positions 0 to 14.
            case EIGHT_FRAMES: {
                if (clear) {
                    frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    frameLayoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                switch (framePosition) {
                    case 0:
                        // Position 0 with margin 20 alternates between a full left with half right
                        // (slots 1, 3, 5 and 7) and a half left with full right (slots 2, 4, 6 and
                        // 8). Slots 1 and 2 get full tops, slots 7 and 8 get full bottoms, and the
                        // slots between have halves top and bottom.
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 1:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams4.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams6.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 2:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 3:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 4:
                        // Positions 4 and 8 assign identical margins, and positions 3 and 6 are
                        // also identical to each other.
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 5:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams7.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 6:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams5.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    // Case 7 has no body and no break, so position 7 falls through and runs the
                    // block labelled 10. An edit to this block changes both positions, and giving
                    // 7 different margins requires a block of its own.
                    case 7:
                    case 10:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 8:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 9:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 11:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams5.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 12:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams3.setMargins(margin / 2, margin, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 13:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                    case 14:
                        frameLayoutParams1.setMargins(margin, margin, margin / 2, margin / 2);
                        frameLayoutParams2.setMargins(margin / 2, margin, margin, margin / 2);
                        frameLayoutParams3.setMargins(margin / 2, margin / 2, margin, margin / 2);
                        frameLayoutParams4.setMargins(margin, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                        frameLayoutParams6.setMargins(margin, margin / 2, margin / 2, margin);
                        frameLayoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin);
                        frameLayoutParams8.setMargins(margin / 2, margin / 2, margin, margin);
                        break;
                }
                // All eight views are refreshed; frameView8 is assigned in onCreateView only when
                // the slot count is above 7.
                if (!clear) {
                    frameView1.requestLayout();
                    frameView2.requestLayout();
                    frameView3.requestLayout();
                    frameView4.requestLayout();
                    frameView5.requestLayout();
                    frameView6.requestLayout();
                    frameView7.requestLayout();
                    frameView8.requestLayout();
                }
                break;
            }
        }
    }

    /**
     * Runs the whole setup only when there is no saved instance state. Everything sits in one try
     * block, so any Exception is printed and the view built so far is returned. That view may be
     * only partly wired, or null if inflation itself failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null on every path that never reaches inflate, including the saved-state path. A
        // fragment whose onCreateView returns null has no view.
        View view = null;
        if (savedInstanceState == null) {
            try {
                // getArguments is null for an instance built with the plain constructor instead of
                // a factory. In that case the three fields below keep their previous values.
                Bundle bundle = this.getArguments();
                if (bundle != null) {
                    // Slot count that decides which of the blocks for slots 2 to 8 run, and which
                    // case of the later switch is chosen.
                    pendingIndex = bundle.getInt("tab", 1);

                    pendingFlag = bundle.getBoolean("isReplace", false);

                    layoutRes = bundle.getInt("layout", R.layout.default_frame);
                }

                // With attachToRoot false, the container only supplies layout parameters for the
                // root view; the fragment manager adds the returned view itself.
                view = inflater.inflate(layoutRes, container, false);

                // Same object as this, captured for the touch listeners and click lambdas below.
                FrameFragment that = FrameFragment.this;

                // Slot 1 is looked up unconditionally and has no null check. A layout without this
                // id throws at setLayoutParams, and the outer catch then returns a view with no
                // slots wired.
                this.frameView1 = view.findViewById(ViewIds.frameImage1);

                // Only spinner1 depends on the activity field. The spinners for slots 2 to 8 are
                // looked up whether or not activity is set.
                if (this.activity != null) {
                    this.spinner1 = view.findViewById(ViewIds.frameSpinner1);
                }

                // Params that applyMargins built earlier with clear set are reused here, so their
                // margins take effect. Otherwise slot 1 gets MATCH_PARENT with zero margins.
                if (this.frameLayoutParams1 == null) {
                    this.frameLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                // The view now holds the same object as frameLayoutParams1. That sharing is why
                // applyMargins with clear false can change the margins in place and only needs
                // requestLayout.
                this.frameView1.setLayoutParams(this.frameLayoutParams1);
                // Each slot gets its own listener and its own ScaleListener. The second argument
                // is the 1-based slot number, the same number the slot's click handler passes to
                // onBackgroundChanged.
                this.frameView1.setOnTouchListener(new FrameTouchListener(this.frameMode, 1, this, new ScaleListener(), that));
                this.frameView1.setContentDescription("image 1");
                if (bundle != null) {
                    // The cast runs on whatever is stored under this key. A stored Serializable of
                    // another type throws ClassCastException, which the outer catch prints,
                    // leaving the remaining slots unwired.
                    FilterType.EffectType effectType = (FilterType.EffectType) bundle.getSerializable("frame_1_filter_type");
                    // A missing key, or a Bundle entry set to null, falls back to the Normal
                    // effect.
                    if (effectType == null) {
                        effectType = FilterType.EffectType.Normal;
                    }
                    // initialize runs only when arguments exist, so with a null Bundle this view
                    // is never initialized here.
                    this.frameView1.initialize(this.activity, effectType);
                }
                // A click on slot 1 goes through onImage1Click, which passes slot number 1.
                this.frameView1.setOnClickListener(view1 -> that.onImage1Click(view1));

                // Slot 2 exists only for counts of 2 or more. With a count of 3, the blocks for
                // slots 2 and 3 run, and the fields for slots 4 to 8 keep whatever values they
                // already had.
                if (this.pendingIndex > 1) {
                    this.frameView2 = view.findViewById(ViewIds.frameImage2);

                    // The spinner is assigned even when the image view turns out to be missing, so
                    // it can end up null without any error.
                    this.spinner2 = view.findViewById(ViewIds.frameSpinner2);
                    // A layout without a second image view skips its setup silently instead of
                    // failing, unlike slot 1.
                    if (this.frameView2 != null) {
                        if (this.frameLayoutParams2 == null) {
                            this.frameLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        this.frameView2.setLayoutParams(this.frameLayoutParams2);
                        this.frameView2.setOnTouchListener(new FrameTouchListener(this.frameMode, 2, this, new ScaleListener(), that));
                        this.frameView2.setContentDescription("image 2");
                        if (bundle != null) {
                            // Effect keys follow the pattern frame_N_filter_type, with N matching
                            // the slot number used for the listener and the click handler.
                            FilterType.EffectType effectType = (FilterType.EffectType) bundle.getSerializable("frame_2_filter_type");
                            if (effectType == null) {
                                effectType = FilterType.EffectType.Normal;
                            }
                            this.frameView2.initialize(this.activity, effectType);
                        }
                        this.frameView2.setOnClickListener(view1 -> that.onImage2Click(view1));
                    }
                }

                // Slot 3 is set up only for counts of 3 or more, in the same steps as slot 2.
                if (this.pendingIndex > 2) {
                    this.frameView3 = view.findViewById(ViewIds.frameImage3);

                    this.spinner3 = view.findViewById(ViewIds.frameSpinner3);
                    if (this.frameView3 != null) {
                        if (this.frameLayoutParams3 == null) {
                            this.frameLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        this.frameView3.setLayoutParams(this.frameLayoutParams3);
                        // Slot number 3 here must stay in step with onImage3Click and the
                        // "frame_3_filter_type" key.
                        this.frameView3.setOnTouchListener(new FrameTouchListener(this.frameMode, 3, this, new ScaleListener(), that));
                        this.frameView3.setContentDescription("image 3");
                        if (bundle != null) {
                            FilterType.EffectType effectType = (FilterType.EffectType) bundle.getSerializable("frame_3_filter_type");
                            if (effectType == null) {
                                effectType = FilterType.EffectType.Normal;
                            }
                            this.frameView3.initialize(this.activity, effectType);
                        }
                        this.frameView3.setOnClickListener(view1 -> that.onImage3Click(view1));
                    }
                }

                // Slot 4 is set up only for counts of 4 or more.
                if (this.pendingIndex > 3) {
                    this.frameView4 = view.findViewById(ViewIds.frameImage4);

                    this.spinner4 = view.findViewById(ViewIds.frameSpinner4);
                    if (this.frameView4 != null) {
                        if (this.frameLayoutParams4 == null) {
                            this.frameLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        this.frameView4.setLayoutParams(this.frameLayoutParams4);
                        this.frameView4.setOnTouchListener(new FrameTouchListener(this.frameMode, 4, this, new ScaleListener(), that));
                        this.frameView4.setContentDescription("image 4");
                        if (bundle != null) {
                            FilterType.EffectType effectType = (FilterType.EffectType) bundle.getSerializable("frame_4_filter_type");
                            if (effectType == null) {
                                effectType = FilterType.EffectType.Normal;
                            }
                            this.frameView4.initialize(this.activity, effectType);
                        }
                        this.frameView4.setOnClickListener(view1 -> that.onImage4Click(view1));
                    }
                }

                // Slot 5 is set up only for counts of 5 or more. Its params may already carry
                // margins from an earlier applyMargins call with clear set.
                if (this.pendingIndex > 4) {
                    this.frameView5 = view.findViewById(ViewIds.frameImage5);

                    this.spinner5 = view.findViewById(ViewIds.frameSpinner5);

                    if (this.frameView5 != null) {
                        if (this.frameLayoutParams5 == null) {
                            this.frameLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        this.frameView5.setLayoutParams(this.frameLayoutParams5);
                        this.frameView5.setOnTouchListener(new FrameTouchListener(this.frameMode, 5, this, new ScaleListener(), that));
                        this.frameView5.setContentDescription("image 5");
                        if (bundle != null) {
                            FilterType.EffectType effectType = (FilterType.EffectType) bundle.getSerializable("frame_5_filter_type");
                            if (effectType == null) {
                                effectType = FilterType.EffectType.Normal;
                            }
                            this.frameView5.initialize(this.activity, effectType);
                        }
                        this.frameView5.setOnClickListener(view1 -> that.onImage5Click(view1));
                    }
                }

                // Slot 6 is set up only for counts of 6 or more.
                if (this.pendingIndex > 5) {
                    this.frameView6 = view.findViewById(ViewIds.frameImage6);

                    this.spinner6 = view.findViewById(ViewIds.frameSpinner6);
                    if (this.frameView6 != null) {
                        if (this.frameLayoutParams6 == null) {
                            this.frameLayoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        this.frameView6.setLayoutParams(this.frameLayoutParams6);
                        this.frameView6.setOnTouchListener(new FrameTouchListener(this.frameMode, 6, this, new ScaleListener(), that));
                        this.frameView6.setContentDescription("image 6");
                        if (bundle != null) {
                            FilterType.EffectType effectType = (FilterType.EffectType) bundle.getSerializable("frame_6_filter_type");
                            if (effectType == null) {
                                effectType = FilterType.EffectType.Normal;
                            }
                            this.frameView6.initialize(this.activity, effectType);
                        }
                        this.frameView6.setOnClickListener(view1 -> that.onImage6Click(view1));
                    }
                }

                // Slot 7 is set up only for counts of 7 or more.
                if (this.pendingIndex > 6) {
                    this.frameView7 = view.findViewById(ViewIds.frameImage7);
                    this.spinner7 = view.findViewById(ViewIds.frameSpinner7);
                    if (this.frameView7 != null) {
                        if (this.frameLayoutParams7 == null) {
                            this.frameLayoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        this.frameView7.setLayoutParams(this.frameLayoutParams7);
                        this.frameView7.setOnTouchListener(new FrameTouchListener(this.frameMode, 7, this, new ScaleListener(), that));
                        this.frameView7.setContentDescription("image 7");
                        if (bundle != null) {
                            FilterType.EffectType effectType = (FilterType.EffectType) bundle.getSerializable("frame_7_filter_type");
                            if (effectType == null) {
                                effectType = FilterType.EffectType.Normal;
                            }
                            this.frameView7.initialize(this.activity, effectType);
                        }
                        this.frameView7.setOnClickListener(view1 -> that.onImage7Click(view1));
                    }
                }

                // Slot 8, the last, is set up only for counts of 8 or more. A count above 8 still
                // wires only these eight slots.
                if (this.pendingIndex > 7) {
                    this.frameView8 = view.findViewById(ViewIds.frameImage8);

                    this.spinner8 = view.findViewById(ViewIds.frameSpinner8);
                    if (this.frameView8 != null) {
                        if (this.frameLayoutParams8 == null) {
                            this.frameLayoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        this.frameView8.setLayoutParams(this.frameLayoutParams8);
                        this.frameView8.setOnTouchListener(new FrameTouchListener(this.frameMode, 8, this, new ScaleListener(), that));
                        this.frameView8.setContentDescription("image 8");
                        if (bundle != null) {
                            FilterType.EffectType effectType = (FilterType.EffectType) bundle.getSerializable("frame_8_filter_type");
                            if (effectType == null) {
                                effectType = FilterType.EffectType.Normal;
                            }
                            this.frameView8.initialize(this.activity, effectType);
                        }
                        this.frameView8.setOnClickListener(view1 -> that.onImage8Click(view1));
                    }
                }

                // When isReplace is true this whole switch is skipped. Otherwise each count from 1
                // to 8 calls exactly one inherited method, and a count of 0 or above 8 calls none.
                if (!pendingFlag) {
                    // сделать доступными только нужные images

                    switch (pendingIndex) {
                        case 1:
                            hideSpinnersOnly();
                            break;
                        case 2:
                            hideSpinners();
                            break;
                        case 3:
                            hideFrames();
                            break;
                        case 4:
                            refreshFrames();
                            break;
                        case 5:
                            refreshPreview();
                            break;
                        case 6:
                            clearSpinners();
                            break;
                        case 7:
                            clearFrames();
                            break;
                        case 8:
                            resetAll();
                            break;
                    }
                }

                // The field named container is assigned here; it is distinct from the container
                // parameter that was passed to inflate above.
                this.container = view.findViewById(ViewIds.frameContainer);

                // If the layout has no view with this id, the first use below throws and the outer
                // catch ends setup.
                this.previewImage = view.findViewById(ViewIds.backgroundImage);

                // The background sources are tried in a fixed order: square blur, then color, then
                // file path, then offline resource, then gradient resource; the first match wins.
                // The color and resource fields use -1 to mean not set. Opaque white is also -1 as
                // an ARGB int, so that color takes the not-set path.
                if (squareBlur) {
                    this.onSpinnerStop();
                } else if (backgroundColor != -1) {
                    // Sets the view's background rather than its image, so any image source given
                    // in the layout still draws on top.
                    this.previewImage.setBackgroundColor(this.backgroundColor);
                } else if (this.backgroundPath != null && backgroundPath.length() > 10) {
                    try {
                        this.previewImage.setImageBitmap(BitmapLoader.loadFromPath(this.backgroundPath));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        BitmapLoader.maxSize = 256;
                        try {
                            this.previewImage.setImageBitmap(BitmapLoader.loadFromPath(this.backgroundPath));
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached after success and after every failure above, since all of them are
                    // caught. This static value is shared by every BitmapLoader caller, and it is
                    // set to 512 whatever it held before this branch.
                    BitmapLoader.maxSize = 512;
                } else if (this.backgroundOfflineRes != -1) {
                    try {
                        // Uses the context of the inflated slot 1 view, so this load does not
                        // depend on the activity field. It has the same single retry at 256 as the
                        // path branch.
                        this.previewImage.setImageBitmap(BitmapLoader.loadFromResource(this.frameView1.getContext(), this.backgroundOfflineRes));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        BitmapLoader.maxSize = 256;
                        try {
                            this.previewImage.setImageBitmap(BitmapLoader.loadFromResource(this.frameView1.getContext(), this.backgroundOfflineRes));
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same reset as in the path branch: maxSize is set to 512 after this branch
                    // whether or not the load succeeded.
                    BitmapLoader.maxSize = 512;
                } else if (this.backgroundGradientRes != -1) {
                    try {
                        Context ctx = this.frameView1.getContext();
                        // getDrawable can return null, and a null drawable is skipped, leaving the
                        // preview unchanged. This branch has no retry at a smaller size. An
                        // OutOfMemoryError is an Error rather than an Exception, so neither this
                        // catch nor the outer one stops it.
                        Drawable gradientDrawable = ContextCompat.getDrawable(ctx, this.backgroundGradientRes);
                        if (gradientDrawable != null) {
                            Bitmap bitmap = BitmapLoader.toBitmap(gradientDrawable);
                            this.previewImage.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Requests a redraw of the preview. If no background branch matched, the view
                // shows whatever the layout gave it.
                previewImage.invalidate();
            } catch (Exception e) {
                // Every Exception from inflation or setup is printed here, and control falls
                // through to return the partly built view, or null.
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * Handles clicks on slot 1 by passing slot number 1 to the inherited onBackgroundChanged. The
     * clicked View does not take part in choosing the slot.
     */
    private void onImage1Click(View view) {
        onBackgroundChanged(1);
    }

    /**
     * Handles clicks on slot 2; it is registered only when the slot count is above 1 and the
     * layout contains a second image view.
     */
    private void onImage2Click(View view) {
        onBackgroundChanged(2);
    }

    /**
     * Handles clicks on slot 3, passing 3 to onBackgroundChanged, the same number the slot's touch
     * listener receives.
     */
    private void onImage3Click(View view) {
        onBackgroundChanged(3);
    }

    /**
     * Handles clicks on slot 4, passing 4; it is registered only for counts of 4 or more.
     */
    private void onImage4Click(View view) {
        onBackgroundChanged(4);
    }

    /**
     * Handles clicks on slot 5, passing 5; it is registered only for counts of 5 or more.
     */
    private void onImage5Click(View view) {
        onBackgroundChanged(5);
    }

    /**
     * Handles clicks on slot 6, passing 6; it is registered only for counts of 6 or more.
     */
    private void onImage6Click(View view) {
        onBackgroundChanged(6);
    }

    /**
     * Handles clicks on slot 7, passing 7; it is registered only for counts of 7 or more.
     */
    private void onImage7Click(View view) {
        onBackgroundChanged(7);
    }

    /**
     * Handles clicks on slot 8, the highest slot number passed to onBackgroundChanged; it is
     * registered only for counts of 8 or more.
     */
    private void onImage8Click(View view) {
        onBackgroundChanged(8);
    }
}
