/*
 * Lists one row per entry in FrameAssets.fontFileNames, drawing each label in its own font loaded
 * from assets under "fonts/", with a check icon on one selected row. Clicks and
 * setSelectedPosition both move the selection and rebind only the old and new rows. Only clicks
 * report to the listener. selectedPosition starts at 0, so the first font shows as selected.
 */
package app.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResourceIds;
import app.backgrounds.ViewIds;

public class FontPickerAdapter extends RecyclerView.Adapter
{

    private final Context context;
    private int selectedPosition = 0;
    /**
     * Starts at -1. After the first change it holds the position the selection last moved from,
     * used only to refresh that row.
     */
    private int previousSelected = -1;
    private OnFontSelectedListener listener;


    public interface OnFontSelectedListener
    {
        void onFontSelected(int position);
    }

    public FontPickerAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.textEditableLayout, parent, false);

        return new FontViewHolder(v);
    }


    private void fontClicked(FontViewHolder holder, View view)
    {
        try
        {
            // Example: with 0 selected, clicking row 3 sets previous to 0 and selected to 3, then
            // rebinds rows 0 and 3. Clicking the row that is already selected still refreshes it
            // and calls the listener.
            previousSelected = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(previousSelected);
            notifyItemChanged(selectedPosition);

            if (listener != null)
            {
                listener.onFontSelected(selectedPosition);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onBindViewHolder(FontViewHolder holder, int position)
    {
        try
        {
            // The font file is loaded from assets again on every bind; nothing caches the
            // Typeface.
            holder.label.setTypeface(
                    Typeface.createFromAsset(context.getAssets(), "fonts/" + FrameAssets.fontFileNames[holder.getAdapterPosition()]));

            // set a click listener
            holder.container.setOnClickListener((v) -> fontClicked(holder, v));

            // only the picked one shows the selected icon
            if (selectedPosition == holder.getAdapterPosition())
            {
                holder.checkIcon.setImageResource(ResourceIds.fontSelected);
            }
            else
            {
                holder.checkIcon.setImageResource(ResourceIds.fontUnselected);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setSelectedPosition(int selectedPosition)
    {
        try
        {
            // Setting the same position does nothing, and this path never calls the listener.
            if (this.selectedPosition != selectedPosition)
            {
                previousSelected = this.selectedPosition;
                this.selectedPosition = selectedPosition;

                // refresh the previously and the newly selected items
                notifyItemChanged(previousSelected);
                notifyItemChanged(this.selectedPosition);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return FrameAssets.fontFileNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The framework calls this raw-typed overload; onCreateViewHolder always returns a
        // FontViewHolder.
        onBindViewHolder((FontViewHolder) holder, position);
    }

    static class FontViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView checkIcon;
        private final View container;
        private final TextView label;

        FontViewHolder(final View itemView)
        {
            super(itemView);
            // container takes the click; label shows the font sample; checkIcon shows the selected
            // or unselected image.
            container = itemView.findViewById(ViewIds.fontItem);
            label = itemView.findViewById(ViewIds.fontLabel);
            checkIcon = itemView.findViewById(ViewIds.fontCheck);
        }
    }

}
