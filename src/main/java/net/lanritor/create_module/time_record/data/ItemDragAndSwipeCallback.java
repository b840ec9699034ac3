/*
 * Sets up ItemTouchHelper to reorder a BaseItemDraggableAdapter's items by dragging only. A holder
 * whose position falls outside the data list gets no movement flags and is refused as a move
 * target. Drag start, each accepted move and drag end are passed to the adapter's matching
 * onItemDrag methods.
 */
package net.lanritor.create_module.time_record.data;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

/**
 * 图片拖拽排序的回调：拖拽由 adapter 的 enableDragItem 开启，
 * 末尾的"添加"项不能拖动，也不能把图片拖到它的位置上
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private BaseItemDraggableAdapter mAdapter;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * 位置不在数据范围内的是末尾的"添加"项
     */
    private boolean isAddItem(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A position of -1 (RecyclerView.NO_POSITION, for example while an item is being removed)
        // is treated like the extra item, so it can't be dragged either.
        return position < 0 || position >= mAdapter.getData().size();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 长按由 enableDragItem 指定的控件开始拖拽
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe is off here, and getMovementFlags gives no swipe flags, so onSwiped stays empty.
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (isAddItem(viewHolder)) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        if (isAddItem(source) || isAddItem(target)) {
            return false;
        }
        // Returning true tells ItemTouchHelper the move was accepted. Returning false leaves the
        // dragged item where it was.
        mAdapter.onItemDragMoving(source, target);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            mAdapter.onItemDragStart(viewHolder);
        }
        // The adapter is told about the drag start before super runs. clearView does the reverse:
        // it calls super first and then ends the drag on the adapter.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        mAdapter.onItemDragEnd(viewHolder);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
