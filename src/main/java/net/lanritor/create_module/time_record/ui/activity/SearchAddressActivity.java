/*
 * Address search screen that sends an asynchronous AMap input-tips query on every change to the
 * search box. It shows the returned tips through SearchAddressAdapter. Replies arrive in
 * onGetInputtips, which refills the list shared with the adapter and refreshes it. Tapping a tip
 * sends its name back to CreateDetailsActivity as the "address" extra and closes this screen.
 */
package net.lanritor.create_module.time_record.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.ui.adapter.SearchAddressAdapter;

public class SearchAddressActivity extends BaseActivity implements View.OnClickListener, Inputtips.InputtipsListener {

    private EditText etSearch;
    private TextView tvCancel;
    private ImageView ivDelete;
    private String TAG = "SearchAddressActivity";
    private RecyclerView rv;
    private SearchAddressAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so it must be changed in place with clear and
     * addAll, never reassigned.
     */
    private List<Tip> mlist = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_address;
    }


    @Override
    protected void init() {
        initView();
        initListener();
        initMap();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new query object and Inputtips instance are built on every change, including
                // when the box has just been cleared.
                InputtipsQuery inputquery = new InputtipsQuery(etSearch.getText().toString(), "");
                inputquery.setCityLimit(true);
                Inputtips inputTips = new Inputtips(SearchAddressActivity.this, inputquery);
                inputTips.setInputtipsListener(SearchAddressActivity.this);
                inputTips.requestInputtipsAsyn();
                // The delete icon is visible only while the box has text.
                if (etSearch.getText().toString().equals("")) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }

            }
        });
        tvCancel.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }


    private void initMap() {
    }

    private void initView() {
        etSearch = findViewById(R.id.etSearch);
        tvCancel = findViewById(R.id.tvCancel);
        ivDelete = findViewById(R.id.ivDelete);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAddressAdapter(mlist);
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            finish();
        }
        if (v.getId() == R.id.ivDelete) {
            // Clearing the text fires afterTextChanged, which hides the delete icon and sends
            // another query.
            etSearch.setText("");
        }
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rcode) {
        // The adapter gets the box's current text, which may differ from the text this reply was
        // queried for.
        mAdapter.setSearchContent(etSearch.getText().toString());
        mlist.clear();
        // A failed lookup (code other than 1000) brings no list and leaves the list empty.
        if (rcode == 1000 && list != null) {
            mlist.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(SearchAddressActivity.this, CreateDetailsActivity.class);
            // Taps at an index beyond the current list are ignored; otherwise get would throw.
            if (position < mlist.size()) {
                intent.putExtra("address", mlist.get(position).getName());
                // CLEAR_TOP with SINGLE_TOP brings back an existing CreateDetailsActivity and
                // removes the screens above it, delivering the address as a new intent instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

        }
    };
}
