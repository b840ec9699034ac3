/*
 * Lists nearby places to choose a location from, with a check icon on the chosen entry. Position 0
 * is reserved for the "don't show location" option and ignores its PoiItem; the later rows show
 * the POI title, then its city, area and snippet.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.PeripheryAdBean;

public class SwitchAddressAdapter extends BaseQuickAdapter<PeripheryAdBean, BaseViewHolder> {

    public SwitchAddressAdapter(@Nullable List<PeripheryAdBean> data) {
        super(R.layout.item_switch_address, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, PeripheryAdBean item) {

        TextView textDistrict = helper.getView(R.id.tvAdName);
        TextView textDetailed = helper.getView(R.id.tvDetailsAd);
        ImageView image = helper.getView(R.id.ivStatus);

        PoiItem poiItem = item.getItem();

        // The no-location option is identified by adapter position rather than by item data, so
        // that entry must stay first in the list.
        if (helper.getAdapterPosition() == 0) {
            textDistrict.setText("不显示位置");
            textDetailed.setVisibility(View.GONE);
        } else {
            textDistrict.setText(poiItem.getTitle());
            textDetailed.setVisibility(View.VISIBLE);
            // City, area name and snippet are joined with no separator.
            textDetailed.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
        }

        // The check icon follows the bean's choose flag, and both branches set visibility so
        // recycled rows do not keep a stale check.
        if (item.isChoose()) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

    }


}
