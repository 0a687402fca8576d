package com.pellazo.maskparkxin.activity.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainThirdFragment3Test extends ServerTestCase {
    private MainActivity activity;
    private RecyclerView rvData;

    private void open(String uid) throws InterruptedException {
        login(uid);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rvData = activity.findViewById(R.id.rvData);
        waitFor(() -> rvData.getAdapter() != null && rvData.getAdapter().getItemCount() > 0);
    }

    /** The rows as the adapter shows them: author, text, likes. */
    private String row(int position) {
        RecyclerView.Adapter adapter = rvData.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rvData, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvName)).getText() + " | "
                + ((TextView) holder.itemView.findViewById(R.id.tvContent)).getText() + " | 赞 "
                + ((TextView) holder.itemView.findViewById(R.id.tvLikes)).getText();
    }

    /** The app's start (README): the launcher, logged in, on the recommended feed. */
    @Test
    public void opensOnTheRecommendedFeed() throws InterruptedException {
        open("1");
        for (int i = 0; i < rvData.getAdapter().getItemCount(); i++) {
            System.out.println(row(i));
        }
        assertEquals(10, rvData.getAdapter().getItemCount());
        assertEquals("小美 | 今天的阳光真好 | 赞 1", row(0));
    }
}
