package app.backgrounds;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diff callback that compares the items of two lists with {@code equals()}.
 */
public class ListDiffCallback extends DiffUtil.Callback {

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
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // A null old item throws NullPointerException here, while areItemsTheSame returns false for a null old
        // item.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldList.get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        if (oldItem == null) return false;
        return oldItem.equals(newItem);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
