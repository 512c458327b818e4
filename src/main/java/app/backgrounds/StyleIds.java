/*
 * Holds style ids as public static int fields of an abstract class: nine hard-coded literals
 * styleA to styleI, then fields copied from the generated R.style class when this class
 * initializes. None is final, so a reassignment changes the value for every later reader.
 */
package app.backgrounds;

import com.dalrotix.romantic.photo.frames.R;

public abstract class StyleIds {

    public static int styleA = 2131820544;
    public static int styleB = 2131820559;
    public static int styleC = 2131820789;
    public static int styleD = 2131820792;
    public static int styleE = 2131820804;
    /**
     * LoadingDialog passes styleF as the theme of its Dialog, so this value must name an existing
     * style; changing it restyles that dialog.
     */
    public static int styleF = 2131820807;
    public static int styleG = 2131821265;
    public static int styleH = 2131821266;
    public static int styleI = 2131821382;
    /**
     * From here values follow R.style, while the literals above stay fixed whatever the generated
     * resources hold.
     */
    public static int adLoadingDialogStyle = R.style.adLoadingDialogStyle;
    public static int adLoadingDialogTheme = R.style.adLoadingDialogTheme;
    public static int choiceDialogTheme = R.style.choiceDialogTheme;
    public static int dialogStyle = R.style.dialogStyle;
    public static int dialogTheme = R.style.dialogTheme;
    public static int downloadDialogStyle = R.style.downloadDialogStyle;
    public static int firstDialogTheme = R.style.firstDialogTheme;
    public static int fullscreenDialogStyle = R.style.fullscreenDialogStyle;
    /**
     * StyleIds.loadingDialog is a style while LayoutIds2.loadingDialog is a layout with the same
     * field name, so the class qualifier decides which one you get.
     */
    public static int loadingDialog = R.style.loadingDialog;
    public static int progressDialog = R.style.progressDialog;
    public static int progressDialogStyle = R.style.progressDialogStyle;
    public static int promptDialogStyle = R.style.promptDialogStyle;
    public static int savingDialogTheme = R.style.savingDialogTheme;
    public static int secondDialogTheme = R.style.secondDialogTheme;
    public static int selectDialog = R.style.selectDialog;
    public static int selectionDialogStyle = R.style.selectionDialogStyle;
    public static int transparent_dialog = R.style.transparent_dialog;
    public static int unlockDialogTheme = R.style.unlockDialogTheme;
    public static int watchAdDialog = R.style.watchAdDialog;
}
