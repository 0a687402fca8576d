/*
 * Lets the user choose a home city, either from a grid of entries or from a province drop-down
 * followed by a city drop-down, and hands the choice back to the screen that opened it. On start,
 * reqCity fetches three lists from the server. The grid adapter gets the base list, while the
 * province and city lists feed popups that are rebuilt on each tap. A city can only be opened once
 * a province is set, and choosing another province clears the city. Commit either returns the ids
 * directly or, when TYPE is 1, posts them to the server first and returns after the server accepts
 * them.
 */
package com.pellazo.maskparkxin.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.activity.main.MainFiveFragment;
import com.pellazo.maskparkxin.adapter.CityAdapter;
import com.pellazo.maskparkxin.adapter.ProviceAdapter;
import com.pellazo.maskparkxin.adapter.ProviceCityAdapter;
import com.pellazo.maskparkxin.base.BaseActivity;
import com.pellazo.maskparkxin.bean.CityBean;
import com.pellazo.maskparkxin.common.AccountManager;
import com.pellazo.maskparkxin.listener.RecyclerViewNoBugLinearLayoutManager;
import com.pellazo.maskparkxin.retrofit.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity  implements
        ProviceCityAdapter.CheckProviceCityListener, ProviceAdapter.CheckProviceListener,
        CityAdapter.CheckCityListener {

    /**
     * Keys for the extras in the result Intent built on commit; the server path sets only CITY.
     */
    public static String CITYNAME="cityName";
    public static String CITY="city";
    public static String PROVICE="provice";
    @BindView(R.id.rv_city)
    RecyclerView rvCity;
    private View mCityView;
    private View mProviceView;

    /**
     * Every city from the server. It is replaced as a whole by reqCity and filtered by pid when
     * the city popup opens.
     */
    private List<CityBean> cityBeanList = new ArrayList<>();
    /**
     * Entries shown in the grid, taken from the response's base_city array.
     */
    private List<CityBean> hotBeanList  = new ArrayList<>();
    /**
     * proviceBean and cityBean come from the two drop-downs and hotBean from a grid tap. On
     * commit, a full drop-down pair wins over hotBean.
     */
    private CityBean proviceBean,cityBean,hotBean;

    @BindView(R.id.selectProvince)
    TextView selectProvince;
    @BindView(R.id.selectCity)
    TextView selectCity;
    @BindView(R.id.tvCommit)
    TextView tvCommit;

    private ProviceCityAdapter proviceCityAdapter;
    private ProviceAdapter proviceAdapter;
    private PopupWindow cityWindow, proviceWindow;
    private RecyclerViewNoBugLinearLayoutManager linearLayoutManager;
    private RecyclerView cityRecyclerView, proviceRecyclerView;
    /**
     * Province entries. They back the province popup and the name lookup for a grid pick.
     */
    private List<CityBean> provsBeanList = new ArrayList<>();
    /**
     * 1 means commit saves to the server through update; any other value returns the ids to the
     * caller.
     */
    public int TYPE = 0;
    private CityAdapter cityAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode comes from the launching Intent and defaults to 0 when the extra is absent.
        TYPE =getIntent().getIntExtra(MainFiveFragment.CITY_TYPE,0);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        setTitle("常驻城市");
        // Four columns per row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,4);

        rvCity.setLayoutManager(gridLayoutManager);

        cityAdapter = new CityAdapter(cityBeanList);
        rvCity.setAdapter(cityAdapter);
        cityAdapter.setCheckCityListener(this);
        // The fetch is asynchronous, so the province list stays empty until the response arrives.
        reqCity();

    }


    @OnClick({R.id.selectProvince, R.id.selectCity, R.id.tvCommit})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectProvince:
                // A tap while the drop-down is open closes it.
                if (proviceWindow != null && proviceWindow.isShowing()) {
                    proviceWindow.dismiss();
                    return;
                }
                // Opening the province list clears the check shown in the grid.
                if (cityAdapter != null)
                    cityAdapter.cancleCheck();
                mProviceView = LayoutInflater.from(this).inflate(R.layout.popwindow_city, null);
                proviceRecyclerView = mProviceView.findViewById(R.id.cityView);

                linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                proviceRecyclerView.setLayoutManager(linearLayoutManager);
                // A new popup is built on every tap that opens one and sized to the width of the
                // province label. It is neither focusable nor outside-touchable, so picking an
                // entry in checkProvice, or another tap on the label, is what closes it.
                proviceWindow = new PopupWindow(mProviceView, selectProvince.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                proviceWindow.setOutsideTouchable(false);
                proviceWindow.setFocusable(false);
                // The adapter takes provsBeanList at tap time. A popup opened after reqCity has
                // finished therefore sees the loaded list.
                proviceAdapter = new ProviceAdapter(provsBeanList);
                proviceRecyclerView.setAdapter(proviceAdapter);

                if(!proviceWindow.isShowing()){
                    proviceWindow.showAsDropDown(selectProvince);
                }else{
                    proviceWindow.dismiss();
                }
                proviceAdapter.setCheckProviceListener(this);

                break;
            case R.id.selectCity:
                // The city list is filtered by the chosen province, so a province must come first.
                if (proviceBean == null) {
                    toast("请选择省份");
                    return;
                }
                if (cityWindow != null && cityWindow.isShowing()) {
                    cityWindow.dismiss();
                    return;
                }
                mCityView = LayoutInflater.from(this).inflate(R.layout.popwindow_city, null);
                cityRecyclerView = mCityView.findViewById(R.id.cityView);

                linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                cityRecyclerView.setLayoutManager(linearLayoutManager);
                cityWindow = new PopupWindow(mCityView, selectCity.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                cityWindow.setOutsideTouchable(false);
                cityWindow.setFocusable(false);
                 /*
                筛选对应的省下面的城市
                 */
                List<CityBean> cityBeans = new ArrayList<>();
                for (int i = 0; i < cityBeanList.size(); i++) {
                    // Ids are compared as strings: a province with id 11 matches a city whose pid
                    // is "11".
                    if ((String.valueOf(proviceBean.getId()).equals(cityBeanList.get(i).getPid())))
                        cityBeans.add(cityBeanList.get(i));
                }
                proviceCityAdapter = new ProviceCityAdapter(cityBeans);
                cityRecyclerView.setAdapter(proviceCityAdapter);

                if(!cityWindow.isShowing()){
                    cityWindow.showAsDropDown(selectCity);
                }else{
                    cityWindow.dismiss();
                }
                proviceCityAdapter.setCheckProviceCityListener(this);

                break;
            case R.id.tvCommit:
                // At least one pick is needed: a grid entry, or a city from the drop-down.
                if ((hotBean == null) && (cityBean == null)) {
                    toast("请选择城市");
                    return;
                }
                int city = 0;
                int provice =0;
                String cityName="";
                // A grid pick has no province id, so it is looked up by exact name in the province
                // list. The last match wins, and if no name matches the id stays 0.
                if(hotBean!=null){
                    for (int i = 0; i < provsBeanList.size(); i++) {
                        if(hotBean.getName().equals(provsBeanList.get(i).getName()))
                            provice=provsBeanList.get(i).getId();
                    }
                    city = hotBean.getId();
                    cityName = hotBean.getName();
                }
                // Only a full drop-down pair overrides the grid pick; a province alone leaves the
                // grid values in place.
                if ((proviceBean != null) && (cityBean != null)){
                    provice=proviceBean.getId();
                    city=cityBean.getId();
                    cityName = cityBean.getName();
                }
                if(TYPE==1){
                    update(provice, city,cityName);

                }else{
                    Intent intent = new Intent();
                    intent.putExtra(CITYNAME,cityName);
                    intent.putExtra(PROVICE,provice);
                    intent.putExtra(CITY,city);
                    // The result code is 100, not RESULT_OK, so the caller must check for 100.
                    setResult(100,intent);
                    finish();

                }


                break;
        }
    }

    /**
     * A grid tap only records the entry; nothing else changes until commit.
     */
    @Override
    public void checkHotCity(CityBean cityBean) {
        this.hotBean=cityBean;
    }

    /**
     * Called from the city popup, so cityWindow exists whenever this runs.
     */
    @Override
    public void checkCity(CityBean cityBean) {
        this.cityBean = cityBean;
        selectCity.setText(cityBean.getName());
        cityWindow.dismiss();
    }

    @Override
    public void checkProvice(CityBean cityBean) {
        // A city picked under another province no longer fits.
        if (proviceBean != cityBean) {
            this.cityBean = null;
            selectCity.setText("选择城市");
        }
        // The check above compares references, so choosing the same entry again keeps the chosen
        // city.
        this.proviceBean=cityBean;
        selectProvince.setText(cityBean.getName());
        proviceWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        // A drop-down still open when the screen closes goes with it.
        if (proviceWindow != null) {
            proviceWindow.dismiss();
        }
        if (cityWindow != null) {
            cityWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Posts the chosen ids to the server and finishes only when the server accepts them. Without a
     * logged-in account it returns at once and the screen stays open.
     */
    private void update(final int provice , final int cityId, final String cityName) {
        if(AccountManager.getInstance().getAccount()==null)
            return;
        // The timestamp is sent in seconds.
        long time = System.currentTimeMillis() / 1000;
        // A LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "center");
        map.put("m", "chgcity");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("city", cityId + "");
        map.put("prov", provice + "");
        map.put("time", String.valueOf(time));
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String response) throws IOException, JSONException {
                try {
                    Log.d("responseEncode", response);
                    JSONObject json = new JSONObject(response);
                    int rs = json.getInt("rs");

                    // On any other rs, a parse error or a network failure, the screen simply stays
                    // open with no message.
                    if (rs == NetUtils.NET_SUCCESS) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The success result carries only the city id.
                                Intent intent = new Intent();
                                intent.putExtra(CITY,cityId);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
            }
        });
    }

    /**
     * Loads provinces, cities and grid entries in one request and shows the grid entries once they
     * arrive.
     */
    private void reqCity() {
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "users");
        map.put("m", "areas");
        map.put("time", String.valueOf(time));

        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String response) throws IOException, JSONException {
                try {
                    Log.d("responseEncode", response);
                    JSONObject json = new JSONObject(response);
                    int rs = json.getInt("rs");
                    if (rs == NetUtils.NET_SUCCESS) {
                        JSONObject data = json.getJSONObject("data");
                        String provs = data.getString("provs");
                        String citys = data.getString("citys");
                        String baseCity = data.getString("base_city");

                        Gson gson = new Gson();
                        // All three lists are replaced rather than appended to; each item is a
                        // CityBean parsed by Gson.
                        hotBeanList = gson.fromJson(baseCity, new TypeToken<List<CityBean>>(){}.getType());
                        cityBeanList = gson.fromJson(citys, new TypeToken<List<CityBean>>(){}.getType());
                        provsBeanList = gson.fromJson(provs, new TypeToken<List<CityBean>>(){}.getType());

                        // The adapter update is posted to the UI thread through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cityAdapter.setNewData(hotBeanList);
                            }
                        });

                    }
                } catch (Exception e) {
                    // A parse error is only printed, and any list not yet assigned keeps its
                    // earlier content.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
            }
        });
    }
}
