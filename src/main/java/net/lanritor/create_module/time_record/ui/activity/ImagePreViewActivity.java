/*
 * Previews the images passed in the "images" extra, in a ViewPager above a horizontal thumbnail
 * strip. The user can select some of them, numbered in selection order up to the "maxImage" extra.
 * Both adapters read the same miamgs list: its curPreView flag marks the page shown, and its
 * choose and selectId fields hold the selection. Paging updates the flag, badge and strip. Tapping
 * a thumbnail moves the pager, which in turn updates the rest, and the tvCount badge toggles
 * selection of the image at curPosition.
 */
package net.lanritor.create_module.time_record.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.base.BasePageAdapter;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.ImageDataBean;
import net.lanritor.create_module.time_record.ui.adapter.PreViewImageAdapter;

public class ImagePreViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager vp;
    private ImageView ivBreak;
    private TextView tvCount;
    private RecyclerView rv;
    private PreViewImageAdapter mRvAdapter;
    private BasePageAdapter<ImageDataBean> mPageAdaper;
    private List<ImageDataBean> miamgs = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private TextView tvAdd;
    /**
     * Index of the page last reported by onPageSelected; tvCount clicks act on this image.
     */
    private int curPosition = 0;
    /**
     * Defaults to 0 when the extra is missing, which makes every selection attempt fail because
     * the first number is 1.
     */
    private int maxImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pre_view;
    }

    @Override
    protected void init() {
        // Adapters are built on the still empty list before initData fills it, and listeners come
        // last, after the data is in place.
        initView();
        setViewPagerAdapter();
        setRecyclerAdapter();
        initData();
        initListener();
    }

    private void initListener() {

        vp.addOnPageChangeListener(this);

        mRvAdapter.setOnItemClickListener(adapterItemDelayedCall);

        tvAdd.setOnClickListener(this);
        tvCount.setOnClickListener(this);
    }

    private void setRecyclerAdapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        mRvAdapter = new PreViewImageAdapter(miamgs);
        rv.setAdapter(mRvAdapter);
    }

    private void initData() {

        maxImage = getIntent().getIntExtra("maxImage", 0);
        // A missing extra leaves the list empty; both adapters are then told of the new contents
        // either way.
        List<ImageDataBean> datas = (List<ImageDataBean>) getIntent().getSerializableExtra("images");

        if (datas != null) {
            miamgs.addAll(datas);
        }
        mPageAdaper.notifyDataSetChanged();
        mRvAdapter.notifyDataSetChanged();

        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setVerticalSpan(getResources().getDimension(R.dimen.dp_5))
                .build();
        rv.addItemDecoration(decoration);

        // The page listener is not attached yet, so page 0 is marked current here instead of
        // through onPageSelected.
        if (!miamgs.isEmpty()) {
            miamgs.get(0).setCurPreView(true);
        }

    }

    private void initView() {
        showFull();
        vp = findViewById(R.id.vp);
        ivBreak = findViewById(R.id.ivBreak);
        tvCount = findViewById(R.id.tvCount);
        rv = findViewById(R.id.rv);
        tvAdd = findViewById(R.id.tvAdd);

    }

    private void setViewPagerAdapter() {
        // convert inflates one page, loads the item's URL with Glide into it, adds the page to the
        // container itself and returns that view.
        mPageAdaper = new BasePageAdapter<ImageDataBean>(ImagePreViewActivity.this, miamgs) {
            @Override
            public Object convert(ViewGroup container, ImageDataBean item, int position) {
                View view = LayoutInflater.from(ImagePreViewActivity.this).inflate(R.layout.item_preview_iamge, null);
                //初始化ui
                ImageView pv = view.findViewById(R.id.pv);
                Glide.with(ImagePreViewActivity.this).load(item.getUrl()).into(pv);
                //添加到viewpage
                container.addView(view);
                return view;
            }
        };
        vp.setAdapter(mPageAdaper);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one image carries curPreView afterwards. The badge shows the page's number when
        // it is selected, or the unselected drawable otherwise. The strip then scrolls to the
        // thumbnail and redraws.
        for (int i = 0; i < miamgs.size(); i++) {
            miamgs.get(i).setCurPreView(false);
        }
        this.curPosition = position;
        miamgs.get(position).setCurPreView(true);

        if (miamgs.get(position).isChoose()) {
            tvCount.setBackgroundResource(R.drawable.shape_iamge_selected);
            tvCount.setText(String.valueOf(miamgs.get(position).getSelectId()));
        } else {
            tvCount.setText("");
            tvCount.setBackgroundResource(R.drawable.ic_weixuanzhong);

        }

        linearLayoutManager.scrollToPosition(position);

        mRvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAdd) {

        }

        // With no images there is nothing to select.
        if (v.getId() == R.id.tvCount && !miamgs.isEmpty()) {
            if (miamgs.get(curPosition).isChoose()) {
                miamgs.get(curPosition).setChoose(false);
                tvCount.setBackgroundResource(R.drawable.ic_weixuanzhong);
                tvCount.setText("");
                // The images selected after it move up one number, so the numbers stay 1..n in
                // selection order.
                for (int i = 0; i < miamgs.size(); i++) {
                    // The deselected image keeps its old selectId, which serves as the threshold
                    // here, and is skipped because its flag is already off. Example: with numbers
                    // 1, 2 and 3, deselecting 2 turns 3 into 2.
                    if (miamgs.get(i).isChoose() && miamgs.get(i).getSelectId() > miamgs.get(curPosition).getSelectId()) {
                        miamgs.get(i).setSelectId(miamgs.get(i).getSelectId() - 1);
                    }
                }
            } else {

                // The new image's number is the count of selected images plus one. With maxImage 3
                // and two selected it gets 3; with three selected, 4 > 3 is refused.
                int size = 0;
                for (int i = 0; i < miamgs.size(); i++) {
                    if (miamgs.get(i).isChoose()) {
                        size++;
                    }
                }
                int selectId = size + 1;
                if (selectId > maxImage) {
                    ToastUtils.showToast(this, "以达到图片最多数量");
                    return;
                } else {
                    // Counting only chosen images gives a unique next number because the deselect
                    // branch keeps the numbers packed as 1..n.
                    miamgs.get(curPosition).setChoose(true);
                    miamgs.get(curPosition).setSelectId(selectId);
                    tvCount.setBackgroundResource(R.drawable.shape_iamge_selected);
                    tvCount.setText(String.valueOf(selectId));
                }

            }
        }

    }

    /**
     * Tapping a thumbnail marks it current and moves the pager; when the page changes,
     * onPageSelected updates curPosition, the badge and the strip.
     */
    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            for (int i = 0; i < miamgs.size(); i++) {
                miamgs.get(i).setCurPreView(false);
            }
            miamgs.get(position).setCurPreView(true);
            vp.setCurrentItem(position);
        }
    };

}
