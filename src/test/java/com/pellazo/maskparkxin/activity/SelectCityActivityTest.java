/*
 * Drives the city picker through its province and city drop-downs and its hot-city grid against
 * the local server, then checks the result the activity finishes with. Type 0 returns the choice
 * with code 100; type 1 also saves it on the server for the logged-in user and returns RESULT_OK.
 */
package com.pellazo.maskparkxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.ServerTestCase;
import com.pellazo.maskparkxin.activity.main.MainFiveFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SelectCityActivityTest extends ServerTestCase {
    private SelectCityActivity activity;

    private void open(int type) {
        Intent intent = new Intent().putExtra(MainFiveFragment.CITY_TYPE, type);
        activity = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_city);
        // Waits for both four adapter items and four laid-out cells, since pick only sees laid-out
        // children.
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row or cell showing name, in the popup's list or in the hot-city grid. */
    private void pick(RecyclerView list, String name) {
        waitFor(() -> list.getChildCount() > 0);
        // Only children already laid out are searched; an off-screen row counts as not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView cell = list.getChildAt(i).findViewById(R.id.tvName);
            if (name.contentEquals(cell.getText())) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private RecyclerView popup() {
        // The drop-down is the latest popup window the application showed; its list is cityView.
        return latestPopupWindow().getContentView().findViewById(R.id.cityView);
    }

    private PopupWindow latestPopupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Intent result(int code) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void provinceThenOneOfItsCitiesGoesBack() {
        open(0);
        // Tapping the city label before any province is chosen gives the toast checked next.
        click(R.id.selectCity);
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        click(R.id.selectProvince);
        pick(popup(), "广东");
        click(R.id.selectCity);
        RecyclerView cities = popup();
        // The server lists two cities for this province; waiting for both keeps pick from missing
        // one.
        waitFor(() -> cities.getChildCount() == 2);
        pick(cities, "深圳");
        assertEquals("深圳", ((TextView) activity.findViewById(R.id.selectCity)).getText().toString());
        click(R.id.tvCommit);
        Intent data = result(100);
        assertEquals("深圳", data.getStringExtra(SelectCityActivity.CITYNAME));
        // Province and city come back as ids; here the city id 4403 starts with the province id
        // 44.
        assertEquals(44, data.getIntExtra(SelectCityActivity.PROVICE, 0));
        assertEquals(4403, data.getIntExtra(SelectCityActivity.CITY, 0));
    }

    @Test
    public void aSecondTapOnALabelClosesItsDropDown() {
        open(0);
        click(R.id.selectProvince);
        PopupWindow provinces = latestPopupWindow();
        // A second tap on the same label closes the drop-down it opened, and no new one stays
        // shown.
        click(R.id.selectProvince);
        assertFalse(provinces.isShowing());
        assertFalse(latestPopupWindow().isShowing());
        click(R.id.selectProvince);
        pick(popup(), "广东");
        click(R.id.selectCity);
        PopupWindow cities = latestPopupWindow();
        click(R.id.selectCity);
        assertFalse(cities.isShowing());
        assertFalse(latestPopupWindow().isShowing());
    }

    @Test
    public void anotherProvinceDropsTheCityOfTheFirst() {
        open(0);
        click(R.id.selectProvince);
        pick(popup(), "广东");
        click(R.id.selectCity);
        pick(popup(), "深圳");
        // Choosing another province clears the city chosen under the first, so commit refuses and
        // the activity stays open.
        click(R.id.selectProvince);
        pick(popup(), "北京");
        assertEquals("选择城市", ((TextView) activity.findViewById(R.id.selectCity)).getText().toString());
        click(R.id.tvCommit);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void hotCityGoesBackWithTheProvinceOfItsName() {
        open(0);
        click(R.id.tvCommit);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = activity.findViewById(R.id.rv_city);
        pick(grid, "北京");
        // 北京 is the first grid cell, and only it carries the selected mark.
        waitFor(() -> grid.getChildAt(0).isSelected() && !grid.getChildAt(1).isSelected());
        click(R.id.tvCommit);
        Intent data = result(100);
        // The province id is found for the hot city: 11 for city 1101.
        assertEquals(11, data.getIntExtra(SelectCityActivity.PROVICE, 0));
        assertEquals(1101, data.getIntExtra(SelectCityActivity.CITY, 0));
    }

    @Test
    public void savingTheCityChangesItOnTheServer() {
        // Type 1 saves for the logged-in user, so the account of uid 3 is loaded first.
        login("3");
        open(1);
        pick(activity.findViewById(R.id.rv_city), "上海");
        click(R.id.tvCommit);
        // The save answer arrives on a network thread, so finishing is awaited rather than checked
        // at once.
        waitFor(activity::isFinishing);
        assertEquals(3101, result(Activity.RESULT_OK).getIntExtra(SelectCityActivity.CITY, 0));
        // Read back from the server rather than the activity, to prove the request reached it.
        assertEquals("3101", server.user("3").get("city").getAsString());
        assertEquals("31", server.user("3").get("prov").getAsString());
    }
}
