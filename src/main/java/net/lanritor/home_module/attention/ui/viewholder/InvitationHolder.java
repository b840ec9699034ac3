/*
 * Plain view holder for the invitation row, binding nothing beyond the item view it is given.
 */
package net.lanritor.home_module.attention.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

//邀请
public class InvitationHolder extends RecyclerView.ViewHolder {

    public InvitationHolder(@NonNull View itemView) {
        super(itemView);
    }
}
