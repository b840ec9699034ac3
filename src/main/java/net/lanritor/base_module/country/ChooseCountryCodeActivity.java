/*
 * Screen for picking a country or region dialling code from a fixed list. Each row shows the name
 * and "+code"; a tap serialises that Country with Gson into the "country" extra, sets RESULT_OK
 * and closes. Going back through the title bar closes without a result.
 */
package net.lanritor.base_module.country;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import net.lanritor.base_module.R;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.base.BaseRecyclerAdapter;
import net.lanritor.base_module.base.BaseViewHolder;
import net.lanritor.base_module.data.Country;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.view.TitleBar;

import java.util.Arrays;
import java.util.List;

/**
 * 选择国家/地区区号,选中后以Gson字符串("country")返回
 */
public class ChooseCountryCodeActivity extends BaseActivity {

    /**
     * The list has a fixed size and its order is the display order. Two entries share code "1", so
     * the whole Country object is returned, not just the code.
     */
    private final List<Country> mCountries = Arrays.asList(
            new Country("中国大陆", "86"),
            new Country("中国香港", "852"),
            new Country("中国澳门", "853"),
            new Country("中国台湾", "886"),
            new Country("美国", "1"),
            new Country("加拿大", "1"),
            new Country("日本", "81"),
            new Country("韩国", "82"),
            new Country("新加坡", "65"),
            new Country("马来西亚", "60"),
            new Country("泰国", "66"),
            new Country("澳大利亚", "61"),
            new Country("新西兰", "64"),
            new Country("英国", "44"),
            new Country("法国", "33"),
            new Country("德国", "49"));

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_country_code;
    }

    @Override
    protected void init() {
        TitleBar title = findViewById(R.id.title);
        title.setTitleName("选择国家和地区");
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // A 0.5dp divider between rows, with none after the last row.
        rv.addItemDecoration(new GridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.dp_0_5)
                .setColorResource(R.color.colorPartitionLine)
                .setShowLastLine(false)
                .build());
        // The adapter receives mCountries by reference; the list cannot grow because Arrays.asList
        // has a fixed size.
        rv.setAdapter(new BaseRecyclerAdapter<Country>(this, R.layout.item_country, mCountries) {
            @Override
            public void convert(BaseViewHolder helper, final Country item, int position) {
                ((TextView) helper.itemView.findViewById(R.id.tv_countryName)).setText(item.name);
                ((TextView) helper.itemView.findViewById(R.id.tv_countryCode)).setText("+" + item.code);
                // The listener is set again on every bind, so a recycled row always returns its
                // current item.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The extra is a JSON string of the Country, including its name and code,
                        // and the caller must parse it back.
                        intent.putExtra("country", new Gson().toJson(item));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }
}
