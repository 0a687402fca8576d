/*
 * Shows a paged feed of posts, fetched by POST requests through NetUtils, in one of four modes
 * held in selectType. Top tabs, pull-to-refresh, load-more and category tabs all reset or advance
 * pageIndex and then call one of three request methods. Each answer is parsed on the callback
 * thread, then appended to the shared list on the UI thread unless feedVersion shows a newer
 * page-1 request went out. Three modes use a linear list adapter and the found mode uses a
 * two-column grid whose category tabs come from reqFindType. Taps on posts open detail, comment or
 * report screens, or send like and blacklist requests that update the list or reload it.
 */
package com.pellazo.maskparkxin.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draggable.library.extension.ImageViewerHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.activity.CommentsActivity;
import com.pellazo.maskparkxin.activity.PeopleDetailsActivity;
import com.pellazo.maskparkxin.activity.ReportActivity;
import com.pellazo.maskparkxin.activity.view.ShowBottomDialog;
import com.pellazo.maskparkxin.adapter.DynamicAdapter;
import com.pellazo.maskparkxin.adapter.DynamicFindAdapter;
import com.pellazo.maskparkxin.base.BaseMainFragment;
import com.pellazo.maskparkxin.bean.FindBean;
import com.pellazo.maskparkxin.bean.FindTypeBean;
import com.pellazo.maskparkxin.bean.UserBean;
import com.pellazo.maskparkxin.common.AccountManager;
import com.pellazo.maskparkxin.common.ToastUtil;
import com.pellazo.maskparkxin.listener.RecyclerViewNoBugLinearLayoutManager;
import com.pellazo.maskparkxin.photoselector.PhotoSelector;
import com.pellazo.maskparkxin.retrofit.NetUtils;
import com.pellazo.maskparkxin.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "动态" screen: four top tabs (city, recommended, followed, found), the "found" grid filtered
 * by the inner category tabs, all drawn from one shared list.
 */
public class MainThirdFragment3 extends BaseMainFragment {
    /**
     * Page number sent as "page". Load-more raises it before a request, and tab changes, category
     * changes and refreshData set it back to 1. A request for page 1 also starts a new
     * feedVersion.
     */
    private int pageIndex = 1;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    /**
     * Category tabs, filled by reqFindType. reqFindDynamic makes them visible, and the list feeds
     * hide them.
     */
    @BindView(R.id.innerTabLayout)
    TabLayout innerTabLayout;
    /**
     * Empty-state text. reqMyConcernDynamic shows it in place of refreshLayout when the followed
     * feed has no rows, and a non-empty reqNewDynamic answer hides it again.
     */
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    /**
     * Entry point for publishing. Its click handler opens the photo picker only for accounts that
     * pass the checks in initView.
     */
    @BindView(R.id.ivPhoto)
    ImageView ivPhoto;
    /**
     * These texts are matched literally by the switch in onTabSelected to recover the tab index,
     * so renaming one here without changing the case labels there stops that tab from loading
     * anything.
     */
    private String[] titles = {"同城", "推荐", "关注", "发现"};
    /**
     * One list backs every feed and both adapters. Each feed clears it and resets pageIndex before
     * loading page 1, so later pages append to whatever the current feed has already loaded.
     * Rows are added on the UI thread, and only from requests sent since the last page-1 request.
     */
    private List<FindBean> list = new ArrayList<>();
    /**
     * Counts page-1 requests. An answer to a request sent before the latest page-1 request is
     * dropped.
     */
    private int feedVersion;
    /**
     * Created on the first answer from reqNewDynamic or reqMyConcernDynamic and reused afterwards.
     * It is built on the shared list, so any row added there is the row it draws.
     */
    private DynamicAdapter dynamicAdapter;
    /**
     * Grid adapter for the found feed. It is created once, and its item click listener is attached
     * at that moment.
     */
    private DynamicFindAdapter dynamicFindAdapter;
    /**
     * Category list returned by the server. It is assigned on the callback thread just before the
     * UI runnable that reads it is posted.
     */
    private List<FindTypeBean> findTypeList;
    //1同城 2推荐 3关注 4发现
    private int selectType = 2;
    /**
     * Category id sent by reqFindDynamic. Top-tab changes leave it alone, so the found tab returns
     * to the last chosen category.
     */
    private String cate = "1";

    /**
     * Sets the status bar when the fragment is created. onHiddenChanged repeats the same two
     * calls, so the bar is set again each time this fragment is shown or hidden.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An alpha of 0 makes the colour fully transparent.
        StatusBarUtil.setColor(getActivity(), Color.argb(0, 0x3F, 0x51, 0xB5));
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag the window had.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Runs on both hide and show, and reapplies the status bar settings from onCreate.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        StatusBarUtil.setColor(getActivity(), Color.argb(0, 0x3F, 0x51, 0xB5));
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Builds the four top tabs, starts the category and recommended-feed requests, then wires tab,
     * refresh, load-more and publish listeners. Initial data comes from the explicit calls here,
     * not from a tab event.
     */
    @Override
    protected void initView(View view) {
        setTitleVisible(false);
        // Placeholder layout manager. It is replaced when the first adapter is attached in a
        // response handler.
        rvData.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        tabLayout.addTab(tabLayout.newTab());
        // The second tab is selected here, before the listener is registered below, so this
        // selection fires no onTabSelected and sends no request.
        tabLayout.addTab(tabLayout.newTab(), true);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // titles must have as many entries as tabs added above (four). Otherwise getTabAt returns
        // null for the extra index.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        // Loads the category tabs alongside the feed. They stay hidden until reqFindDynamic shows
        // them.
        reqFindType();
        // "-1" is the city value the recommended feed sends. The same call is made for selectType
        // 2 on load-more and refresh.
        reqNewDynamic("-1");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stays -1 if the text matches no title, and the second switch then does nothing.
                int index = -1;
                String text = tab.getText().toString();
                switch (text) {
                    case "同城":
                        index = 0;
                        break;
                    case "推荐":
                        index = 1;
                        break;
                    case "关注":
                        index = 2;
                        break;
                    case "发现":
                        index = 3;
                        break;
                }
                // Each case sets pageIndex to 1 and clears list before its request, so that
                // request takes a new feedVersion and any answer still pending from the old feed
                // is dropped. The new feed starts from an empty list.
                switch (index) {
                    case 0:
                        pageIndex = 1;
                        selectType = 1;
                        list.clear();
                        // The local feed uses the city stored on the current account.
                        reqNewDynamic(AccountManager.getInstance().getAccount().getCity());
                        break;
                    case 1:
                        pageIndex = 1;
                        selectType = 2;
                        list.clear();
                        reqNewDynamic("-1");
                        break;
                    case 2:
                        pageIndex = 1;
                        selectType = 3;
                        list.clear();
                        reqMyConcernDynamic();
                        break;
                    case 3:
                        pageIndex = 1;
                        selectType = 4;
                        list.clear();
                        reqFindDynamic();
                        break;
                }
            }

            // Reselecting the current tab does not reload it; pull-to-refresh does.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is closed after 200 ms no matter how the request ends, because the
                // requests below are asynchronous and report nothing back here.
                refreshLayout.finishRefresh(200);
                refreshData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(200);
                // The page goes up before dispatch, so the request asks for the next page while
                // keeping the current feedVersion. Example: page 1 was sent as version 3, and
                // load-more sends page 2 as version 3. If a tab switch sends a new page 1 (version
                // 4) before page 2 returns, the page-2 rows are dropped.
                pageIndex++;
                // Dispatches on the current mode. A value outside 1 to 4 sends nothing, but
                // pageIndex has still been raised.
                switch (selectType) {
                    case 1:
                        reqNewDynamic(AccountManager.getInstance().getAccount().getCity());
                        break;
                    case 2:
                        reqNewDynamic("-1");
                        break;
                    case 3:
                        reqMyConcernDynamic();
                        break;
                    case 4:
                        reqFindDynamic();
                        break;
                }
            }
        });
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accounts with sex "1" need ugroup "1", and all others need isauth "1". Both
                // allowed branches open the same picker: nine photos at most, no camera, started
                // on the host activity with request code 516, the code showPushDialog also uses.
                if (AccountManager.getInstance().getAccount().getSex().equals("1")) {
                    if (AccountManager.getInstance().getAccount().getUgroup().equals("1")) {
                        PhotoSelector.builder()
                                .setShowCamera(false)
                                .setMaxSelectCount(9)
                                .start(getActivity(), 516);
                    } else {
                        // Both refusal branches show this same message.
                        ToastUtil.toast("男性vip会员，女性经过认证才可以发布动态");
                    }
                } else {
                    if (AccountManager.getInstance().getAccount().getIsauth().equals("1")) {
                        PhotoSelector.builder()
                                .setShowCamera(false)
                                .setMaxSelectCount(9)
                                .start(getActivity(), 516);
                    } else {
                        ToastUtil.toast("男性vip会员，女性经过认证才可以发布动态");
                    }
                }

            }
        });
    }

    /**
     * Requests the list feed (c=article, m=show) for the given city at the current pageIndex. It
     * returns without a request when no account is signed in.
     */
    private void reqNewDynamic(String city) {
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        // Unix time in seconds, sent as "time" with each request in this class.
        long time = System.currentTimeMillis() / 1000;
        // LinkedHashMap keeps the parameters in insertion order when iterated.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "article");
        map.put("m", "show");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("city", city);
        map.put("page", String.valueOf(pageIndex));
        map.put("time", String.valueOf(time));
        // Page 1 takes a new number and later pages reuse the current one. Example: with
        // feedVersion at 2, a tab switch sends page 1 tagged 3 and feedVersion becomes 3, so an
        // earlier answer tagged 2 fails the check in the runnable.
        final int version = pageIndex == 1 ? ++feedVersion : feedVersion;
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String responseEncode) throws IOException, JSONException {
                // Any exception thrown while parsing or posting is caught and printed, and the
                // feed stays as it was. A response whose rs is not NET_SUCCESS also changes
                // nothing.
                try {
                    Log.d("reqNewDynamic", responseEncode);
                    JSONObject jsonObject = new JSONObject(responseEncode);
                    if (jsonObject.getInt("rs") == NetUtils.NET_SUCCESS) {
                        Gson gson = new Gson();
                        // "data" must be a JSON array of posts. Unlike the other two feeds, this
                        // one does not check for the key first, so a missing key throws and lands
                        // in the catch.
                        List<FindBean> listTemp = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<FindBean>>() {

                        }.getType());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the rows if a page-1 request went out after this one.
                                if (version != feedVersion) {
                                    return;
                                }
                                list.addAll(listTemp);
                                // The first answer builds the adapter on the shared list and
                                // attaches it together with a linear layout manager.
                                if (dynamicAdapter == null) {
                                    dynamicAdapter = new DynamicAdapter(list);
                                    if (rvData != null && getActivity() != null) {
                                        rvData.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
                                        rvData.setAdapter(dynamicAdapter);
                                    }
                                } else {
                                    // Hands the adapter the same list instance so it redraws with
                                    // the rows just appended.
                                    dynamicAdapter.setNewData(list);
                                    // This reads the current pageIndex when the runnable runs. On
                                    // page 1 the list layout and adapter are reattached, which
                                    // replaces the grid left by the found feed. Later pages only
                                    // refresh data, so the scroll position is kept.
                                    if (pageIndex == 1) {
                                        if (rvData != null && getActivity() != null) {
                                            rvData.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
                                            rvData.setAdapter(dynamicAdapter);
                                        }
                                    }
                                }
                                // Replaces the child click listener on every answer. The handler
                                // reads list by position when tapped, so it reflects the rows
                                // present at that moment.
                                dynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                    @Override
                                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                        switch (view.getId()) {
                                            case R.id.ivSmallPic:
                                                Intent intent = new Intent(getContext(), PeopleDetailsActivity.class);
                                                // The size check covers a list cleared between
                                                // drawing and the tap. The activity is still
                                                // started, only without "oid".
                                                if (list != null && list.size() > position) {
                                                    intent.putExtra("oid", list.get(position).getUid());
                                                }
                                                // lat and loc are not declared in this class; they
                                                // are passed through to the detail screen unchanged.
                                                intent.putExtra("lat", lat);
                                                intent.putExtra("loc", loc);
                                                startActivity(intent);
                                                break;
                                            case R.id.tvName:
                                                Intent intent1 = new Intent(getContext(), PeopleDetailsActivity.class);
                                                if (list != null && list.size() > position) {
                                                    intent1.putExtra("oid", list.get(position).getUid());
                                                }
                                                intent1.putExtra("lat", lat);
                                                intent1.putExtra("loc", loc);
                                                startActivity(intent1);
                                                break;
                                            case R.id.ivMore:
                                                if (list != null && list.size() > position) {
                                                    // The menu receives the post's user id
                                                    // (getUser().getId()), while the detail screen above
                                                    // receives getUid().
                                                    showMoreDialog(list.get(position).getUser().getId());
                                                }
                                                break;
                                            case R.id.ivIsLike:
                                                if (list != null && list.size() > position) {
                                                    // The position is passed so likeDynamic can update
                                                    // that row in place once the server replies.
                                                    likeDynamic(position, list.get(position).getId());
                                                }
                                                break;
                                            case R.id.ivComments:
                                                Intent intent2 = new Intent(getContext(), CommentsActivity.class);
                                                if (list != null && list.size() > position) {
                                                    intent2.putExtra("id", list.get(position).getId());
                                                }
                                                startActivity(intent2);
                                                break;
                                            case R.id.ivPhoto:
                                                if (list != null && list.size() > position) {
                                                    // The on-screen image view is handed to the viewer
                                                    // along with the image path. getViewByPosition gives
                                                    // the view in the given row, if one is bound there.
                                                    ImageView v = (ImageView) adapter.getViewByPosition(rvData, position, R.id.ivPhoto);
                                                    // Opens the post's first picture with every "small"
                                                    // in its path replaced by "big". Example: a path
                                                    // "p/small/a.jpg" becomes "p/big/a.jpg".
                                                    ImageViewerHelper.INSTANCE.showSimpleImage(getContext(),"http://img5.media.example/" + list.get(position).getPics().get(0).replace("small", "big"), "",v,false);
                                                }
                                                break;
                                        }
                                    }
                                });
                                // The list feeds hide the category tabs that reqFindDynamic shows.
                                if (innerTabLayout != null) {
                                    innerTabLayout.setVisibility(View.GONE);
                                }
                                // This only brings the feed back from the empty state; an empty
                                // answer here does not hide it.
                                if (list.size() > 0) {
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                // Failures are only logged. On page 1 the list has already been cleared, so the
                // feed stays as it was drawn last.
                Log.d("failed", e.toString());
            }
        });
    }

    /**
     * Fetches the found-feed categories (c=article, m=cate, fid=android), then adds one inner tab
     * per category and installs the category listener. initView calls it once; each further
     * successful call would add another full set of tabs and another listener.
     */
    private void reqFindType() {
        UserBean account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "article");
        map.put("m", "cate");
        map.put("fid", "android");
        map.put("uid", account.getUid());
        map.put("time", String.valueOf(time));
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String responseEncode) throws IOException, JSONException {
                try {
                    Log.d("responseEncode", responseEncode);
                    JSONObject jsonObject = new JSONObject(responseEncode);
                    if (jsonObject.getInt("rs") == NetUtils.NET_SUCCESS) {
                        Gson gson = new Gson();
                        findTypeList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<FindTypeBean>>() {

                        }.getType());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view may be gone by the time the answer arrives; in that
                                // case the categories are kept in findTypeList but no tabs are
                                // built.
                                if (innerTabLayout == null) {
                                    return;
                                }
                                for (FindTypeBean typeBean : findTypeList) {
                                    TabLayout.Tab tab = innerTabLayout.newTab();
                                    tab.setText(typeBean.getName());
                                    // TabLayout selects the first tab added to an empty layout.
                                    // The listener is registered afterwards, so that selection
                                    // sends no request and cate keeps its default "1".
                                    innerTabLayout.addTab(tab);
                                }
                                innerTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        // Maps the server's category name to the id sent as cate;
                                        // for example, a tab named 汽车 sets cate to "2". A name not
                                        // listed here leaves cate unchanged, but the feed still
                                        // reloads below.
                                        switch (tab.getText().toString()) {
                                            case "自拍":
                                                cate = "1";
                                                break;
                                            case "心情":
                                                cate = "0";
                                                break;
                                            case "汽车":
                                                cate = "2";
                                                break;
                                            case "宠物":
                                                cate = "3";
                                                break;
                                            case "健身":
                                                cate = "4";
                                                break;
                                            case "暖男":
                                                cate = "5";
                                                break;
                                            case "美食":
                                                cate = "6";
                                                break;
                                            case "旅游":
                                                cate = "7";
                                                break;
                                            case "音乐":
                                                cate = "8";
                                                break;
                                            case "插画":
                                                cate = "9";
                                                break;
                                            case "星座":
                                                cate = "10";
                                                break;
                                            case "动漫":
                                                cate = "11";
                                                break;
                                            case "摄影":
                                                cate = "12";
                                                break;
                                            case "游戏":
                                                cate = "13";
                                                break;
                                            case "体育":
                                                cate = "14";
                                                break;
                                            case "电影":
                                                cate = "15";
                                                break;
                                        }
                                        // Clearing the list and resetting the page before
                                        // reqFindDynamic makes the new category start from an
                                        // empty grid, which refresh and load-more then keep.
                                        list.clear();
                                        pageIndex = 1;
                                        // Setting selectType to 4 keeps refresh and load-more on
                                        // the found feed for the chosen category.
                                        selectType = 4;
                                        reqFindDynamic();
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                Log.d("failed", e.toString());
            }
        });
    }

    /**
     * Opens a bottom sheet with blacklist and report actions for the given user id. Each action
     * closes the sheet before acting.
     */
    private void showMoreDialog(String oid) {
        ShowBottomDialog showBottomDialog = new ShowBottomDialog(R.layout.popwindow_more);
        showBottomDialog.bottomDialog(getContext());
        showBottomDialog.getDialog().findViewById(R.id.tvToBlack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog.getDialog().dismiss();
                // On success toBlack reloads the current feed from page 1.
                toBlack(oid);
            }
        });
        showBottomDialog.getDialog().findViewById(R.id.tvReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog.getDialog().dismiss();
                Intent intent = new Intent(getContext(), ReportActivity.class);
                // The report screen receives the same id as "oid".
                intent.putExtra("oid", oid);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the followed feed (c=article, m=attlist) at the current pageIndex without a city.
     * Unlike the other feeds, it switches to the empty state when nothing has been loaded.
     */
    private void reqMyConcernDynamic() {
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "article");
        map.put("m", "attlist");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("page", String.valueOf(pageIndex));
        map.put("time", String.valueOf(time));
        // Same version scheme as reqNewDynamic: page 1 starts a new version and later pages reuse
        // it.
        final int version = pageIndex == 1 ? ++feedVersion : feedVersion;
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String responseEncode) throws IOException, JSONException {
                try {
                    Log.d("responseEncode", responseEncode);
                    JSONObject jsonObject = new JSONObject(responseEncode);
                    if (jsonObject.getInt("rs") == NetUtils.NET_SUCCESS) {
                        Gson gson = new Gson();
                        // rows is built here so the runnable gets an empty list when no data is
                        // parsed.
                        final List<FindBean> rows = new ArrayList<>();
                        // Data is parsed only if the response text contains "data" somewhere;
                        // otherwise rows stays empty and the page adds nothing.
                        if (jsonObject.toString().contains("data")) {
                            List<FindBean> listTemp = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<FindBean>>() {

                            }.getType());
                            rows.addAll(listTemp);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (version != feedVersion) {
                                    return;
                                }
                                list.addAll(rows);
                                innerTabLayout.setVisibility(View.GONE);
                                // This feed shares dynamicAdapter with reqNewDynamic. Item clicks
                                // are handled by the listener reqNewDynamic attaches, because this
                                // path attaches none.
                                if (dynamicAdapter == null) {
                                    dynamicAdapter = new DynamicAdapter(list);
                                    rvData.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
                                    rvData.setAdapter(dynamicAdapter);
                                } else {
                                    dynamicAdapter.setNewData(list);
                                    // As in reqNewDynamic, a page-1 answer reattaches the list
                                    // layout so a grid left by the found feed is replaced.
                                    if (pageIndex == 1) {
                                        rvData.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
                                        rvData.setAdapter(dynamicAdapter);
                                    }
                                }
                                // Swaps the feed for tvNoData. Only a non-empty reqNewDynamic
                                // answer makes refreshLayout visible again.
                                if (list.size() == 0) {
                                    refreshLayout.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                Log.d("failed", e.toString());
            }
        });
    }

    /**
     * Requests the found feed (c=article, m=found) for the current cate and pageIndex, and draws
     * it as a two-column grid with the category tabs visible.
     */
    private void reqFindDynamic() {
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "article");
        map.put("m", "found");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("cate", cate);
        map.put("page", String.valueOf(pageIndex));
        map.put("time", String.valueOf(time));
        // The version is taken before sending, so a category change that sends a new page 1
        // discards grid rows still in flight for the old category.
        final int version = pageIndex == 1 ? ++feedVersion : feedVersion;
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String responseEncode) throws IOException, JSONException {
                try {
                    Log.d("responseEncode", responseEncode);
                    JSONObject jsonObject = new JSONObject(responseEncode);
                    if (jsonObject.getInt("rs") == NetUtils.NET_SUCCESS) {
                        Gson gson = new Gson();
                        final List<FindBean> rows = new ArrayList<>();
                        if (jsonObject.toString().contains("data")) {
                            List<FindBean> listTemp = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<FindBean>>() {

                            }.getType());
                            rows.addAll(listTemp);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (version != feedVersion) {
                                    return;
                                }
                                list.addAll(rows);
                                // Category tabs are shown only while this feed is on screen.
                                innerTabLayout.setVisibility(View.VISIBLE);
                                // The grid adapter and its click listener are set up once. The
                                // handler reads list by position at tap time, so it still matches
                                // after later pages or category changes.
                                if (dynamicFindAdapter == null) {
                                    dynamicFindAdapter = new DynamicFindAdapter(list);
                                    dynamicFindAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.ivLike:
                                                    // Unlike the list adapter's handler, this one uses
                                                    // the position without a size check.
                                                    likeDynamic(position, list.get(position).getId());
                                                    break;
                                                case R.id.ivBigPic:
                                                    ImageView v = (ImageView) adapter.getViewByPosition(rvData, position, R.id.ivPhoto);
                                                    // Opens the first picture path as stored, without
                                                    // the small-to-big replacement the list feed
                                                    // applies.
                                                    ImageViewerHelper.INSTANCE.showSimpleImage(getContext(),"http://img5.media.example/" + list.get(position).getPics().get(0), "",v,false);
                                                    break;
                                                // Any other child view the adapter reports as
                                                // clicked opens the author's detail screen.
                                                default:
                                                    Intent intent = new Intent(getContext(), PeopleDetailsActivity.class);
                                                    intent.putExtra("oid", list.get(position).getUid());
                                                    intent.putExtra("lat", lat);
                                                    intent.putExtra("loc", loc);
                                                    startActivity(intent);
                                                    break;
                                            }
                                        }
                                    });
                                    // Two columns per row.
                                    rvData.setLayoutManager(new GridLayoutManager(getContext(), 2));
                                    rvData.setAdapter(dynamicFindAdapter);
                                } else {
                                    dynamicFindAdapter.setNewData(list);
                                    // On page 1 the grid is reattached, which replaces the list
                                    // layout left by another feed.
                                    if (pageIndex == 1) {
                                        rvData.setLayoutManager(new GridLayoutManager(getContext(), 2));
                                        rvData.setAdapter(dynamicFindAdapter);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                Log.d("failed", e.toString());
            }
        });
    }

    /**
     * Sends a like request (c=article, m=like) for a post id. On success it flips that row's like
     * flag and stores the like count the server returns.
     */
    private void likeDynamic(int position, String id) {
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "article");
        map.put("m", "like");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("id", id);
        map.put("time", String.valueOf(time));
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String responseEncode) throws IOException, JSONException {
                try {
                    Log.d("responseEncode", responseEncode);
                    JSONObject jsonObject = new JSONObject(responseEncode);
                    if (jsonObject.getInt("rs") == NetUtils.NET_SUCCESS) {
                        // The new count comes from data.likes and is kept as the string the server
                        // sent.
                        String likes = jsonObject.getJSONObject("data").getString("likes");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The size check covers a list that was cleared or reloaded since
                                // the tap.
                                if (list != null && list.size() > position) {
                                    // Toggles the flag: 1 becomes 0, and any other value becomes
                                    // 1.
                                    if (list.get(position).getIsLike() == 1) {
                                        list.get(position).setIsLike(0);
                                    } else {
                                        list.get(position).setIsLike(1);
                                    }
                                    list.get(position).setLikes(likes);
                                    // The adapter on show, list or grid, redraws the post.
                                    rvData.getAdapter().notifyItemChanged(position);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                Log.d("failed", e.toString());
            }
        });
    }

    /**
     * Sends a blacklist request (c=center, m=addBlack) for the given user id. On success it shows
     * a toast and reloads the current feed.
     */
    private void toBlack(String oid) {
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "center");
        map.put("m", "addBlack");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("oid", oid);
        map.put("time", String.valueOf(time));
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String responseEncode) throws IOException, JSONException {
                try {
                    Log.d("responseEncode", responseEncode);
                    JSONObject jsonObject = new JSONObject(responseEncode);
                    if (jsonObject.getInt("rs") == NetUtils.NET_SUCCESS) {
                        // The toast is shown from the callback thread; only the reload is posted
                        // to the UI thread.
                        com.tencent.qcloud.tim.uikit.utils.ToastUtil.toastLongMessage("加入黑名单成功");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reloads the current feed from page 1.
                                refreshData();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                Log.d("failed", e.toString());
            }
        });
    }

    /**
     * Restarts the current mode from page 1 on an empty list. Only the city case checks the
     * account here, because it reads the city before the request; the other request methods do
     * their own check.
     */
    private void refreshData() {
        pageIndex = 1;
        list.clear();
        switch (selectType) {
            case 1:
                if (AccountManager.getInstance().getAccount() == null) {
                    return;
                }
                reqNewDynamic(AccountManager.getInstance().getAccount().getCity());
                break;
            case 2:
                reqNewDynamic("-1");
                break;
            case 3:
                reqMyConcernDynamic();
                break;
            case 4:
                reqFindDynamic();
                break;
        }
    }

    /**
     * Title used for the toolbar, which initView hides with setTitleVisible(false).
     */
    @Override
    public String getToolBarTitle() {
        return "动态";
    }

    /**
     * Layout that holds the views bound above.
     */
    @Override
    public int getRootLayout() {
        return R.layout.fragment_main_third3;
    }

    /**
     * Offers a bottom sheet for publishing. The photo option opens the picker with the same
     * nine-photo, no-camera settings and request code 516 as the ivPhoto button.
     */
    private void showPushDialog() {
        ShowBottomDialog showBottomDialog = new ShowBottomDialog(R.layout.dialog_dynamic_more);
        showBottomDialog.bottomDialog(getContext());
        showBottomDialog.getDialog().findViewById(R.id.tvPushPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog.getDialog().dismiss();
                PhotoSelector.builder()
                        .setShowCamera(false)
                        .setMaxSelectCount(9)
                        .start(getActivity(), 516);
            }
        });
        // The video option closes the sheet.
        showBottomDialog.getDialog().findViewById(R.id.tvPushVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog.getDialog().dismiss();
            }
        });
    }
}
