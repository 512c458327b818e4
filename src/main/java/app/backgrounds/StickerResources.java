/*
 * Points STICKERS at the catalogue's thumbnail array itself, so both names share one array object.
 */
package app.backgrounds;

/**
 * The bundled stickers of the sticker tab, by the position it reports: the catalogue thumbnails
 * that the tab shows (the other editors read BackgroundCatalog.thumbResIds the same way).
 */
public abstract class StickerResources {
    public static int[] STICKERS = BackgroundCatalog.thumbResIds;
}
