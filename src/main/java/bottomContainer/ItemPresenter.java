package bottomContainer;

/**
 * The home screen as its grid holders see it.
 */
public interface ItemPresenter {
    void selectItem(int position);

    void navigate(int feature);

    int viewTypeFor(int position, int headerType, int itemType, int adType);
}
