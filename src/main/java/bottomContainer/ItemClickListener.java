/*
 * Callbacks from a list adapter to its owner: item clicks with their type, key and extra text, and
 * view-type choices among the candidate type codes the adapter passes.
 */
package bottomContainer;

/**
 * The owner of a list: it hears item clicks and decides the view type of each position from the
 * candidate types the adapter passes.
 */
public interface ItemClickListener {
    void onItemClick(int position, int viewType, String type, String key, String extra);

    int downloadViewTypeFor(int position, int a, int b, int c, int d);

    int viewTypeFor(int position, int a, int b, int c, int d, int e);

    int getViewType(int position, int a, int b, int c, int d, int e, int f, int g);
}
