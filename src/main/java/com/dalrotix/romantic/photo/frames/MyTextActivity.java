/*
 * Lets the user type a text sticker, style it in a live preview (stickerText) and send the chosen
 * settings back to the caller as an EditSettings extra. onCreate binds the views and listeners.
 * For a new sticker it loads the first font and posts starting seek bar positions. When editing,
 * it posts a PropertiesRestorer after 300 ms, and restorePropertiesOf exposes restoreProperties to
 * refill the input, bars, font and per-character colors. Typing, the bars, the font grid and the
 * randomize button update shared fields and set edited; the done button runs onDoneClick, then
 * scheduleReturn, then returnResult, which copies those fields into a new EditSettings.
 */
package com.dalrotix.romantic.photo.frames;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import app.backgrounds.AttrIds;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.ViewIds;
import app.backgrounds.LayoutIds2;
import common.PropertiesRestorer;
import app.backgrounds.EditSettings;

public class MyTextActivity extends AppCompatActivity {
    /**
     * Set only when fromEdit is true, by any style change or by text that differs from the
     * restored title; onDoneClick finishes without a result when editing and it is still false.
     */
    private boolean edited;
    /**
     * Read once in onCreate from the required "isFromEdit" extra. It chooses between restoring
     * passed-in properties and starting fresh, and it gates every write to edited.
     */
    private boolean fromEdit;
    private EditText inputField;
    private Animation fadeInAnimation;
    /**
     * Holds the EditSettings received in edit mode; it stays null for a new sticker, so only the
     * fromEdit paths read it.
     */
    private EditSettings properties;
    private RelativeLayout textContainer;
    private TextView stickerText;
    private LinearLayout fontTab,
            colorTab,
            shadowTab,
            fontPanel,
            colorPanel,
            shadowPanel;
    /**
     * Values the listeners keep for returnResult: textSize is in sp, shadowRadius is used as both
     * shadow offsets, colorProgress and shadowProgress are raw bar positions, shadowColor is an
     * ARGB int, and fontIndex indexes fontFiles.
     */
    private int textSize,
            randomColor,
            shadowRadius,
            colorProgress,
            shadowProgress,
            shadowColor,
            fontIndex;
    /**
     * One Integer color per character of stickerText while per-character coloring is active. Each
     * regeneration clears and refills it, and the main color bar empties it.
     */
    private ArrayList charColors = new ArrayList();
    /**
     * Non-null only while stickerText shows per-character spans; returnResult uses a non-null
     * value to mark the result flipped and attach charColors, and the main color bar sets it back
     * to null.
     */
    private SpannableString spannedText;
    private NestedScrollView scrollView;
    private ImageView
            fontTabIcon,
            colorTabIcon,
            shadowTabIcon;
    /**
     * Preview labels for the font grid, one per entry of fontFiles; bind indexes both arrays with
     * the same position, so they must keep the same length (20).
     */
    private final String[] sampleTexts = new String[]{"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};
    /**
     * Asset names under "fonts/"; a position in this array is what fontIndex holds and what is
     * stored as spacing in the result.
     */
    private final String[] fontFiles = new String[]{"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"};

    /**
     * -1 means random per-character colors are regenerated on each text change; any other value is
     * a solid color from the main color bar.
     */
    private int selectedColor = -1;

    private void showKeyboard() {
        // Returns quietly when the input method service is unavailable, so the keyboard simply
        // does not appear.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this.inputField, 0);
        }
    }

    private void applyFont(int index) {
        try {
            // fontIndex is assigned before the asset load, so it changes even when loading fails
            // and the exception is only printed.
            this.fontIndex = index;
            setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles[index]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleReturn() {
        // Both -2 values are WRAP_CONTENT, so stickerText shrinks to its text before it is
        // measured.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        this.stickerText.setLayoutParams(params);
        // The 300 ms wait lets the new layout params take effect in a layout pass before
        // returnResult reads getMeasuredWidth and getMeasuredHeight.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            returnResult();
        }, 300);
    }

    private void focusInputDelayed() {
        try {
            // The 200 ms delay gives the field that onCreate just focused time to settle before
            // the soft keyboard is requested.
            this.inputField.postDelayed(() -> {
                showKeyboard();
            }, 200);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int generateRandomColor() {
        Random rnd = new Random();
        // Alpha is fixed at 255 and each channel is drawn from 0–255, so every generated color is
        // fully opaque.
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    private void hideProgressBars(ProgressBar firstBar, ProgressBar secondBar) {
        // One fade-out animation instance is shared by both bars, and both are set to GONE
        // straight away.
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.progressExit);
        firstBar.setAnimation(fadeOut);
        firstBar.setVisibility(View.GONE);
        secondBar.setAnimation(fadeOut);
        secondBar.setVisibility(View.GONE);
    }

    /**
     * Reverses the encodings used by returnResult and the listeners. Any exception skips the
     * remaining steps and leaves the preview hidden, but the progress bars are still faded out
     * after 400 ms.
     */
    private void restoreProperties(DiscreteSeekBar fxBar, DiscreteSeekBar textSizeBar, ColorPickerSeekBar colorBar, ColorPickerSeekBar dropShadowColorBar,
                                   ProgressBar firstBar, ProgressBar secondBar) {
        try {
            this.inputField.setText(this.properties.getTitle());
            this.stickerText.setText(this.properties.getTitle());
            // Scale holds the whole shadowRadius saved from the fx bar, so multiplying by 10 gives
            // a bar position; for example, a saved 8 restores progress 80 even if the user had set
            // 81–89.
            int fxProgress = (int) (this.properties.getScale() * 10.0f);
            fxBar.setProgress(fxProgress);
            // Inverts textSize = (int)(progress * 0.5) + 10; a saved 14 gives (14 - 10) / 0.5 = 8.
            // Odd positions come back one lower because the halving truncated.
            int tempProg = this.properties.getMarginTop() - 10;
            int textSize = (int) (tempProg / 0.5f);
            textSizeBar.setProgress(textSize);
            colorBar.setProgress(this.properties.getRows());
            TextView textView = this.stickerText;
            // The typeface is set directly and then again through applyFont, which also records
            // fontIndex for the font grid's check mark.
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles[this.properties.getSpacing()]));
            applyFont(this.properties.getSpacing());
            dropShadowColorBar.setProgress(this.properties.getCols());
            if (this.properties.isFlipped()) {
                this.charColors.clear();
                // The saved list replaces charColors and must hold at least one Integer per title
                // character; a shorter list throws inside the loop and the catch skips making the
                // preview visible.
                ArrayList ids = this.properties.getSelectedIds();
                this.charColors = ids;
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                this.spannedText = new SpannableString(this.properties.getTitle());
                for (int i = 0; i < this.properties.getTitle().length(); i++) {
                    SpannableString spannableString = this.spannedText;
                    // Flag 33 is SPAN_EXCLUSIVE_INCLUSIVE; each span colors exactly character i
                    // with its saved color.
                    spannableString.setSpan(new ForegroundColorSpan(((Integer) this.charColors.get(i)).intValue()), i, i + 1, 33);
                    ssb.append(this.spannedText);
                }
                // Any paint shader is cleared so the span colors show.
                this.stickerText.getPaint().setShader(null);
                this.stickerText.setText(this.spannedText, TextView.BufferType.SPANNABLE);
                this.stickerText.invalidate();
            }
            this.stickerText.setVisibility(View.VISIBLE);
            this.textContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            hideProgressBars(firstBar, secondBar);
        }, 400);
    }

    /**
     * Called with the text size bar first and the fx bar second. Position 81 maps to a text size
     * of (int)40.5 + 10 = 50 sp, and position 9 maps to a shadow offset of (int)0.9 = 0.
     */
    private static void resetSeekBars(DiscreteSeekBar firstBar, DiscreteSeekBar secondBar) {
        firstBar.setProgress(81);
        secondBar.setProgress(9);
    }

    /**
     * Selects the color tab: only this tab becomes unclickable, the tab icons and labels are
     * recolored, the font and shadow panels are hidden, and the color panel fades in on top. The
     * last parameter is not used.
     */
    private void showColorPanel(TextView topLeft, TextView topRight, TextView bottomRight, View colorTabView) {
        try {
            this.shadowTab.setClickable(true);
            this.colorTab.setClickable(false);
            this.fontTab.setClickable(true);

            this.fontTabIcon.setColorFilter(getResources().getColor(ResIds.tabSelected));
            topLeft.setTextColor(getResources().getColor(ResIds.tabSelected));
            this.colorTabIcon.setColorFilter(getResources().getColor(ResIds.tabNormal));
            topRight.setTextColor(getResources().getColor(ResIds.tabNormal));
            this.shadowTabIcon.setColorFilter(getResources().getColor(ResIds.tabNormal));
            bottomRight.setTextColor(getResources().getColor(ResIds.tabNormal));

            if (this.fontPanel.getVisibility() == View.VISIBLE) {
                this.fontPanel.setVisibility(View.GONE);
            }
            if (this.shadowPanel.getVisibility() == View.VISIBLE) {
                this.shadowPanel.setVisibility(View.GONE);
            }

            this.colorPanel.bringToFront();
            this.colorPanel.startAnimation(this.fadeInAnimation);
            this.colorPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the shadow tab: this tab is locked, the others are re-enabled, and only the
     * shadow panel is left visible.
     */
    private void showShadowPanel(TextView topLeft, TextView topRight, TextView bottomRight, View shadowTabView) {
        try {
            this.shadowTab.setClickable(false);
            this.colorTab.setClickable(true);
            this.fontTab.setClickable(true);

            this.fontTabIcon.setColorFilter(getResources().getColor(ResIds.tabNormal));
            topLeft.setTextColor(getResources().getColor(ResIds.tabNormal));
            this.colorTabIcon.setColorFilter(getResources().getColor(ResIds.tabNormal));
            topRight.setTextColor(getResources().getColor(ResIds.tabNormal));
            this.shadowTabIcon.setColorFilter(getResources().getColor(ResIds.tabSelectedAlt));
            bottomRight.setTextColor(getResources().getColor(ResIds.tabSelectedAlt));

            if (this.fontPanel.getVisibility() == View.VISIBLE) {
                this.fontPanel.setVisibility(View.GONE);
            }
            if (this.colorPanel.getVisibility() == View.VISIBLE) {
                this.colorPanel.setVisibility(View.GONE);
            }
            this.shadowPanel.bringToFront();
            this.shadowPanel.startAnimation(this.fadeInAnimation);
            this.shadowPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the font tab: this tab is locked, and the font panel is brought forward
     * while the shadow and color panels are hidden.
     */
    private void showFontPanel(TextView topLeft, TextView topRight, TextView bottomRight, View colorTabView) {
        try {
            this.shadowTab.setClickable(true);
            this.colorTab.setClickable(true);
            this.fontTab.setClickable(false);

            this.fontTabIcon.setColorFilter(getResources().getColor(ResIds.tabNormal));
            topLeft.setTextColor(getResources().getColor(ResIds.tabNormal));
            this.colorTabIcon.setColorFilter(getResources().getColor(ResIds.tabSelected));
            topRight.setTextColor(getResources().getColor(ResIds.tabSelected));
            this.shadowTabIcon.setColorFilter(getResources().getColor(ResIds.tabNormal));
            bottomRight.setTextColor(getResources().getColor(ResIds.tabNormal));

            if (this.shadowPanel.getVisibility() == View.VISIBLE) {
                this.shadowPanel.setVisibility(View.GONE);
            }
            if (this.colorPanel.getVisibility() == View.VISIBLE) {
                this.colorPanel.setVisibility(View.GONE);
            }
            this.fontPanel.bringToFront();
            this.fontPanel.startAnimation(this.fadeInAnimation);
            this.fontPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDoneClick(View doneButtonView) {
        try {
            // Whitespace-only input counts as empty, so a blank sticker is never returned.
            if (this.inputField.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
            } else if (this.fromEdit) {
                // An untouched edit ends with finish() alone, so the caller gets the default
                // RESULT_CANCELED instead of a rebuilt sticker.
                if (this.edited) {
                    scheduleReturn();
                } else {
                    finish();
                }
            } else {
                scheduleReturn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces random mode by resetting selectedColor to -1 and gives every current character a
     * fresh color. For "Hi", charColors holds two new colors, and each one is spanned onto one
     * character.
     */
    private void randomizeCharColors(View clickedView) {
        try {
            if (this.fromEdit) {
                this.edited = true;
            }
            this.selectedColor = -1;
            this.charColors.clear();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            this.spannedText = new SpannableString(this.stickerText.getText().toString());
            for (int i = 0; i < this.stickerText.getText().toString().length(); i++) {
                this.randomColor = generateRandomColor();
                this.charColors.add(Integer.valueOf(this.randomColor));
                SpannableString spannableString = this.spannedText;
                spannableString.setSpan(new ForegroundColorSpan(this.randomColor), i, i + 1, 33);
                ssb.append(this.spannedText);
            }
            this.stickerText.getPaint().setShader(null);
            this.stickerText.setText(this.spannedText, TextView.BufferType.SPANNABLE);
            this.stickerText.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new EditSettings rather than changing the received one, then finishes with
     * RESULT_OK. Several fields carry values unrelated to their names; restoreProperties reads
     * them back in the same layout.
     */
    private void returnResult() {
        try {
            Intent returnIntent = new Intent();
            EditSettings properties = new EditSettings();
            properties.setTitle(this.stickerText.getText().toString());
            // The visible flag carries the edited state back to the caller.
            properties.setVisible(this.edited);
            // rows gets the main color bar position and cols gets the shadow color bar position.
            // marginTop gets the text size in sp, and scale gets the whole shadow offset.
            properties.setRows(this.colorProgress);
            properties.setCols(this.shadowProgress);
            properties.setMarginTop(this.textSize);
            properties.setScale(this.shadowRadius);
            // The measured size comes from the wrap-content layout applied in scheduleReturn.
            properties.setMarginLeft(this.stickerText.getMeasuredWidth());
            properties.setPadding(this.stickerText.getMeasuredHeight());
            properties.setMarginBottom(this.shadowColor);
            // The actual shadow layer values are read from the TextView: blur radius, x offset and
            // y offset.
            properties.setRadius(this.stickerText.getShadowRadius());
            properties.setStrength(this.stickerText.getShadowDx());
            properties.setAlpha(this.stickerText.getShadowDy());
            properties.setSpacing(this.fontIndex);
            // -1 here means per-character colors were in effect.
            properties.setColorIndex(this.selectedColor);
            // Only per-character mode sets flipped and stores the per-character color list; a
            // solid color leaves both unset.
            if (this.spannedText != null) {
                properties.setFlipped(true);
                properties.replaceSelectedIds(this.charColors);
            }
            // The view's alpha is stored in the angle field.
            properties.setAngle(this.stickerText.getAlpha());
            returnIntent.putExtra("TextStickerProperties", properties);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before stickerText is bound, which lets applyFont run safely from any point
     * after setContentView.
     */
    public void setTypeface(Typeface newTypeface) {
        if (this.stickerText != null) {
            this.stickerText.setTypeface(newTypeface);
            this.stickerText.invalidate();
        }
    }

    public void setShadow(int alpha, int color) {
        if (this.stickerText != null) {
            // The blur radius is fixed at 1.5, and the alpha parameter is used as both the x and y
            // shadow offset, not as transparency.
            this.stickerText.setShadowLayer(1.5f, (float) alpha, (float) alpha, color);
            this.stickerText.invalidate();
        }
    }

    public void setTextSizeValue(int sizeSp) {
        // TextView.setTextSize(float) takes scaled pixels (sp), matching the 10+ values built from
        // the size bar.
        this.stickerText.setTextSize((float) sizeSp);
        this.stickerText.invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar for this
        // screen.
        getWindow().setFlags(1024, 1024);
        setContentView(LayoutIds2.activityMyText);
        try {
            this.inputField = (EditText) findViewById(ViewIds.inputField);
            this.stickerText = (TextView) findViewById(ViewIds.stickerText);
            this.scrollView = (NestedScrollView) findViewById(ViewIds.scrollView);
            ProgressBar firstBar = (ProgressBar) findViewById(ViewIds.firstProgressBar);
            ProgressBar secondBar = (ProgressBar) findViewById(ViewIds.secondProgressBar);
            this.textContainer = (RelativeLayout) findViewById(ViewIds.textContainer);
            // requireNonNull throws when the intent has no extras, and the outer catch then skips
            // all remaining setup, including the listeners.
            this.fromEdit = ((Boolean) Objects.requireNonNull(getIntent().getExtras()).getBoolean("isFromEdit")).booleanValue();

            this.fontTabIcon = (ImageView) findViewById(ViewIds.fontTabIcon);
            this.colorTabIcon = (ImageView) findViewById(ViewIds.colorTabIcon);
            this.shadowTabIcon = (ImageView) findViewById(ViewIds.shadowTabIcon);
            this.fontTab = (LinearLayout) findViewById(ViewIds.fontTab);
            this.colorTab = (LinearLayout) findViewById(ViewIds.colorTab);
            this.shadowTab = (LinearLayout) findViewById(ViewIds.shadowTab);
            LinearLayout doneButton = (LinearLayout) findViewById(ViewIds.doneButton);

            this.fontPanel = (LinearLayout) findViewById(ViewIds.fontPanel);
            this.colorPanel = (LinearLayout) findViewById(ViewIds.colorPanel);
            this.shadowPanel = (LinearLayout) findViewById(ViewIds.shadowPanel);
            TextView colorLabel = (TextView) findViewById(ViewIds.colorLabel);
            TextView fontLabel = (TextView) findViewById(ViewIds.fontLabel);
            TextView shadowLabel = (TextView) findViewById(ViewIds.shadowLabel);
            // The font panel is the starting tab, so its own tab starts unclickable, like the
            // state showFontPanel sets.
            this.fontTab.setClickable(false);
            this.fontTab.setFocusable(false);
            this.inputField.requestFocus();
            this.inputField.setCursorVisible(true);

            this.fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelEnter);
            RecyclerView fontRecyclerView = (RecyclerView) findViewById(ViewIds.fontRecyclerView);
            // The font picker is a two-column vertical grid, with one cell for each entry in
            // fontFiles.
            fontRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
            FontAdapter fontAdapter = new FontAdapter(this, this.fontFiles);
            fontRecyclerView.setAdapter(fontAdapter);
            ColorPickerSeekBar mainColorSeekBar = (ColorPickerSeekBar) findViewById(ViewIds.mainColorSeekBar);
            ColorPickerSeekBar shadowColorSeekBar = (ColorPickerSeekBar) findViewById(ViewIds.shadowColorSeekBar);
            DiscreteSeekBar fxSeekBar = (DiscreteSeekBar) findViewById(ViewIds.fxSeekBar);
            DiscreteSeekBar textSizeSeekBar = (DiscreteSeekBar) findViewById(ViewIds.textSizeSeekBar);
            LinearLayout randomizeButton = (LinearLayout) findViewById(ViewIds.randomizeButton);
            // Edit mode shows both progress bars until restoreProperties fades them out. The
            // restore is posted 300 ms later so it runs after onCreate has finished.
            if (this.fromEdit) {
                firstBar.setVisibility(View.VISIBLE);
                secondBar.setVisibility(View.VISIBLE);
                EditSettings properties = (EditSettings) getIntent().getSerializableExtra("TextStickerProperties");
                this.properties = properties;
                if (properties != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    DiscreteSeekBar discreteSeekBar = fxSeekBar;
                    DiscreteSeekBar discreteSeekBar2 = textSizeSeekBar;
                    ColorPickerSeekBar colorPickerSeekBar = mainColorSeekBar;
                    MyTextActivity textActivity = this;
                    PropertiesRestorer restorer = new PropertiesRestorer(textActivity, discreteSeekBar, discreteSeekBar2, colorPickerSeekBar, shadowColorSeekBar, secondBar, firstBar);
                    handler.postDelayed(restorer, 300);
                } else {
                    // Without properties the bars stay visible and the preview stays hidden,
                    // because nothing else shows them on this path.
                    Toast.makeText(this, "Error in getting properties", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A new sticker caps the shadow color bar at 100.
                shadowColorSeekBar.setMax(100);
                this.stickerText.setVisibility(View.VISIBLE);
                this.textContainer.setVisibility(View.VISIBLE);
                TextView textView = this.stickerText;
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles[0]));
                applyFont(0);
                DiscreteSeekBar discreteSeekBar3 = textSizeSeekBar;
                // Posted to the main looper, so the starting bar positions are applied after
                // onCreate returns.
                new Handler(Looper.getMainLooper()).post(() -> {
                    resetSeekBars(discreteSeekBar3, fxSeekBar);
                });
            }
            this.inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        MyTextActivity.this.stickerText.requestLayout();
                        // The last chosen size is applied again after each edit, and the scroll
                        // view is moved to its bottom so the growing preview stays in view.
                        MyTextActivity.this.stickerText.setTextSize((float) MyTextActivity.this.textSize);
                        MyTextActivity.this.scrollView.scrollTo(0, MyTextActivity.this.scrollView.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (MyTextActivity.this.fromEdit) {
                            // Any difference from the restored title marks the sticker as edited;
                            // retyping the exact original text does not.
                            if (!MyTextActivity.this.properties.getTitle().equals(MyTextActivity.this.inputField.getText().toString())) {
                                MyTextActivity.this.edited = true;
                            }
                            // A restored sticker in per-character mode falls back to random
                            // regeneration once its text changes, because the saved colors no
                            // longer match the characters.
                            if (MyTextActivity.this.properties != null && MyTextActivity.this.properties.isFlipped()) {
                                MyTextActivity.this.selectedColor = -1;
                            }
                        }
                        MyTextActivity.this.stickerText.setText(MyTextActivity.this.inputField.getText().toString());
                        // In random mode every keystroke recolors all characters: going from "ab"
                        // to "abc" produces three new colors, not one.
                        if (MyTextActivity.this.selectedColor == -1) {
                            MyTextActivity.this.charColors.clear();
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            MyTextActivity.this.spannedText = new SpannableString(MyTextActivity.this.stickerText.getText().toString());
                            for (int i = 0; i < MyTextActivity.this.stickerText.getText().toString().length(); i++) {
                                MyTextActivity.this.randomColor = MyTextActivity.this.generateRandomColor();
                                MyTextActivity.this.charColors.add(Integer.valueOf(MyTextActivity.this.randomColor));
                                SpannableString spannableString = MyTextActivity.this.spannedText;
                                spannableString.setSpan(new ForegroundColorSpan(MyTextActivity.this.randomColor), i, i + 1, 33);
                                ssb.append(MyTextActivity.this.spannedText);
                            }
                            MyTextActivity.this.stickerText.getPaint().setShader(null);
                            MyTextActivity.this.stickerText.setText(MyTextActivity.this.spannedText, TextView.BufferType.SPANNABLE);
                            MyTextActivity.this.stickerText.invalidate();
                        } else {
                            // In solid mode, only the single chosen color is applied again.
                            MyTextActivity.this.stickerText.setTextColor(MyTextActivity.this.selectedColor);
                        }
                        // This only warns once the text reaches 32 characters; it does not stop
                        // input.
                        if (MyTextActivity.this.inputField.getText().length() >= 32) {
                            Toast.makeText(MyTextActivity.this.getApplicationContext(), "Maximum length reached", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each tab handler receives the labels in font, color, shadow order, as topLeft,
            // topRight and bottomRight.
            this.colorTab.setOnClickListener(viewClicked -> showColorPanel(fontLabel, colorLabel, shadowLabel, viewClicked));
            this.shadowTab.setOnClickListener(viewClicked -> showShadowPanel(fontLabel, colorLabel, shadowLabel, viewClicked));
            this.fontTab.setOnClickListener(viewClicked -> showFontPanel(fontLabel, colorLabel, shadowLabel, viewClicked));
            doneButton.setOnClickListener(viewClicked -> onDoneClick(viewClicked));
            mainColorSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    try {
                        if (MyTextActivity.this.fromEdit) {
                            MyTextActivity.this.edited = true;
                        }
                        // Choosing a solid color drops the per-character spans and the color list,
                        // so returnResult will no longer mark the sticker flipped.
                        if (MyTextActivity.this.spannedText != null) {
                            MyTextActivity.this.spannedText = null;
                            MyTextActivity.this.charColors.clear();
                            MyTextActivity.this.stickerText.setText(MyTextActivity.this.stickerText.getText().toString(), TextView.BufferType.NORMAL);
                        }
                        MyTextActivity.this.selectedColor = color;
                        MyTextActivity.this.stickerText.setTextColor(MyTextActivity.this.selectedColor);
                        // The bar position is kept alongside the color because returnResult stores
                        // the position, and restore sets the bar from it.
                        MyTextActivity.this.colorProgress = seekBar.getProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            shadowColorSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    if (MyTextActivity.this.fromEdit) {
                        MyTextActivity.this.edited = true;
                    }
                    try {
                        MyTextActivity.this.shadowColor = color;
                        // The new color is applied with the current shadowRadius as both offsets,
                        // matching what setShadow does when the fx bar moves.
                        MyTextActivity.this.stickerText.setShadowLayer(1.5f, (float) MyTextActivity.this.shadowRadius, (float) MyTextActivity.this.shadowRadius, MyTextActivity.this.shadowColor);
                        MyTextActivity.this.shadowProgress = seekBar.getProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            fxSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean fromUser) {
                    try {
                        if (MyTextActivity.this.fromEdit) {
                            MyTextActivity.this.edited = true;
                        }
                        // The integer division by 10 truncates: position 57 gives an offset of 5,
                        // and 0–9 give no offset.
                        MyTextActivity.this.shadowRadius = (int) (((float) i) / 10.0f);
                        MyTextActivity.this.setShadow(MyTextActivity.this.shadowRadius, MyTextActivity.this.shadowColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
            textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean fromUser) {
                    try {
                        if (MyTextActivity.this.fromEdit) {
                            MyTextActivity.this.edited = true;
                        }
                        // Half the position plus 10, truncated: position 0 gives 10 sp, 9 gives 14
                        // sp, and 81 gives 50 sp.
                        MyTextActivity.this.textSize = ((int) (((float) i) * 0.5f)) + 10;
                        MyTextActivity.this.setTextSizeValue(MyTextActivity.this.textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
            randomizeButton.setOnClickListener(viewClicked -> randomizeCharColors(viewClicked));
            // Requests the keyboard after the whole setup is done, using the focus that was given
            // to inputField earlier.
            focusInputDelayed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Entry point used by the delayed restore task posted from onCreate.
    public static void restorePropertiesOf(MyTextActivity activity, DiscreteSeekBar fxBar, DiscreteSeekBar textSizeBar, ColorPickerSeekBar colorBar,
                                           ColorPickerSeekBar dropShadowColorBar, ProgressBar firstBar, ProgressBar secondBar) {
        // Static, so it can be called with an explicit activity and still reach the private
        // restore logic.
        activity.restoreProperties(fxBar, textSizeBar, colorBar, dropShadowColorBar, firstBar, secondBar);
    }

    /**
     * Inner class, so binding and selection read and write the activity's fontFiles, sampleTexts,
     * fontIndex and fromEdit directly.
     */
    public class FontAdapter extends RecyclerView.Adapter {
        private final String[] fontNames;
        private final Context context;
        /**
         * The position whose check icon is shown as on; it starts at 0, the font that new stickers
         * get.
         */
        private int selectedIndex = 0;

        class FontViewHolder extends RecyclerView.ViewHolder {
            private final TextView label;
            private final View itemRoot;
            private final ImageView checkIcon;

            FontViewHolder(View itemView) {
                super(itemView);
                this.itemRoot = itemView.findViewById(ViewIds.fontItemRoot);
                this.label = (TextView) itemView.findViewById(ViewIds.fontItemLabel);
                // The label color is fixed once per holder, because only the text and typeface
                // change on rebind.
                this.label.setTextColor(FontAdapter.this.context.getResources().getColor(ResIds.fontItemText));
                this.checkIcon = (ImageView) itemView.findViewById(ViewIds.fontItemCheck);
            }
        }

        FontAdapter(Context context, String[] fonts) {
            this.context = context;
            this.fontNames = fonts;
        }

        /**
         * Keeps the adapter and the activity on the same index, applies the font to the preview,
         * and rebinds every cell so only the new one shows the check.
         */
        private void selectFont(int position, View itemView) {
            this.selectedIndex = position;
            MyTextActivity.this.fontIndex = position;
            MyTextActivity.this.applyFont(MyTextActivity.this.fontIndex);
            notifyDataSetChanged();
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.itemFont, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((FontViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return this.fontNames.length;
        }

        public void bind(FontViewHolder holder, int position) {
            try {
                TextView textView = holder.label;
                textView.setText(MyTextActivity.this.sampleTexts[position]);
                textView = holder.label;
                // The typeface is loaded from assets on every bind, so each cell previews its own
                // font.
                Typeface createFromAsset = Typeface.createFromAsset(MyTextActivity.this.getAssets(), "fonts/" + MyTextActivity.this.fontFiles[position]);
                textView.setTypeface(createFromAsset);
                holder.itemRoot.setOnClickListener(viewClicked -> {
                    selectFont(position, viewClicked);
                });
                // In edit mode the activity's fontIndex always wins, so the restored font keeps
                // its check mark after any rebind.
                if (MyTextActivity.this.fromEdit) {
                    this.selectedIndex = MyTextActivity.this.fontIndex;
                }
                if (this.selectedIndex == position) {
                    holder.checkIcon.setImageResource(ResourceIds.checkOn);
                } else {
                    holder.checkIcon.setImageResource(ResourceIds.checkOff);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
