/*
 * Holds layout ids as public static int fields of an abstract class, read as LayoutIds2.name. The
 * first block is hard-coded numeric literals grouped by letter with suffixes 0, 1 and 2, and the
 * last block copies values from the generated R.layout class. LoadingDialog passes layoutLowerN1
 * to Dialog.setContentView, so these values serve as layout resource ids. No field is final, so a
 * reassignment anywhere changes the id every later reader uses.
 */
package app.backgrounds;

import com.dalrotix.romantic.photo.frames.R;

public abstract class LayoutIds2 {

    // ── A ──
    public static int layoutA  = 2131492930;
    /**
     * Within a group the suffixed fields are independent literals, not offsets of the base field;
     * layoutA1 is not layoutA plus one, so each value must be looked up by name.
     */
    public static int layoutA0 = 2131493003;
    public static int layoutA1 = 2131493141;
    public static int layoutA2 = 2131493213;

    // ── B ──
    public static int layoutB  = 2131492931;
    public static int layoutB0 = 2131493004;
    public static int layoutB1 = 2131493142;
    public static int layoutB2 = 2131493214;

    // ── C ──
    public static int layoutC  = 2131492932;
    public static int layoutC0 = 2131493005;
    public static int layoutC1 = 2131493143;
    public static int layoutC2 = 2131493215;

    // ── D ──
    public static int layoutD  = 2131492935;
    public static int layoutD0 = 2131493006;
    public static int layoutD1 = 2131493144;
    public static int layoutD2 = 2131493216;

    // ── E ──
    public static int layoutE  = 2131492951;
    public static int layoutE0 = 2131493007;
    public static int layoutE1 = 2131493145;
    public static int layoutE2 = 2131493217;

    // ── F ──
    public static int layoutF  = 2131492952;
    public static int layoutF0 = 2131493008;
    public static int layoutF1 = 2131493146;
    public static int layoutF2 = 2131493218;

    // ── G ──
    public static int layoutG  = 2131492953;
    public static int layoutG0 = 2131493009;
    public static int layoutG1 = 2131493147;
    public static int layoutG2 = 2131493219;

    // ── H ──
    public static int layoutH  = 2131492954;
    public static int layoutH0 = 2131493010;
    public static int layoutH1 = 2131493148;
    public static int layoutH2 = 2131493220;

    // ── I ──
    public static int layoutI  = 2131492956;
    public static int layoutI0 = 2131493011;
    public static int layoutI1 = 2131493149;
    public static int layoutI2 = 2131493221;

    // ── J ──
    public static int layoutJ  = 2131492957;
    public static int layoutJ0 = 2131493012;
    public static int layoutJ1 = 2131493150;
    public static int layoutJ2 = 2131493222;

    // ── K ──
    public static int layoutK  = 2131492958;
    public static int layoutK0 = 2131493013;
    public static int layoutK1 = 2131493151;
    public static int layoutK2 = 2131493223;

    // ── L ──
    public static int layoutL  = 2131492959;
    public static int layoutL0 = 2131493014;
    public static int layoutL1 = 2131493152;
    public static int layoutL2 = 2131493224;

    // ── M ──
    public static int layoutM  = 2131492960;
    public static int layoutM0 = 2131493015;
    public static int layoutM1 = 2131493153;
    public static int layoutM2 = 2131493225;

    // ── N ──
    public static int layoutN  = 2131492961;
    public static int layoutN0 = 2131493016;
    public static int layoutN1 = 2131493154;
    public static int layoutN2 = 2131493227;

    // ── O ──
    public static int layoutO  = 2131492962;
    public static int layoutO0 = 2131493017;
    /**
     * Groups O through Z have only the 0 and 1 variants; there is no layoutO2 or similar to refer
     * to.
     */
    public static int layoutO1 = 2131493155;

    // ── P ──
    public static int layoutP  = 2131492963;
    public static int layoutP0 = 2131493018;
    public static int layoutP1 = 2131493156;

    // ── Q ──
    public static int layoutQ  = 2131492964;
    public static int layoutQ0 = 2131493019;
    public static int layoutQ1 = 2131493157;

    // ── R ──
    public static int layoutR  = 2131492965;
    public static int layoutR0 = 2131493020;
    public static int layoutR1 = 2131493158;

    // ── S ──
    public static int layoutS  = 2131492966;
    public static int layoutS0 = 2131493021;
    public static int layoutS1 = 2131493159;

    // ── T ──
    public static int layoutT  = 2131492967;
    public static int layoutT0 = 2131493022;
    public static int layoutT1 = 2131493160;

    // ── U ──
    public static int layoutU  = 2131492968;
    public static int layoutU0 = 2131493023;
    public static int layoutU1 = 2131493161;

    // ── V ──
    public static int layoutV  = 2131492969;
    public static int layoutV0 = 2131493024;
    public static int layoutV1 = 2131493162;

    // ── W ──
    public static int layoutW  = 2131492970;
    public static int layoutW0 = 2131493025;
    public static int layoutW1 = 2131493163;

    // ── X ──
    public static int layoutX  = 2131492972;
    public static int layoutX0 = 2131493026;
    public static int layoutX1 = 2131493164;

    // ── Y ──
    public static int layoutY  = 2131492973;
    public static int layoutY0 = 2131493027;
    public static int layoutY1 = 2131493165;

    // ── Z ──
    public static int layoutZ  = 2131492974;
    public static int layoutZ0 = 2131493028;
    public static int layoutZ1 = 2131493166;

    // ── a ──
    public static int layoutLowerA  = 2131492892;
    /**
     * Lowercase groups use layoutLower plus the letter, because layoutA to layoutZ already name
     * the uppercase groups.
     */
    public static int layoutLowerA0 = 2131492975;
    public static int layoutLowerA1 = 2131493029;
    public static int layoutLowerA2 = 2131493168;

    // ── b ──
    public static int layoutLowerB  = 2131492893;
    public static int layoutLowerB0 = 2131492976;
    public static int layoutLowerB1 = 2131493031;
    public static int layoutLowerB2 = 2131493169;

    // ── c ──
    public static int layoutLowerC  = 2131492895;
    public static int layoutLowerC0 = 2131492977;
    public static int layoutLowerC1 = 2131493034;
    public static int layoutLowerC2 = 2131493170;

    // ── d ──
    public static int layoutLowerD  = 2131492896;
    public static int layoutLowerD0 = 2131492978;
    public static int layoutLowerD1 = 2131493035;
    public static int layoutLowerD2 = 2131493171;

    // ── e ──
    public static int layoutLowerE  = 2131492897;
    public static int layoutLowerE0 = 2131492979;
    public static int layoutLowerE1 = 2131493036;
    public static int layoutLowerE2 = 2131493172;

    // ── f ──
    public static int layoutLowerF  = 2131492898;
    public static int layoutLowerF0 = 2131492980;
    public static int layoutLowerF1 = 2131493037;
    public static int layoutLowerF2 = 2131493173;

    // ── g ──
    public static int layoutLowerG  = 2131492899;
    public static int layoutLowerG0 = 2131492981;
    public static int layoutLowerG1 = 2131493038;
    public static int layoutLowerG2 = 2131493174;

    // ── h ──
    public static int layoutLowerH  = 2131492900;
    public static int layoutLowerH0 = 2131492982;
    public static int layoutLowerH1 = 2131493039;
    public static int layoutLowerH2 = 2131493175;

    // ── i ──
    public static int layoutLowerI  = 2131492901;
    public static int layoutLowerI0 = 2131492983;
    public static int layoutLowerI1 = 2131493040;
    public static int layoutLowerI2 = 2131493176;

    // ── j ──
    public static int layoutLowerJ  = 2131492902;
    public static int layoutLowerJ0 = 2131492984;
    public static int layoutLowerJ1 = 2131493042;
    public static int layoutLowerJ2 = 2131493177;

    // ── k ──
    public static int layoutLowerK  = 2131492903;
    public static int layoutLowerK0 = 2131492985;
    public static int layoutLowerK1 = 2131493043;
    public static int layoutLowerK2 = 2131493178;

    // ── l ──
    public static int layoutLowerL  = 2131492904;
    public static int layoutLowerL0 = 2131492986;
    public static int layoutLowerL1 = 2131493044;
    public static int layoutLowerL2 = 2131493179;

    // ── m ──
    public static int layoutLowerM  = 2131492905;
    public static int layoutLowerM0 = 2131492987;
    public static int layoutLowerM1 = 2131493046;
    public static int layoutLowerM2 = 2131493180;

    // ── n ──
    public static int layoutLowerN  = 2131492906;
    public static int layoutLowerN0 = 2131492988;
    /**
     * LoadingDialog's constructor passes this value to Dialog.setContentView, so it must name an
     * existing layout or inflation throws Resources.NotFoundException; changing it changes what
     * that dialog shows.
     */
    public static int layoutLowerN1 = 2131493062;
    public static int layoutLowerN2 = 2131493181;

    // ── o ──
    public static int layoutLowerO  = 2131492907;
    public static int layoutLowerO0 = 2131492989;
    public static int layoutLowerO1 = 2131493063;
    public static int layoutLowerO2 = 2131493182;

    // ── p ──
    public static int layoutLowerP  = 2131492908;
    public static int layoutLowerP0 = 2131492990;
    public static int layoutLowerP1 = 2131493108;
    public static int layoutLowerP2 = 2131493183;

    // ── q ──
    public static int layoutLowerQ  = 2131492909;
    public static int layoutLowerQ0 = 2131492991;
    public static int layoutLowerQ1 = 2131493109;
    public static int layoutLowerQ2 = 2131493184;

    // ── r ──
    public static int layoutLowerR  = 2131492910;
    public static int layoutLowerR0 = 2131492992;
    public static int layoutLowerR1 = 2131493110;
    public static int layoutLowerR2 = 2131493185;

    // ── s ──
    public static int layoutLowerS  = 2131492911;
    public static int layoutLowerS0 = 2131492995;
    public static int layoutLowerS1 = 2131493113;
    public static int layoutLowerS2 = 2131493188;

    // ── t ──
    public static int layoutLowerT  = 2131492915;
    public static int layoutLowerT0 = 2131492996;
    public static int layoutLowerT1 = 2131493131;
    public static int layoutLowerT2 = 2131493189;

    // ── u ──
    public static int layoutLowerU  = 2131492916;
    public static int layoutLowerU0 = 2131492997;
    public static int layoutLowerU1 = 2131493132;
    public static int layoutLowerU2 = 2131493190;

    // ── v ──
    public static int layoutLowerV  = 2131492917;
    public static int layoutLowerV0 = 2131492998;
    public static int layoutLowerV1 = 2131493133;
    public static int layoutLowerV2 = 2131493202;

    // ── w ──
    public static int layoutLowerW  = 2131492918;
    public static int layoutLowerW0 = 2131492999;
    public static int layoutLowerW1 = 2131493137;
    public static int layoutLowerW2 = 2131493203;

    // ── x ──
    public static int layoutLowerX  = 2131492920;
    public static int layoutLowerX0 = 2131493000;
    public static int layoutLowerX1 = 2131493138;
    public static int layoutLowerX2 = 2131493210;

    // ── y ──
    public static int layoutLowerY  = 2131492923;
    public static int layoutLowerY0 = 2131493001;
    public static int layoutLowerY1 = 2131493139;
    public static int layoutLowerY2 = 2131493211;

    // ── z ──
    public static int layoutLowerZ  = 2131492924;
    public static int layoutLowerZ0 = 2131493002;
    public static int layoutLowerZ1 = 2131493140;
    public static int layoutLowerZ2 = 2131493212;
    /**
     * From here each field copies the R.layout constant of its resource when this class
     * initializes, so these follow the generated resources, while the literals above keep their
     * fixed values whatever R holds.
     */
    public static int activityFrames = R.layout.activity_frames;
    public static int activityGreetings = R.layout.activity_greetings;
    public static int activityLandScapeShare = R.layout.activity_land_scape_share;
    public static int activityLayout = R.layout.activity_layout;
    public static int activityLoveTattoos = R.layout.activity_love_tattoos;
    public static int activityMyText = R.layout.activity_my_text;
    /**
     * activityPhotoFramesEdit and activity_frames_edit below read different R.layout entries, so
     * they are not interchangeable.
     */
    public static int activityPhotoFramesEdit = R.layout.activity_photo_frames_edit;
    public static int activityPngFrames = R.layout.activity_png_frames;
    public static int activityPortraitShare = R.layout.activity_portrait_share;
    public static int activityShapeCrop = R.layout.activity_shape_crop;
    public static int activityShowCreations = R.layout.activity_show_creations;
    public static int activitySingleSelectionPhoto = R.layout.activity_single_selection_photo;
    /**
     * This field and activity_frames_edit keep underscores in their names, unlike their
     * neighbours, and must be referred to exactly as written.
     */
    public static int activity_custom_gallery = R.layout.activity_custom_gallery;
    public static int activity_frames_edit = R.layout.activity_frames_edit;
    public static int adItem = R.layout.ad_item;
    public static int adLoadingDialog = R.layout.ad_loading_dialog;
    /**
     * adLoadingDialog, adLoadingDialogLayout and dialogLoadingAd are three separate layouts, as
     * are loadingDialog and loadingDialogLayout further down; taking the wrong one of a set shows
     * a different view.
     */
    public static int adLoadingDialogLayout = R.layout.ad_loading_dialog_layout;
    public static int artCollageEdit = R.layout.art_collage_edit;
    public static int bannerItem = R.layout.banner_item;
    public static int buttonItem = R.layout.button_item;
    public static int cardItem = R.layout.card_item;
    public static int choiceDialog = R.layout.choice_dialog;
    public static int colorItem = R.layout.color_item;
    public static int confirmDialog = R.layout.confirm_dialog;
    public static int creationItem = R.layout.creation_item;
    public static int deleteDialog = R.layout.delete_dialog;
    public static int dialogDownloadProgress = R.layout.dialog_download_progress;
    public static int dialogLoadingAd = R.layout.dialog_loading_ad;
    public static int dialogOptions = R.layout.dialog_options;
    public static int dialogRating = R.layout.dialog_rating;
    public static int dialogSelectFrames = R.layout.dialog_select_frames;
    /**
     * dialogTextInput and textInputDialog further down are different R.layout entries despite
     * their similar names.
     */
    public static int dialogTextInput = R.layout.dialog_text_input;
    /**
     * The field name does not match its resource: it reads R.layout.dialog_frames_watch_ad, so
     * search by that name when tracing it.
     */
    public static int dialogWatchAd = R.layout.dialog_frames_watch_ad;
    public static int downloadDialogLayout = R.layout.download_dialog_layout;
    public static int folderItem = R.layout.folder_item;
    public static int fragment_photo_picker = R.layout.fragment_photo_picker;
    public static int frameItem = R.layout.frame_item;
    public static int frameSelectionDialog = R.layout.frame_selection_dialog;
    public static int galleryFragment = R.layout.gallery_fragment;
    public static int galleryItem = R.layout.gallery_item;
    public static int gridItem = R.layout.grid_item;
    public static int imageItem = R.layout.image_item;
    public static int itemFont = R.layout.item_font;
    public static int itemSelectFrame = R.layout.item_select_frame;
    public static int linkItem = R.layout.link_item;
    public static int loadingDialog = R.layout.loading_dialog;
    public static int loadingDialogLayout = R.layout.loading_dialog_layout;
    public static int menuItem = R.layout.menu_item;
    public static int multiSelectItem = R.layout.multi_select_item;
    public static int multiplePhotoSelection = R.layout.multiple_photo_selection;
    /**
     * nativeAd, nativeAdItem, nativeAdLayout and nativeAdPanel each read a distinct layout.
     */
    public static int nativeAd = R.layout.native_ad;
    public static int nativeAdItem = R.layout.native_ad_item;
    public static int nativeAdLayout = R.layout.native_ad_layout;
    public static int nativeAdPanel = R.layout.native_ad_panel;
    public static int navigationItem = R.layout.navigation_item;
    public static int photoItem = R.layout.photo_item;
    public static int progressDialog = R.layout.progress_dialog;
    public static int progressItem = R.layout.progress_item;
    public static int savingDialog = R.layout.saving_dialog;
    public static int sectionItem = R.layout.section_item;
    public static int selectedPhotoItem = R.layout.selected_photo_item;
    public static int settingsItem = R.layout.settings_item;
    public static int spinView3 = R.layout.spin_view3;
    public static int splash = R.layout.splash;
    public static int squareItem = R.layout.square_item;
    public static int stickerGridLayout = R.layout.sticker_grid_layout;
    public static int stickerItem = R.layout.sticker_item;
    public static int stickerList = R.layout.sticker_list;
    public static int styleProgressItem = R.layout.style_progress_item;
    public static int textEditableLayout = R.layout.text_editable_layout;
    public static int textInputDialog = R.layout.text_input_dialog;
    public static int thumbnailItem = R.layout.thumbnail_item;
    public static int titleItem = R.layout.title_item;
    public static int unlockDialog = R.layout.unlock_dialog;
    public static int unlockPromptLayout = R.layout.unlock_prompt_layout;
    public static int viewerDialog = R.layout.viewer_dialog;
}
