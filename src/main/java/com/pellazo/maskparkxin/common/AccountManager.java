/*
 * Keeps the current user in one eagerly made instance for the whole process; the account is null
 * until setAccount runs.
 */
package com.pellazo.maskparkxin.common;

import com.pellazo.maskparkxin.bean.UserBean;

/**
 * Holds the logged-in account; the login sets it.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private UserBean account;

    public static AccountManager getInstance() {
        return instance;
    }

    public UserBean getAccount() {
        return account;
    }

    public void setAccount(UserBean account) {
        this.account = account;
    }
}
