/*
 * Lets the user pick a nearby place as an address. Once location service is on and permissions are
 * granted, initMap asks AMap for a single location fix. The fix starts an asynchronous POI search
 * within a radius of 500 around it, and the results are appended to mlist behind a placeholder row
 * at index 0 that starts out chosen. Taps move the single chosen flag. The confirm button returns
 * the chosen place's title under "address" with result code 3, or an empty string for the
 * placeholder. The list, adapter and poiSearch are shared between these callbacks.
 */
package net.lanritor.create_module.time_record.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.PeripheryAdBean;
import net.lanritor.create_module.time_record.ui.adapter.SwitchAddressAdapter;

public class AddressActivity extends BaseActivity implements
        PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private ImageView ivClose;
    private TextView tvSure;
    private RecyclerView rv;
    private SwitchAddressAdapter mAdapter;
    private LinearLayout llSearch;
    private String TAG = "AddressActivity";
    /**
     * Created in initMap; the location listener uses it when the fix arrives.
     */
    private PoiSearch poiSearch;

    /**
     * True when either the GPS or the network provider is enabled; one is enough for init to go
     * on.
     */
    public boolean isLocServiceEnable() {
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored. Only error code 0 centres the search bound on the fix and
            // starts the POI search. Failures are only logged, so the list keeps just its
            // placeholder row.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。

                    String address = amapLocation.getAddress();
                    String aoiName = amapLocation.getAoiName();
                    String city = amapLocation.getCity();
                    Logger.e(TAG, "address --- " + address);
                    Logger.e(TAG, "aoiName --- " + aoiName);
                    Logger.e(TAG, "city --- " + city);

                    // searchPOIAsyn reports back through onPoiSearched.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 500));
                    poiSearch.searchPOIAsyn();

                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    private List<PeripheryAdBean> mlist = new ArrayList<>();

    @Override
    protected void init() {
        initView();
        // With no provider enabled the screen stays on its placeholder row, and neither
        // permissions nor location are requested.
        if (!isLocServiceEnable()) {
            ToastUtils.showToast(this, "定位需要打开位置信息");
            return;
        }
        // If any permission is missing, initMap waits for onRequestPermissionsResult; otherwise it
        // runs at once.
        if (lacksPermissions(this, PERMISSIONS)) {
            //申请权限
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        } else {
            initMap();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if initMap ran, so the null check covers the paths where location
        // never started.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    private void initMap() {

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        //设置定位参数
        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocation(true);
        //设置请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

        // The query carries no keyword, type or city of its own; the location listener adds the
        // bound and starts it.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);// 设置每页最多返回多少条poiItem
        query.setPageNum(0);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

    }

    /**
     * Clears the flag on every row and sets it on the tapped one, so exactly one row is chosen;
     * position indexes mlist directly, with 0 being the placeholder.
     */
    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            for (int i = 0; i < mlist.size(); i++) {
                mlist.get(i).setChoose(false);
            }
            mlist.get(position).setChoose(true);
            mAdapter.notifyDataSetChanged();

        }
    };

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Results are appended after the placeholder row at index 0, up to 20 per page as set on
        // the query. A failed search (code other than 1000) brings no result and adds nothing.
        if (rcode != 1000 || result == null) {
            return;
        }
        ArrayList<PoiItem> pois = result.getPois();
        Logger.e(TAG, pois.toString());
        for (int i = 0; i < pois.size(); i++) {
            PeripheryAdBean peripheryAdBean = new PeripheryAdBean();
            peripheryAdBean.setItem(pois.get(i));
            mlist.add(peripheryAdBean);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {

        // Only logs getAdName of the item; the list is not changed.
        Logger.e(TAG, item.getAdName());

    }

    private void initView() {
        ivClose = findViewById(R.id.ivClose);
        tvSure = findViewById(R.id.tvSure);
        llSearch = findViewById(R.id.llSearch);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on mlist itself, so later additions need only notifyDataSetChanged.
        // The placeholder holds no PoiItem and starts chosen, so confirming before any tap returns
        // an empty address.
        mAdapter = new SwitchAddressAdapter(mlist);
        PeripheryAdBean peripheryAdBean = new PeripheryAdBean();
        peripheryAdBean.setChoose(true);
        mlist.add(0, peripheryAdBean);
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);

        ivClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        // The search row goes through the DelayedCall below rather than through onClick.
        llSearch.setOnClickListener(call);
    }

    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View v) {
            if (v.getId() == R.id.llSearch) {
                // SearchAddressActivity is started without asking for a result, so nothing it does
                // reaches mlist here.
                startActivity(new Intent(AddressActivity.this, SearchAddressActivity.class));
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }
        if (v.getId() == R.id.tvSure) {
            // The first chosen row wins, with 0 as the default. Example: after tapping row 3, that
            // POI's title is returned; with row 0 chosen, its null item gives an empty string.
            int selected = 0;
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).isChoose()) {
                    selected = i;
                    break;
                }
            }
            Intent intent = new Intent();

            intent.putExtra("address", mlist.size() > 0 && mlist.get(selected).getItem() != null ? mlist.get(selected).getItem().getTitle() : "");
            setResult(3, intent);
            finish();
            return;
        }
    }

    /**
     * Checked together by lacksPermissions and requested in one call with request code 0.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * @param context一个context
     * @param permissions需要检查的权限数组
     * @return true - PERMISSIONS中有权限没有通过，需要申请
     * false - 说明全以授权
     * @Description 检查权限
     */
    public boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first denied permission; an empty array counts as nothing missing.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }


    // 判断是否缺少权限
    private boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }


    //    请求权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = 0; i < permissions.length; i++) {
            Logger.e(TAG, "permissions---" + permissions[i]);
        }

        // 全部授权后只初始化一次定位
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            Logger.e(TAG, "grantResults ---" + grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(this, "缺少必要权限");
                granted = false;
                break;
            }
        }
        if (granted) {
            initMap();
        }
    }
}
