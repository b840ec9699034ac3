/*
 * Drives the page's outer RecyclerView, where each ExampleBaseBean chooses through its view type
 * either a cover row or a record-list row. The cover row's replace button opens
 * SwitchphotoActivity for a result, so the hosting Activity receives the picked image in its
 * onActivityResult. The record-list row hosts an inner vertical RecyclerView fed by
 * CreateRecordAdapter, which shows an empty-state layout while it has no items. The adapter keeps
 * the last created list holder so that getTitle can read the title field from outside the list.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.ExampleBaseBean;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.ui.activity.SwitchphotoActivity;

/**
 * 描述：创作时刻主页面RecyclerView适配器
 */
public class CreateTimeRecordPageAdapter extends RecyclerView.Adapter {
    /**
     * View type codes that ExampleBaseBean.getViewType supplies and onCreateViewHolder switches
     * on.
     */
    public static final int COVER = 0;//封面VIEWTYPE
    public static final int LIST = 1;//列表VIEWTYPE


    private Context mContext;
    private List<ExampleBaseBean> mlist;
    private List<String> mCoverList = new ArrayList<>();
    private List<String> mNewsList = new ArrayList<>();
    private Handler mHandler = new Handler();
    private LayoutInflater inflater;

    /**
     * Most recently created list row; getTitle reads through it, so it stays null until a LIST row
     * has been created.
     */
    private RecordListViewHolder listHolder;
    private ViewPager viewPager;

    private int mBannerCurrId = 0;

    public CreateTimeRecordPageAdapter(Context context, List<ExampleBaseBean> data) {
        mContext = context;
        mlist = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // A null constructor context falls back to the parent's, and the inflater is created once
        // and then reused for later rows.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }

        switch (viewType) {
            case COVER:
                //创作时刻封面
                View coverView = inflater.inflate(R.layout.item_cover, parent, false);
                viewHolder = new CoverViewHolder(coverView);
                break;
            case LIST:
                //创作时刻内容列表
                View recordListView = inflater.inflate(R.layout.item_record_list, parent, false);
                viewHolder = new RecordListViewHolder(recordListView);
                //默认只存在一个
                listHolder = (RecordListViewHolder) viewHolder;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CoverViewHolder) {

            CoverViewHolder coverHolder = (CoverViewHolder) holder;

            coverHolder.replaceCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast below requires mContext to be an Activity; the picked image returns
                    // to that Activity with request code 1.
                    Intent intent = new Intent(mContext, SwitchphotoActivity.class);
                    //本页最大封面图数量为1
                    intent.putExtra("maxImageCount", 1);
                    ((Activity) mContext).startActivityForResult(intent, 1);

                }
            });
            coverHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        // Each bind builds a fresh inner adapter over an empty list, so the inner RecyclerView
        // starts with no items.
        if (holder instanceof RecordListViewHolder) {

            List<String> datas = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                datas.add("");
            }
            List<String> imageList = new ArrayList<>();

            CreateRecordAdapter createRecordAdapter = new CreateRecordAdapter(R.layout.item_switch_photo, imageList);
            RecordListViewHolder recordListViewHolder = (RecordListViewHolder) holder;
            recordListViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recordListViewHolder.recyclerView.setAdapter(createRecordAdapter);
            recordListViewHolder.recyclerView.removeAllViews();

            View enptyView = LayoutInflater.from(mContext).inflate(R.layout.item_enpty, null);
            // The inner adapter inflates item_enpty into the inner RecyclerView and shows it while
            // imageList stays empty.
            createRecordAdapter.setEmptyView(R.layout.item_enpty, recordListViewHolder.recyclerView);
        }
    }

    //创作时刻封面
    public static class CoverViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout replaceCover;

        public CoverViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_cover);
            replaceCover = itemView.findViewById(R.id.ll_replaceCover);
        }
    }

    //创作时刻列表
    public static class RecordListViewHolder extends RecyclerView.ViewHolder {

        EditText title;
        RecyclerView recyclerView;


        public RecordListViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            title = itemView.findViewById(R.id.etTitle);

        }

        /**
         * Reads the EditText text at call time, so it reflects whatever the user has typed so far.
         */
        public String getTitle() {

            return title.getText().toString();
        }
    }

    public void setBanner(String bannerWap) {

    }

    /**
     * Valid only after a LIST row has been created, because it reads through the cached
     * listHolder.
     */
    public String getTitle() {
        return listHolder.getTitle();
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows.
        return (mlist == null ? 0 : mlist.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from its bean; with an empty list the count is zero, so no position
        // is requested.
        return (mlist.size() > 0 ? mlist.get(position).getViewType() :
                super.getItemViewType(position));
    }
}
