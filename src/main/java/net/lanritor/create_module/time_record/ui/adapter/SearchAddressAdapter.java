/*
 * Lists AMap input tips for an address search, each row showing the tip name with the search text
 * highlighted, and the district plus address below it. The caller sets the search text through
 * setSearchContent before rows are bound.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.create_module.R;

public class SearchAddressAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {
    /**
     * Text highlighted in tip names; convert calls contains on it, so it must be non-null by the
     * time rows bind.
     */
    private String searchContent;   //搜索内容

    public SearchAddressAdapter(@Nullable List<Tip> data) {
        super(R.layout.item_switch_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tip item) {

        TextView textDistrict = helper.getView(R.id.tvAdName);
        TextView textDetailed = helper.getView(R.id.tvDetailsAd);
        ImageView image = helper.getView(R.id.ivStatus);

        // The status icon in the shared item_switch_address layout is hidden for search results.
        image.setVisibility(View.GONE);

        // District and address are joined with no separator; if both are empty, the detail line is
        // hidden.
        String address = item.getDistrict() + item.getAddress();

        if (address.equals("")) {
            textDetailed.setVisibility(View.GONE);
        } else {
            textDetailed.setText(address);
            textDetailed.setVisibility(View.VISIBLE);
        }

        // Every occurrence is wrapped in a blue font tag and rendered through Html.fromHtml; for
        // example, searching "park" in "park gate" colours only that word.
        if (item.getName().contains(searchContent)) {
            String text = "<font color='#40BFFF'>" + searchContent + "</font>";
            textDistrict.setText(Html.fromHtml(item.getName().replace(searchContent, text)));
        } else {
            textDistrict.setText(item.getName());
        }


    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
