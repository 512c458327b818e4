/*
 * Callbacks from grid holders for item and feature clicks, and for an item's display state.
 */
package bottomContainer;

/**
 * The home screen as its grid holders see it.
 */
public interface ItemPresenter {
    void onItemClick(int position);

    void onFeatureClick(int feature);

    int getItemState(int position, int headerState, int itemState, int adState);
}
