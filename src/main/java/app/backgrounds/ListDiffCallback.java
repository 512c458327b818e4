package app.backgrounds;

import java.util.List;

/**
 * Diff callback that compares the items of two lists with {@code equals()}.
 */
public class ListDiffCallback extends androidx.recyclerview.widget.f_2.b_2 {

    /**
     * Both lists are held by reference, so changes the caller makes after construction are seen by
     * later comparisons.
     */
    private final List oldList;
    private final List newList;

    public ListDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int d() {
        return newList.size();
    }

    @Override
    public int e() {
        return oldList.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // A null old item throws NullPointerException here, while b() returns false for a null old
        // item.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldList.get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        if (oldItem == null) return false;
        return oldItem.equals(newItem);
    }

    @Override
    public Object c(int oldItemPosition, int newItemPosition) {
        return super.c(oldItemPosition, newItemPosition);
    }
}
