/*
 * Builds a tab's view in a fixed order: inflate, bind, copy the account's position, then let the
 * subclass set up the view. lat and loc are read once here, so they stay null when nobody is
 * logged in and change only when the view is created again.
 */
package com.pellazo.maskparkxin.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.pellazo.maskparkxin.bean.UserBean;
import com.pellazo.maskparkxin.common.AccountManager;

/**
 * A main tab: inflates getRootLayout(), binds its views and calls initView(view). lat and loc are
 * the logged-in user's latitude and longitude.
 */
public abstract class BaseMainFragment extends Fragment {
    protected String lat;
    protected String loc;

    public abstract int getRootLayout();

    public abstract String getToolBarTitle();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getRootLayout(), container, false);
        ButterKnife.bind(this, view);
        UserBean account = AccountManager.getInstance().getAccount();
        if (account != null) {
            lat = account.getLat();
            loc = account.getLoc();
        }
        initView(view);
        return view;
    }

    /**
     * Shows the action bar with getToolBarTitle(), or hides it.
     */
    protected void setTitleVisible(boolean visible) {
        // Needs the fragment attached to an AppCompatActivity; without a support action bar
        // nothing happens.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // The title is set even when the bar is hidden, so showing it later needs no second call.
        actionBar.setTitle(getToolBarTitle());
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }
}
