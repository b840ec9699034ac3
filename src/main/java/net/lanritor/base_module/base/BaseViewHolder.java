/*
 * Plain holder with no cached child views; adapters look up children on itemView during each bind.
 */
package net.lanritor.base_module.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
