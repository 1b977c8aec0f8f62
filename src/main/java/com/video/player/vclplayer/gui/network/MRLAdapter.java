/*
 * Shows MRL history strings in a RecyclerView. Tapping a row's text opens that MRL through
 * Util.openMrl, and its delete icon removes the entry from the MediaDatabase history and from the
 * list. The adapter keeps the list it is given rather than a copy, so a caller holding the same
 * list sees each removal. setItems swaps in a whole new list and redraws every row.
 */
package com.video.player.vclplayer.gui.network;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.player.vclplayer.MediaDatabase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.util.Util;

import java.util.ArrayList;

public class MRLAdapter extends RecyclerView.Adapter<MRLAdapter.ViewHolder> {
    private ArrayList<String> items;

    public MRLAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mrl_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The string is captured at bind time, so a recycled holder always opens the value it was
        // last bound to.
        final String uri = items.get(position);
        holder.uriText.setText(uri);
        holder.uriText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openMrl(v.getContext(), uri);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, because
                // earlier deletions shift rows without rebinding them; -1 is
                // RecyclerView.NO_POSITION, meaning the holder no longer has a place in the
                // adapter.
                int pos = holder.getPosition();
                if (pos > -1) {
                    // The database entry is deleted before the list entry, while items.get(pos)
                    // still names this row; notifyItemRemoved then animates just that row instead
                    // of redrawing all rows.
                    MediaDatabase.getInstance().deleteMrlHistoryItem(items.get(pos));
                    items.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        });
    }

    /**
     * Update the current list of MRLs
     * @param items list of MRLs
     */
    public void setItems(ArrayList<String> items) {
        // The new list replaces the shared reference, so later deletions act on it and not on the
        // old list.
        this.items = items;
       notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView uriText;
        public ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            uriText = (TextView) itemView.findViewById(R.id.mrl_item_uri);
            deleteButton = (ImageView) itemView.findViewById(R.id.mrl_item_delete);
        }
    }
}
