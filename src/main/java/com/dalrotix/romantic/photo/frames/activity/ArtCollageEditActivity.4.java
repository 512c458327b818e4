package com.dalrotix.romantic.photo.frames.activity;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.StringCallback;
import app.stickers.ChosenStickersFragment;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;
import bottomContainer.ItemClickListener;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import galleryPath2.BaseActivity;
import java.util.ArrayList;
import java.util.HashMap;
import recyclerView.ContextEntry;
import recyclerView.FilterAdapter;

/**
 * Besides its many listener roles, this activity places up to four photo cells (frameLayout1,
 * frameContainer, bottomFrame, fourthFrame) according to frameMode and a template position.
 */
public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener, EditTextBackEvent.BackEventListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener, ResourceAdapter.OnResourceSelectedListener, View.OnTouchListener, StringCallback, FrameActionListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ActionListener, ChosenStickersFragment.ExportListener, ItemClickListener {
    /**
     * Decides which switch in applyFrameMargins runs. Only SINGLE_FRAMES, TWO_FRAMES, THREE_FRAMES
     * and FOUR_FRAMES have branches; any other value, including null, leaves every cell as it was.
     */
    private FrameAssets.FrameLayoutMode frameMode;
    private ArrayList pathList;
    /**
     * First cell. Every template in every mode sets its layout params.
     */
    private FrameLayout frameLayout1;
    /**
     * Second cell. Placed only in the two-, three- and four-frame modes; the single-frame branch
     * never touches it.
     */
    private FrameLayout frameContainer;
    /**
     * Third cell. Placed only in the three- and four-frame modes.
     */
    private FrameLayout bottomFrame;
    /**
     * Fourth cell. Placed only in the four-frame mode.
     */
    private FrameLayout fourthFrame;
    private ContextEntry contextEntry;
    private HashMap fileNameMap;
    private ConstraintLayout constraintLayout;
    private Bitmap cachedBitmap;

    // Margins are given in a 600-unit design width and scaled to the screen width.
    private void applyFrameMargins(int position) {
        // Any exception inside a case, for example from a cell view that is still null, ends the
        // whole method. Cells already given new params keep them, and later cells in the same case
        // keep their old params, so a layout can end up half applied.
        try {
            // Every margin below is written as n * screenWidth / 600. The multiply comes before
            // the integer division so the fraction survives until the end: at 1080 px, 36 * 1080 /
            // 600 = 38880 / 600 = 64 (64.8, truncated). Dividing first would give 1080 / 600 = 1,
            // and every margin would equal its bare design number in pixels. The largest factor is
            // 378, so the int product stays far below overflow for any real screen width.
            int screenWidth  = getResources().getDisplayMetrics().widthPixels;
            // The mode is read once, so every branch test below sees the same value within one
            // call.
            FrameAssets.FrameLayoutMode currentMode =frameMode;
           

            // Top and bottom margins are also scaled by screen width, not height. The rectangles
            // noted on the cases below are in design units: x runs from the left margin to 600
            // minus the right margin, and y from the top margin to 600 minus the bottom margin.
            if (currentMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
               
                // A position with no case here leaves frameLayout1 with the params it already had.
                switch (position) {
                    // In design units, x 36–564 and y 59–541 (528 by 482). At 1080 px width, 59
                    // becomes 59 * 1080 / 600 = 106.
                    case 0: {
                       

                        int sideMargin = 36 * screenWidth / 600;
                        int topMargin = 59 * screenWidth / 600;
                        int bottomMargin = 36 * screenWidth / 600;
                        int rightMargin = 59 * screenWidth / 600;

                        // A fresh params object replaces the cell's previous one, so any
                        // RelativeLayout rules or earlier margins on the old params are dropped.
                        // MATCH_PARENT with margins sizes the cell as the parent minus the four
                        // margins.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        // setMargins takes left, top, right, bottom. The value called bottomMargin
                        // therefore fills the right slot and rightMargin fills the bottom slot, so
                        // the effective margins are 36 left, 59 top, 36 right, 59 bottom.
                        params.setMargins(sideMargin, topMargin,bottomMargin, rightMargin );
                        // Assigning new params makes the view lay out again with these margins.
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                        // Effective margins are 36 left, 68 top, 36 right, 68 bottom, giving x
                        // 36–564 and y 68–532 (528 by 464).
                        case 1: {
                       

                        int sideMargin = 36 * screenWidth / 600;
                        int topMargin = 68 * screenWidth / 600;
                        int bottomMargin = 36 * screenWidth / 600;
                        int rightMargin = 68 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        // Same slot order as in case 0: bottomMargin lands on the right and
                        // rightMargin on the bottom.
                        params.setMargins(sideMargin, topMargin,bottomMargin, rightMargin );
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // Three positions share an even 36-unit inset, giving a 528 by 528 cell.
                    case 12:
                    case 2: 
                    case 17: {   

                        // At 1080 px this is 36 * 1080 / 600 = 64 px on every side.
                        int padding = 36 * screenWidth / 600;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // Narrower cell: x 77–524 (447 wide) and y 36–564 (528 tall). Left and right
                    // differ by one unit, so the cell is not exactly centred.
                    case 3: {
                       

                        int left = 77 * screenWidth / 600;
                        int right = 76 * screenWidth / 600;
                        int top = 36 * screenWidth / 600;
                        int bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // Wide, short cell: x 36–564 and y 116–484 (528 by 368).
                    case 4: {
                        

                        int horizontalMargin = 36 * screenWidth / 600;  // Equal left + right
                        int topMargin = 116 * screenWidth / 600;
                        int bottomMargin = 116 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(horizontalMargin, topMargin, horizontalMargin, bottomMargin);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 36–564 and y 90–510 (528 by 420), centred vertically.
                    case 5: {
                       

                        int left = 36 * screenWidth / 600;
                        int top = 90 * screenWidth / 600;
                        int right = 36 * screenWidth / 600;
                        int bottom = 90 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // An even 35-unit inset gives 530 by 530. This is one unit thinner than the
                    // 36-unit inset used by positions 2, 12 and 17.
                    case 6: {
                      
                        

                        int padding = 35 * screenWidth / 600; // even margin
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                       
                        break;
                    }
                    // These six positions fall through to one body with the same 35-unit inset as
                    // position 6 (530 by 530).
                    case 9: 
                    case 7:
                    case 33: 
                    case 34: 

                    case 10: 
                    case 23: {
                        
                        

                        int padding = 35 * screenWidth / 600; // even margin
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // Left and right are 36, but top and bottom are 35, giving 528 by 530.
                    case 24: 
                    {
                        
                        

                        int padding = 36 * screenWidth / 600; // even margin
                         int topMargin = 35 * screenWidth / 600;
                    int bottomMargin = 35 * screenWidth / 600;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, topMargin, padding, bottomMargin);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 46–554 (530 by 508).
                    case 25: {

                        int left = 35 * screenWidth / 600;
                        int top = 46 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 46 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);

                        break;
                    }
                    // x 51–547 and y 35–565 (496 by 530). The right margin is two units larger
                    // than the left.
                    case 26: {

                        int left = 51 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 53 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);

                        break;
                    }
                    // x 36–564 and y 91–509 (528 by 418).
                    case 11: {
                        
                        

                        int padding = 36 * screenWidth / 600; // even margin
                         int topMargin = 91 * screenWidth / 600;
                    int bottomMargin = 91 * screenWidth / 600;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, topMargin, padding, bottomMargin);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 65–535 and y 36–564 (470 by 528).
                    case 15: {
                       
                        

                        int left = 65 * screenWidth / 600;
                        int right = 65 * screenWidth / 600;
                        int top = 36 * screenWidth / 600;
                        int bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 36–564 and y 49–551 (528 by 502).
                    case 18: {
                       
                        

                        int padding = 36 * screenWidth / 600; // even margin
                         int topMargin = 49 * screenWidth / 600;
                    int bottomMargin = 49 * screenWidth / 600;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, topMargin, padding, bottomMargin);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 78–522 and y 36–564 (444 by 528).
                    case 16: {
                       
                        int left = 78 * screenWidth / 600;
                        int top = 36 * screenWidth / 600;
                        int right = 78 * screenWidth / 600;
                        int bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 43–557 and y 36–564 (514 by 528).
                    case 19: {
                       
                        int left = 43 * screenWidth / 600;
                        int top = 36 * screenWidth / 600;
                        int right = 43 * screenWidth / 600;
                        int bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 66–534 (530 by 468).
                    case 20: {
                       

                        int left = 35 * screenWidth / 600;
                        int top = 66 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 66 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 98–502 (530 by 404).
                    case 21: {
                       

                        int left = 35 * screenWidth / 600;
                        int top = 98 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 98 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 124–476 (530 by 352). This is the shortest single cell here.
                    case 22: {
                       
                        int left = 35 * screenWidth / 600;
                        int top = 124 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 124 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                  // x 36–564 and y 83–523 (528 by 440). The top margin is 6 units larger than the
                  // bottom, so the cell sits slightly low.
                  case 13: {
                        

                       int left = 36 * screenWidth / 600;
                        int top = 83 * screenWidth / 600;
                        int right = 36 * screenWidth / 600;
                        int bottom = 77 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 80–517 (530 by 437). Here the bottom margin is 3 units larger
                    // than the top.
                    case 14: {

                        int left = 35 * screenWidth / 600;
                        int top = 80 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 83 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);

                        break;
                    }
                    // These six positions share the 35-unit even inset (530 by 530).
                    case 27: 
                    case 29: 
                    case 30: 
                    case 35: 
                    case 39: 
                    case 40: {
                       
                        

                        int padding = 35 * screenWidth / 600; // even margin
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // x 122–478 and y 35–565 (356 by 530). This is the narrowest single cell here.
                    case 28: {

                        int left = 122 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 122 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // x 35–565 and y 45–555 (530 by 510).
                    case 31: {

                        int left = 35 * screenWidth / 600;
                        int top = 45 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 45 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // Same 35-unit even inset as position 6 and the grouped positions.
                    case 36: {
                       
                        

                        int padding = 35 * screenWidth / 600; // even margin
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // Effective margins, in left, top, right, bottom order, are 36, 67, 36, 66,
                    // giving x 36–564 and y 67–534 (528 by 467).
                    case 8: {
                    
                        

                        int sideMargin = 36 * screenWidth / 600;
                        int topMargin = 67 * screenWidth / 600;
                        int bottomMargin = 36 * screenWidth / 600;
                        int rightMargin = 66 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        // As in cases 0 and 1, bottomMargin fills the right slot and rightMargin
                        // fills the bottom slot.
                        params.setMargins(sideMargin, topMargin,bottomMargin, rightMargin );
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 37–565 (530 by 528). Only the top margin differs from the
                    // even 35 inset.
                    case 41: {
                        
                        

                        int left = 35 * screenWidth / 600;
                        int top = 37 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // x 70–530 and y 35–565 (460 by 530).
                    case 38: {
                       
                        

                        int left = 70 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 70 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // x 82–515 and y 35–565 (433 by 530). The right margin is 3 units larger than
                    // the left.
                    case 32: {
                        
                        

                        int left = 82 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 85 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams fillContainerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        fillContainerParams.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(fillContainerParams);
                        break;

                    }
                    // x 35–565 and y 42–558 (530 by 516).
                    case 37: {
                      
                        int left = 35 * screenWidth / 600;
                        int top = 42 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 42 * screenWidth / 600;

                        RelativeLayout.LayoutParams fillContainerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        fillContainerParams.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(fillContainerParams);
                        break;

                    }
                    // x 35–565 and y 54–546 (530 by 492).
                    case 42: {
                       
                        
                        int left = 35 * screenWidth / 600;
                        int top = 54 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 54 * screenWidth / 600;

                        RelativeLayout.LayoutParams fillContainerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        fillContainerParams.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(fillContainerParams);
                        break;

                    }

                    // x 61–540 and y 35–565 (479 by 530).
                    case 43: {
                        
                        

                        int left = 61 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 60 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams fillContainerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        fillContainerParams.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(fillContainerParams);
                        break;

                    }
                }

             } else if (currentMode == FrameAssets.FrameLayoutMode.TWO_FRAMES){
               

                // The two-frame templates place frameLayout1 and frameContainer only. bottomFrame
                // and fourthFrame keep whatever params they had. A position with no case changes
                // neither cell.
                switch (position) {
                    // Cell one is x 36–313, y 36–296. Cell two is x 295–564, y 310–564. Their x
                    // ranges overlap, but a 14-unit vertical gap keeps them apart.
                    case 0: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 287 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 295 * screenWidth / 600;
                        int topLayout2_top = 310 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);
                        break;
                    }


                    // Cell one is at the top right (x 256–564, y 36–316). Cell two is at the
                    // bottom left (x 36–294, y 297–564). The two share the region x 256–294, y
                    // 297–316, so one covers part of the other.
                    case 1: {
                        int topLayout1_left = 256 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 36 * screenWidth / 600;
                        int topLayout1_bottom = 284 * screenWidth / 600;

                        int topLayout2_left = 36 * screenWidth / 600;
                        int topLayout2_top = 297 * screenWidth / 600;
                        int topLayout2_right = 306 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);
                        break;
                    }


                    // Cell one is x 36–351, y 36–352. Cell two is x 302–564, y 302–564. They share
                    // a corner region of about 49 by 50 units.
                    case 2: {
                      
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 249 * screenWidth / 600;
                        int topLayout1_bottom = 248 * screenWidth / 600;

                        int topLayout2_left = 302 * screenWidth / 600;
                        int topLayout2_top = 302 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 35–320, y 35–327. Cell two is x 292–565, y 286–565. They
                    // overlap in x 292–320, y 286–327.
                    case 3: {
                        
                        int topLayout1_left = 35 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 280 * screenWidth / 600;
                        int topLayout1_bottom = 273 * screenWidth / 600;

                        int topLayout2_left = 292 * screenWidth / 600;
                        int topLayout2_top = 286 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Tall cells side by side. Cell one is x 35–278, y 35–507. Cell two is x
                    // 309–565, y 93–565. They are separated by a 31-unit horizontal gap and offset
                    // vertically by 58 units.
                    case 4: {
                        int topLayout1_left = 35 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 322 * screenWidth / 600;
                        int topLayout1_bottom = 93 * screenWidth / 600;

                        int topLayout2_left = 309 * screenWidth / 600;
                        int topLayout2_top = 93 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–295, y 36–360. Cell two is x 310–564, y 244–564. There is a
                    // 15-unit horizontal gap, and their y ranges overlap.
                    case 5: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth /  600;
                        int topLayout1_right = 305 * screenWidth /600;
                        int topLayout1_bottom = 240 * screenWidth /600;

                        int topLayout2_left = 310 * screenWidth / 600;
                        int topLayout2_top = 244 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–360, y 36–360. Cell two is x 288–564, y 286–564. They share
                    // a 72 by 74 region, the largest overlap among the two-frame templates.
                    case 6: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 240 * screenWidth / 600;
                        int topLayout1_bottom = 240 * screenWidth / 600;

                        int topLayout2_left = 288 * screenWidth / 600;
                        int topLayout2_top = 286 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Stacked cells, both x 156–444 and centred (156 on each side). Cell one is y
                    // 36–295 and cell two is y 305–564, with a 10-unit gap between them.
                    case 7: {
                        int topLayout1_left = 156 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth /  600;
                        int topLayout1_right = 156 * screenWidth /600;
                        int topLayout1_bottom = 305 * screenWidth / 600;

                        int topLayout2_left = 156 * screenWidth / 600;
                        int topLayout2_top = 305 * screenWidth / 600;
                        int topLayout2_right = 156 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 35–323, y 35–322. Cell two is x 303–565, y 303–565. They
                    // overlap in x 303–323, y 303–322.
                    case 8: {
                        int topLayout1_left = 35 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 277 * screenWidth / 600;
                        int topLayout1_bottom = 278 * screenWidth /  600;

                        int topLayout2_left = 303 * screenWidth / 600;
                        int topLayout2_top = 303 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }
                    // Close to position 5. Cell one is x 36–295, y 36–360. Cell two is x 307–564,
                    // y 242–564, leaving a 12-unit horizontal gap.
                    case 9: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 305 * screenWidth / 600;
                        int topLayout1_bottom = 240 * screenWidth / 600;

                        int topLayout2_left = 307 * screenWidth / 600;
                        int topLayout2_top = 242 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–314, y 36–313. Cell two is x 287–564, y 290–564. They
                    // overlap in x 287–314, y 290–313.
                    case 10: {
                        int topLayout1_left = 36 * screenWidth / 600 ;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 286 * screenWidth / 600;
                        int topLayout1_bottom = 287 * screenWidth / 600;

                        int topLayout2_left = 287 * screenWidth / 600;
                        int topLayout2_top = 290 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one's right and bottom (239, 309) equal cell two's left and top. This
                    // gives x 36–361, y 36–291 and x 239–564, y 309–564, with an 18-unit vertical
                    // gap.
                    case 11: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 239 * screenWidth / 600;
                        int topLayout1_bottom = 309 * screenWidth / 600;

                        int topLayout2_left = 239 * screenWidth / 600;
                        int topLayout2_top = 309 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–311, y 36–326. Cell two is x 296–564, y 281–564. They
                    // overlap in x 296–311, y 281–326.
                    case 12: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 289 * screenWidth / 600;
                        int topLayout1_bottom = 274 * screenWidth / 600;

                        int topLayout2_left = 296 * screenWidth / 600;
                        int topLayout2_top = 281 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is at the top right (x 303–565, y 35–390). Cell two is at the
                    // bottom left (x 35–298, y 210–565). A 5-unit horizontal gap separates them.
                    case 13: {
                        int topLayout1_left = 303 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 35 * screenWidth / 600;
                        int topLayout1_bottom = 210 * screenWidth / 600;

                        int topLayout2_left = 35 * screenWidth / 600;
                        int topLayout2_top = 210 * screenWidth / 600;
                        int topLayout2_right = 302 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–296, y 36–296. Cell two is x 298–564, y 298–564. They are
                    // diagonal squares with a 2-unit gap.
                    case 14: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 304 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 298 * screenWidth / 600;
                        int topLayout2_top = 298 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one's right and bottom (307, 247) equal cell two's left and top. This
                    // gives x 35–293, y 35–353 and x 307–565, y 247–565, with a 14-unit horizontal
                    // gap.
                    case 15: {
                        int topLayout1_left = 35 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 307 * screenWidth / 600;
                        int topLayout1_bottom = 247 * screenWidth / 600;

                        int topLayout2_left = 307 * screenWidth / 600;
                        int topLayout2_top = 247 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–290, y 36–338. Cell two is x 308–564, y 261–564, leaving an
                    // 18-unit horizontal gap.
                    case 16: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 310 * screenWidth / 600;
                        int topLayout1_bottom = 262 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth / 600;
                        int topLayout2_top = 261 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one's right and bottom (273, 274) equal cell two's left and top. This
                    // gives x 36–327, y 36–326 and x 273–564, y 274–564, which share a 54 by 52
                    // region.
                    case 17: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 273 * screenWidth / 600;
                        int topLayout1_bottom = 274 * screenWidth / 600;

                        int topLayout2_left = 273 * screenWidth / 600;
                        int topLayout2_top = 274 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–312, y 36–298. Cell two is x 290–564, y 304–564, leaving a
                    // 6-unit vertical gap.
                    case 18: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 288 * screenWidth / 600;
                        int topLayout1_bottom = 302 * screenWidth / 600;

                        int topLayout2_left = 290 * screenWidth / 600;
                        int topLayout2_top = 304 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–294, y 36–302. Cell two is x 305–564, y 296–564, leaving an
                    // 11-unit horizontal gap.
                    case 19: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 298 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth / 600;
                        int topLayout2_top = 296 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                }
            }else if (currentMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
               
                // The three-frame templates also place bottomFrame as the third cell. fourthFrame
                // is left untouched, and a position with no case changes none of the three.
                switch (position) {
                    // Two cells on the left, one on the right. Cell one is x 36–285, y 36–271.
                    // Cell three is x 36–299, y 314–564. Cell two is x 305–564, y 180–420 and is
                    // centred vertically, with 180 above and below.
                    case 0: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 315 * screenWidth / 600;
                        int topLayout1_bottom = 329 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth / 600;
                        int topLayout2_top = 180 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 180 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 314 * screenWidth / 600;
                        int topLayout3_right = 301 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // One cell on top and two below. Cell one is x 159–452, y 35–297. Cell two is
                    // x 311–565 and cell three is x 35–289, both y 308–565. Cells two and three
                    // mirror each other (311 and 35 swapped) and are 22 units apart.
                    case 1: {
                        int topLayout1_left = 159 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 148 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 311 * screenWidth / 600;
                        int topLayout2_top = 308 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 308 * screenWidth / 600;
                        int topLayout3_right = 311 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two cells on top and one below. Cell one is x 36–295, y 36–295. Cell two is
                    // x 308–564, y 36–292. Cell three is x 169–452, y 306–564.
                    case 2: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 305 * screenWidth / 600;
                        int topLayout1_bottom = 305 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 308 * screenWidth / 600;

                        int topLayout3_left = 169 * screenWidth / 600;
                        int topLayout3_top = 306 * screenWidth / 600;
                        int topLayout3_right = 148 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // One cell on top, centred by 190 and 191 margins (x 190–409, y 36–308). Below
                    // are cell two at x 310–564 and cell three at x 36–290, both y 314–564,
                    // mirroring each other.
                    case 3: {
                        int topLayout1_left = 190 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 191 * screenWidth / 600;
                        int topLayout1_bottom = 292 * screenWidth / 600;

                        int topLayout2_left = 310 * screenWidth / 600;
                        int topLayout2_top = 314 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 314 * screenWidth / 600;
                        int topLayout3_right = 310 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // A small top cell, x 207–393, y 36–222 (186 square), centred horizontally.
                    // Below are cell two at x 339–564, y 242–564 and cell three at x 36–264, y
                    // 240–564.
                    case 4: {
                        int topLayout1_left = 207 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 207 * screenWidth / 600;
                        int topLayout1_bottom = 378 * screenWidth / 600;

                        int topLayout2_left = 339 * screenWidth / 600;
                        int topLayout2_top = 242 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 240 * screenWidth / 600;
                        int topLayout3_right = 336 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 160–471, y 35–295, not centred (left 160, right 129). Cell two
                    // is x 307–565, y 342–565. Cell three is x 35–298, y 319–565.
                    case 5: {
                        int topLayout1_left = 160 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 129 * screenWidth / 600;
                        int topLayout1_bottom = 305 * screenWidth / 600;

                        int topLayout2_left = 307 * screenWidth / 600;
                        int topLayout2_top = 342 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 319 * screenWidth / 600;
                        int topLayout3_right = 302 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two cells on top: x 36–295, y 36–297 and x 306–564, y 36–296. Cell three is
                    // below at x 171–428, y 306–564, centred by 171 and 172 margins.
                    case 6: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 305 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 304 * screenWidth / 600;

                        int topLayout3_left = 171 * screenWidth / 600;
                        int topLayout3_top = 306 * screenWidth / 600;
                        int topLayout3_right = 172 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 206–456, y 36–276. Cell two is at the lower left, x 36–266, y
                    // 270–525, and is the only cell whose bottom stops 75 units short. Cell three
                    // is x 286–564, y 300–564. Cells one and two share a thin x 206–266, y 270–276
                    // strip.
                    case 7: {
                        int topLayout1_left = 206 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 144 * screenWidth / 600;
                        int topLayout1_bottom = 324 * screenWidth / 600;

                        int topLayout2_left = 36 * screenWidth / 600;
                        int topLayout2_top = 270 * screenWidth / 600;
                        int topLayout2_right = 334 * screenWidth / 600;
                        int topLayout2_bottom = 75 * screenWidth / 600;

                        int topLayout3_left = 286 * screenWidth / 600;
                        int topLayout3_top = 300 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two cells on top: x 36–297, y 36–296 and x 305–564, y 36–282. Cell three is
                    // x 153–437, y 307–564.
                    case 8: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 303 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 318 * screenWidth / 600;


                        int topLayout3_left = 153 * screenWidth / 600;
                        int topLayout3_top = 307 * screenWidth / 600;
                        int topLayout3_right = 163 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two narrow top cells, x 36–245 and x 356–564, about 209 wide with a 111-unit
                    // gap between them. Cell three is x 196–406, y 303–564.
                    case 9: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 355 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 356* screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 302 * screenWidth / 600;


                        int topLayout3_left = 196 * screenWidth / 600;
                        int topLayout3_top = 303 * screenWidth / 600;
                        int topLayout3_right = 194 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 136–440, y 36–296. Cell two is x 308–565 and cell three is x
                    // 35–289, both starting at y 322.
                    case 10: {
                        int topLayout1_left = 136 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 160 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth /  600;
                        int topLayout2_top = 322 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 322 * screenWidth / 600;
                        int topLayout3_right = 311 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 155–492, y 35–297, shifted right (left 155, right 108). Cell
                    // two is x 305–565, y 303–565. Cell three is x 35–298, y 302–565.
                    case 11: {
                        int topLayout1_left = 155 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 108 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth /  600;
                        int topLayout2_top = 303 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 302 * screenWidth / 600;
                        int topLayout3_right = 302 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two cells on top: x 36–294, y 36–296 and x 306–564, y 36–304. Cell three is
                    // x 144–408, y 303–564, left of centre (left 144, right 192).
                    case 12: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 296 * screenWidth / 600;

                        int topLayout3_left = 144 * screenWidth / 600;
                        int topLayout3_top = 303 * screenWidth / 600;
                        int topLayout3_right = 192 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Same arrangement as position 0. Left cells are x 36–298, y 36–252 and x
                    // 36–294, y 330–564. The right cell is x 306–564, y 190–398.
                    case 13: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 302 * screenWidth / 600;
                        int topLayout1_bottom = 348 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth /  600;
                        int topLayout2_top = 190 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 202 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 330 * screenWidth / 600;
                        int topLayout3_right = 306 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Top cells are x 36–290, y 36–291 and a smaller x 337–564, y 36–263. Cell
                    // three is x 159–417, y 308–564.
                    case 14: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 310 * screenWidth / 600;
                        int topLayout1_bottom = 309 * screenWidth / 600;

                        int topLayout2_left = 337 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 337 * screenWidth / 600;

                        int topLayout3_left = 159 * screenWidth / 600;
                        int topLayout3_top = 308 * screenWidth / 600;
                        int topLayout3_right = 183 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 136–374, y 36–294. Cell two is x 317–564, y 298–564. Cell
                    // three is x 36–273, y 303–564.
                    case 15: {
                        int topLayout1_left = 136 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 226 * screenWidth / 600;
                        int topLayout1_bottom = 306 * screenWidth / 600;

                        int topLayout2_left = 317 * screenWidth /  600;
                        int topLayout2_top = 298 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 303 * screenWidth / 600;
                        int topLayout3_right = 327 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 171–436, y 35–293. Cell two is x 306–565, y 305–565. Cell
                    // three is x 35–293, y 307–565.
                    case 16: {
                        int topLayout1_left = 171 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 164 * screenWidth / 600;
                        int topLayout1_bottom = 307 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth /  600;
                        int topLayout2_top = 305 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 307 * screenWidth / 600;
                        int topLayout3_right = 307 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Top cells are x 36–297, y 36–297 and x 303–565, y 35–296. Cell three is x
                    // 156–416, y 304–564.
                    case 17: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 303 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 303 * screenWidth /  600;
                        int topLayout2_top = 35 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 304 * screenWidth / 600;

                        int topLayout3_left = 156 * screenWidth / 600;
                        int topLayout3_top = 304 * screenWidth / 600;
                        int topLayout3_right = 184 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 172–429, y 35–296, centred. Cell two is x 312–565, y 316–565.
                    // Cell three is x 35–281, y 317–565.
                    case 18: {
                        int topLayout1_left = 172 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 171 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 312 * screenWidth /  600;
                        int topLayout2_top = 316 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 317 * screenWidth / 600;
                        int topLayout3_right = 319 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Top cells are x 36–291, y 36–304 and x 304–564, y 36–302. Cell three is x
                    // 153–396, y 316–564.
                    case 19: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 309 * screenWidth / 600;
                        int topLayout1_bottom = 296 * screenWidth / 600;

                        int topLayout2_left = 304 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 298 * screenWidth / 600;

                        int topLayout3_left = 153 * screenWidth / 600;
                        int topLayout3_top = 316 * screenWidth / 600;
                        int topLayout3_right = 204 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                }
            }else if (currentMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
              
                // The four-frame templates place all four cells. In most templates they run
                // clockwise from the top left: frameLayout1 top left, frameContainer top right,
                // bottomFrame bottom right, fourthFrame bottom left. Positions 11 and 13 use a
                // staggered order instead.
                switch (position) {
                    // Cell one is x 36–291, y 36–272. Cell two is x 308–564, y 36–279. Cell three
                    // is x 318–564, y 326–564. Cell four is x 36–298, y 315–564.
                    case 0: {
                        // first layout
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 309 * screenWidth / 600;
                        int topLayout1_bottom = 328 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 321 * screenWidth / 600;

                        int topLayout3_left = 318 * screenWidth / 600;
                        int topLayout3_top = 326 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 315 * screenWidth / 600;
                        int topLayout4_right = 302 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);


                        break;
                    }


                    // Cell one is x 36–298, y 36–298. Cell two is x 319–564, y 36–288. Cell three
                    // is x 299–564, y 292–564. Cell four is x 36–280, y 312–564.
                    case 1: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 302 * screenWidth / 600;
                        int topLayout1_bottom = 302 * screenWidth / 600;

                        int topLayout2_left = 319 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 312 * screenWidth / 600;

                        int topLayout3_left = 299 * screenWidth / 600;
                        int topLayout3_top = 292 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 312 * screenWidth / 600;
                        int topLayout4_right = 320 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);


                        break;
                    }


                    // Cell one is x 36–299, y 36–299. Cell two is x 311–564, y 36–288. Cell three
                    // is x 311–564, y 311–564. Cell four is x 36–294, y 306–564.
                    case 2: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 301 * screenWidth / 600;
                        int topLayout1_bottom = 301 * screenWidth / 600;

                        int topLayout2_left = 311 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 312 * screenWidth / 600;

                        int topLayout3_left = 311 * screenWidth / 600;
                        int topLayout3_top = 311 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 306 * screenWidth / 600;
                        int topLayout4_right = 306 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }

                    // A regular grid. Each cell is a 258-unit square (x or y 36–294 and 306–564)
                    // with 12-unit gutters.
                    case 3: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 306 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 306 * screenWidth / 600;

                        int topLayout3_left = 306 * screenWidth / 600;
                        int topLayout3_top = 306 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 306 * screenWidth / 600;
                        int topLayout4_right = 306 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }

                    // Cell one is x 36–295, y 36–276. Cell two is x 335–564, y 36–264. Cell three
                    // is x 286–564, y 296–564. Cell four is x 36–259, y 302–521; its bottom stops
                    // 79 units from the edge.
                    case 4: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 305 * screenWidth / 600;
                        int topLayout1_bottom = 324 * screenWidth / 600;

                        int topLayout2_left = 335 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 336 * screenWidth / 600;

                        int topLayout3_left = 286 * screenWidth / 600;
                        int topLayout3_top = 296 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 302 * screenWidth / 600;
                        int topLayout4_right = 341 * screenWidth / 600;
                        int topLayout4_bottom = 79 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Columns x 36–252 and x 348–564 leave a 96-unit gap, while rows y 36–298 and
                    // y 302–564 are only 4 units apart.
                    case 5: {
                        // Layout 1
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 348 * screenWidth / 600;
                        int topLayout1_bottom = 302 * screenWidth / 600;

                        // Layout 2

                        int topLayout2_left = 348 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 302 * screenWidth / 600;

                        // Layout 3

                        int topLayout3_left = 348 * screenWidth / 600;
                        int topLayout3_top = 302 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        // Layout 4

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 302 * screenWidth / 600;
                        int topLayout4_right = 348 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–294, y 36–294. Cell two is x 305–564, y 36–295. Cell three
                    // is x 304–564, y 305–564. Cell four is x 36–297, y 303–564.
                    case 6: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 306 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 305 * screenWidth / 600;

                        int topLayout3_left = 304 * screenWidth / 600;
                        int topLayout3_top = 305 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 303 * screenWidth / 600;
                        int topLayout4_right = 303 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–282, y 36–297. Cell two is x 314–564, y 36–298. Cell three
                    // is x 314–564, y 303–564. Cell four is x 36–283, y 304–564.
                    case 7: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 318 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 314 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 302 * screenWidth / 600;

                        int topLayout3_left = 314 * screenWidth / 600;
                        int topLayout3_top = 303 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 304 * screenWidth / 600;
                        int topLayout4_right = 317 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–278, y 36–284. Cell two is x 319–564, y 36–288. Cell three
                    // is x 312–564, y 322–564. Cell four is x 36–275, y 314–564.
                    case 8: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 322 * screenWidth / 600;
                        int topLayout1_bottom = 316 * screenWidth / 600;

                        int topLayout2_left = 319 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 312 * screenWidth / 600;

                        int topLayout3_left = 312 * screenWidth / 600;
                        int topLayout3_top = 322 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 314 * screenWidth / 600;
                        int topLayout4_right = 325 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);


                        break;
                    }


                    // A regular grid of 250-unit squares (36–286 and 314–564) with 28-unit
                    // gutters.
                    case 9: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 314 * screenWidth / 600;
                        int topLayout1_bottom = 314 * screenWidth / 600;

                        int topLayout2_left = 314 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 314 * screenWidth / 600;

                        int topLayout3_left = 314 * screenWidth / 600;
                        int topLayout3_top = 314 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 314 * screenWidth / 600;
                        int topLayout4_right = 314 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // A brick pattern. The top row is cell one at x 93–319 and cell two at x
                    // 338–564. The bottom row is cell four at x 36–261 and cell three at x
                    // 282–508. The cells are about 226 wide, and the rows are offset from each
                    // other.
                    case 10: {
                        int topLayout1_left = 93 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 281 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 338 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 304 * screenWidth / 600;

                        int topLayout3_left = 282 * screenWidth / 600;
                        int topLayout3_top = 304 * screenWidth / 600;
                        int topLayout3_right = 92 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 303 * screenWidth / 600;
                        int topLayout4_right = 339 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Staggered. Cell one is at the upper left (x 36–294, y 36–239). Cell two is
                    // at the right (x 303–564, y 99–311). Cell three is at the lower left (x
                    // 36–298, y 300–503). Cell four is at the lower right (x 309–564, y 364–564).
                    case 11: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 361 * screenWidth / 600;

                        int topLayout2_left = 303 * screenWidth / 600;
                        int topLayout2_top = 99 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 289 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 300 * screenWidth / 600;
                        int topLayout3_right = 302 * screenWidth / 600;
                        int topLayout3_bottom = 97 * screenWidth / 600;

                        int topLayout4_left = 309 * screenWidth / 600;
                        int topLayout4_top = 364 * screenWidth / 600;
                        int topLayout4_right = 36 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–284, y 36–302. Cell two is x 320–564, y 36–300. Cell three
                    // is x 328–564, y 300–564 and meets cell two exactly at y 300. Cell four is x
                    // 36–280, y 307–564.
                    case 12: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 316 * screenWidth / 600;
                        int topLayout1_bottom = 298 * screenWidth / 600;

                        int topLayout2_left = 320 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 300 * screenWidth / 600;

                        int topLayout3_left = 328 * screenWidth / 600;
                        int topLayout3_top = 300 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 307 * screenWidth / 600;
                        int topLayout4_right = 320 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Staggered like position 11. Cell one is x 36–290, y 36–242. Cell two is x
                    // 308–564, y 90–292. Cell three is x 36–292, y 276–520. Cell four is x
                    // 300–564, y 350–564.
                    case 13: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 310 * screenWidth / 600;
                        int topLayout1_bottom = 358 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth / 600;
                        int topLayout2_top = 90 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 308 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 276 * screenWidth / 600;
                        int topLayout3_right = 308 * screenWidth / 600;
                        int topLayout3_bottom = 80 * screenWidth / 600;

                        int topLayout4_left = 300 * screenWidth / 600;
                        int topLayout4_top = 350 * screenWidth / 600;
                        int topLayout4_right = 36 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–298, y 36–298. Cell two is x 302–564, y 36–298. Cell three
                    // is x 304–564, y 304–564. Cell four is x 36–296, y 304–564.
                    case 14: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 302 * screenWidth / 600;
                        int topLayout1_bottom = 302 * screenWidth / 600;

                        int topLayout2_left = 302 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 302 * screenWidth / 600;

                        int topLayout3_left = 304 * screenWidth / 600;
                        int topLayout3_top = 304 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 304 * screenWidth / 600;
                        int topLayout4_right = 304 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–272, y 36–292. Cell two is x 323–564, y 36–295. Cell three
                    // is x 324–564, y 304–564. Cell four is x 36–268, y 314–564.
                    case 15: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 328 * screenWidth / 600;
                        int topLayout1_bottom = 308 * screenWidth / 600;

                        int topLayout2_left = 323 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 305 * screenWidth / 600;

                        int topLayout3_left = 324 * screenWidth / 600;
                        int topLayout3_top = 304 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 314 * screenWidth / 600;
                        int topLayout4_right = 332 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–256, y 36–287. Cell two is x 324–564, y 36–299. Cell three
                    // is x 345–564, y 312–564. Cell four is x 36–272, y 304–564.
                    case 16: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 344 * screenWidth / 600;
                        int topLayout1_bottom = 313 * screenWidth / 600;

                        int topLayout2_left = 324 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 301 * screenWidth / 600;

                        int topLayout3_left = 345 * screenWidth / 600;
                        int topLayout3_top = 312 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 304 * screenWidth / 600;
                        int topLayout4_right = 328 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–299, y 36–299. Cell two is x 304–564, y 36–296. Cell three
                    // is x 306–564, y 306–564. Cell four is x 36–292, y 308–564.
                    case 17: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 301 * screenWidth / 600;
                        int topLayout1_bottom = 301 * screenWidth / 600;

                        int topLayout2_left = 304 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 304 * screenWidth / 600;

                        int topLayout3_left = 306 * screenWidth / 600;
                        int topLayout3_top = 306 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 308 * screenWidth / 600;
                        int topLayout4_right = 308 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–291, y 36–289. Cell two is x 310–564, y 36–292. Cell three
                    // is x 310–564, y 310–564. Cell four is x 36–290, y 310–564.
                    case 18: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 309 * screenWidth / 600;
                        int topLayout1_bottom = 311 * screenWidth / 600;

                        int topLayout2_left = 310 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 308 * screenWidth / 600;

                        int topLayout3_left = 310 * screenWidth / 600;
                        int topLayout3_top = 310 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 310 * screenWidth / 600;
                        int topLayout4_right = 310 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–268, y 36–280. Cell two is x 328–564, y 36–277. Cell three
                    // is x 325–564, y 322–564. Cell four is x 36–274, y 322–564.
                    case 19: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 332 * screenWidth / 600;
                        int topLayout1_bottom = 320 * screenWidth / 600;

                        int topLayout2_left = 328 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 323 * screenWidth / 600;

                        int topLayout3_left = 325 * screenWidth / 600;
                        int topLayout3_top = 322 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 322 * screenWidth / 600;
                        int topLayout4_right = 326 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }

                }

            }
        } catch (Exception e) {
            // The failure is only printed. The caller gets no signal, and the cells stay in
            // whatever mix of old and new params they had reached.
            e.printStackTrace();
        }
    }

   
}
