/*
 * Drives MainActivity in Robolectric and checks the post feed of MainThirdFragment3: its tabs,
 * paging, pull-to-refresh, likes, blocks and reports, and the screens its rows open. Each test
 * calls open() first, which logs a user in, builds the activity and waits for the first rows.
 * open() also sets activity and rvData, which every helper then uses. Rows are read through row(),
 * which binds a fresh holder off screen, while clicks go through shown(), which waits for a holder
 * that rvData laid out itself. A login() call in the middle of a test changes the account that the
 * following requests are made for.
 */
package com.pellazo.maskparkxin.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.ServerTestCase;
import com.pellazo.maskparkxin.activity.CommentsActivity;
import com.pellazo.maskparkxin.activity.PeopleDetailsActivity;
import com.pellazo.maskparkxin.activity.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

public class MainThirdFragment3Test extends ServerTestCase {
    private MainActivity activity;
    private RecyclerView rvData;

    /**
     * Ten rows is a full first page, the server's page size, so the wait ends only once the first
     * answer has been shown.
     */
    private void open(String uid) {
        login(uid);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rvData = activity.findViewById(R.id.rvData);
        waitForRows(10);
    }

    private void waitForRows(int count) {
        // The null check is needed because the adapter may not be set yet. The count must match
        // exactly, so waiting for 10 after 14 rows waits for a reload to replace them, not for any
        // count of at least 10.
        waitFor(() -> rvData.getAdapter() != null && rvData.getAdapter().getItemCount() == count);
    }

    /** Gives answers still on their way time to arrive and be shown. */
    private static void settle() throws InterruptedException {
        // The wait is fixed rather than a waitFor, because the tests that use it check that
        // nothing changes. idle() then runs whatever the late answer posted to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectTab(int id, int index) {
        ((TabLayout) activity.findViewById(id)).getTabAt(index).select();
    }

    /** The row as the adapter shows it: author, text, likes. */
    private String row(int position) {
        // Binding off screen lets any position be read, whether it is laid out or not.
        View view = bound(position);
        TextView content = view.findViewById(R.id.tvContent);
        // tvContent is absent in the grid rows of tab 3, so the middle part is empty there, as in
        // "小美 |  | 赞 1" with two spaces.
        return ((TextView) view.findViewById(R.id.tvName)).getText() + " | " + (content == null ? "" : content.getText())
                + " | 赞 " + ((TextView) view.findViewById(R.id.tvLikes)).getText();
    }

    private View bound(int position) {
        RecyclerView.Adapter adapter = rvData.getAdapter();
        // The adapter's own view type for the position makes the holder match the layout that row
        // would get. The holder is never attached to rvData, so it only serves for reading.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rvData, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private View shown(int position, int viewId) {
        // findViewHolderForAdapterPosition gives null until rvData has laid out that row, so this
        // waits first.
        waitFor(() -> rvData.findViewHolderForAdapterPosition(position) != null);
        return rvData.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /**
     * Clicks the view in the first row and returns the intent that the click started, or null if
     * it started none. The intent is consumed, so a later call returns the next one.
     */
    private Intent clickAndGetStarted(int viewId) {
        shown(0, viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The app's start (README): the launcher, logged in, prints the recommended feed. */
    @Test
    public void opensOnTheRecommendedFeed() {
        open("1");
        // All rows are printed so the whole feed can be read in the test output; only the first is
        // asserted.
        for (int i = 0; i < rvData.getAdapter().getItemCount(); i++) {
            System.out.println(row(i));
        }
        assertEquals("小美 | 今天的阳光真好 | 赞 1", row(0));
    }

    @Test
    public void cityAndFollowedTabsFilterTheFeed() {
        open("1");
        selectTab(R.id.tabLayout, 0);
        // Waiting for 5 after a feed of 10 also shows that the old rows were replaced, not
        // appended to.
        waitForRows(5);
        for (int i = 0; i < 5; i++) {
            assertTrue(row(i), row(i).startsWith("阿杰") || row(i).startsWith("大伟"));
        }
        selectTab(R.id.tabLayout, 2);
        waitForRows(6);
        assertTrue(row(5).startsWith("小美"));
        // Moving to tab 1 first is needed: select() on the tab that is already selected only
        // reselects it, so tab 2 would not load again for the new account.
        selectTab(R.id.tabLayout, 1);
        waitForRows(10);
        // Account 3 gets an empty list on tab 2, which shows tvNoData and hides the refresh
        // layout.
        login("3");
        selectTab(R.id.tabLayout, 2);
        waitFor(() -> activity.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.refreshLayout).getVisibility());
    }

    @Test
    public void anAnswerToAnEarlierTabIsNotAddedToTheNewFeed() throws InterruptedException {
        open("1");
        // Tab 2 is left at once, before its answer arrives. If that late answer were added to the
        // new feed, the count would go past 10.
        selectTab(R.id.tabLayout, 2);
        selectTab(R.id.tabLayout, 1);
        waitForRows(10);
        settle();
        assertEquals(10, rvData.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scrollingToTheEndAppendsAPageAndPullingReloadsTheFirst() {
        // The spinner's view animation ends the pull: it runs as the window is drawn.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        // The two flags are static, so the finally block turns them off again for later tests.
        try {
            open("1");
            shown(0, R.id.tvName);
            // A scroll far past the end reaches the bottom and asks for more. 14 rows means a
            // second page of four was appended.
            rvData.scrollBy(0, 100000);
            waitForRows(14);
            rvData.scrollToPosition(0);
            // The refresh layout takes the pull only when the list is at the top and can't scroll
            // up any further.
            waitFor(() -> !rvData.canScrollVertically(-1));
            long now = SystemClock.uptimeMillis();
            View refresh = activity.findViewById(R.id.refreshLayout);
            // This is a drag from y 10 to 810 in 50-pixel steps, 800 pixels down in all, with
            // every event sharing one timestamp.
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 10; y <= 810; y += 50) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 810, 0));
            // This passes only once the pull's reload has replaced the 14 rows with a first page
            // of 10.
            waitForRows(10);
        } finally {
            ShadowView.setUseRealViewAnimations(false);
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void foundTabShowsTheGridByCategoryAndLikesInIt() {
        open("1");
        selectTab(R.id.tabLayout, 3);
        // The layout manager is swapped after the tab is selected, so this waits for its type
        // rather than for a row count.
        waitFor(() -> rvData.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, ((GridLayoutManager) rvData.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.innerTabLayout).getVisibility());
        assertEquals("小美 |  | 赞 1", row(0));
        shown(0, R.id.ivLike).performClick();
        waitFor(() -> "2".contentEquals(((TextView) shown(0, R.id.tvLikes)).getText()));
        selectTab(R.id.innerTabLayout, 1);
        // The count check keeps row(0) from running on an empty list while the category loads.
        waitFor(() -> rvData.getAdapter().getItemCount() > 0 && row(0).equals("小雨 |  | 赞 2"));
    }

    @Test
    public void aCategoryPickedAsTheGridIsLeftKeepsPagingTheGrid() throws InterruptedException {
        open("1");
        selectTab(R.id.tabLayout, 3);
        waitFor(() -> rvData.getLayoutManager() instanceof GridLayoutManager);
        // The grid is left and a category is picked right after, so the pick comes while the feed
        // is switching back to tab 1.
        selectTab(R.id.tabLayout, 1);
        selectTab(R.id.innerTabLayout, 1);
        // At least one child must be laid out, so the scroll below has rows to move.
        waitFor(() -> rvData.getAdapter().getItemCount() == 6 && rvData.getChildCount() > 0);
        // Scrolling to the end asks for the next page. The category has only six posts, so its
        // next page is empty and the count stays 6; asking for the tab 1 feed instead would have
        // added rows.
        rvData.scrollBy(0, 100000);
        settle();
        assertEquals(6, rvData.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.innerTabLayout).getVisibility());
    }

    @Test
    public void likeAndUnlikeFlipTheIconAndTheCount() {
        open("1");
        ImageView like = (ImageView) shown(0, R.id.ivIsLike);
        // getCreatedFromResId tells which drawable resource the icon was made from.
        assertEquals(R.drawable.ic_like_off, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        waitFor(() -> row(0).endsWith("赞 2"));
        // The view is looked up again because the row is bound anew after the change.
        like = (ImageView) shown(0, R.id.ivIsLike);
        assertEquals(R.drawable.ic_like_on, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        waitFor(() -> row(0).endsWith("赞 1"));
    }

    @Test
    public void blockingAnAuthorReloadsTheFeedWithoutThem() {
        open("1");
        shown(0, R.id.ivMore).performClick();
        // tvToBlack is in the dialog that the more button opens, reached as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvToBlack).performClick();
        // The reload has 8 rows instead of 10, and none of them is by the blocked author 小美.
        waitForRows(8);
        assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 8; i++) {
            assertTrue(row(i), !row(i).startsWith("小美"));
        }
    }

    @Test
    public void reportSendsAReasonAboutTheAuthor() {
        open("1");
        shown(0, R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReport).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The report screen is built from the started intent, because Robolectric does not launch
        // it by itself.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Submitting with an empty reason only shows a toast and leaves the screen open.
        report.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.etReason)).setText("广告");
        report.findViewById(R.id.tvSubmit).performClick();
        // The screen finishes once the report has been sent, and the server then holds the
        // parameters it received.
        waitFor(report::isFinishing);
        assertEquals(1, server.reports.size());
        // oid 2 is the author of the first row.
        assertEquals("2", server.reports.get(0).get("oid"));
        assertEquals("广告", server.reports.get(0).get("content"));
    }

    @Test
    public void avatarOpensTheAuthorsProfile() {
        open("1");
        Activity people = Robolectric.buildActivity(PeopleDetailsActivity.class, clickAndGetStarted(R.id.ivSmallPic)).setup().get();
        // The profile fills in after its own request, so this waits for the nickname.
        waitFor(() -> "小美".contentEquals(((TextView) people.findViewById(R.id.tvNickname)).getText()));
        assertEquals("深圳", ((TextView) people.findViewById(R.id.tvCity)).getText().toString());
        // The distance is the great-circle distance in km, to one decimal, from the location sent
        // with the request to the author's.
        assertEquals("105.0km", ((TextView) people.findViewById(R.id.tvDistance)).getText().toString());
    }

    @Test
    public void commentsButtonListsThePostsComments() {
        open("1");
        Activity comments = Robolectric.buildActivity(CommentsActivity.class, clickAndGetStarted(R.id.ivComments)).setup().get();
        ListView list = comments.findViewById(R.id.lvComments);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Each list item is a single string: name, full-width colon, then the comment text.
        assertEquals("大伟：真好看", list.getAdapter().getItem(0));
    }

    @Test
    public void pictureOpensLargeInTheViewer() {
        open("1");
        shown(0, R.id.ivPhoto).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer's content is a single ImageView whose content description holds the url it
        // shows.
        ImageView image = (ImageView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://img5.media.example/big/1.jpg", image.getContentDescription());
    }

    @Test
    public void postButtonOpensThePickerForAllowedAccountsOnly() {
        open("1");
        // The first fragment in the manager is taken to be the feed, so ivPhoto is its post
        // button.
        MainThirdFragment3 fragment = (MainThirdFragment3) activity.getSupportFragmentManager().getFragments().get(0);
        // Each case pairs an account with the outcome: accounts 1 and 2 may post, 3 and 4 may not.
        String[][] cases = {{"1", "picker"}, {"3", "toast"}, {"2", "picker"}, {"4", "toast"}};
        for (String[] c : cases) {
            login(c[0]);
            // The reset keeps a toast from an earlier case from satisfying this case's check.
            ShadowToast.reset();
            fragment.ivPhoto.performClick();
            // Idling runs what the click posted to the main thread, such as the toast.
            shadowOf(Looper.getMainLooper()).idle();
            // This consumes the started request, so each case sees only its own; it is null when
            // nothing was started.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (c[1].equals("picker")) {
                assertEquals(516, started.requestCode);
                assertEquals(MediaStore.ACTION_PICK_IMAGES, started.intent.getAction());
                assertEquals(9, started.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
            } else {
                assertEquals(null, started);
                assertEquals("男性vip会员，女性经过认证才可以发布动态", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
