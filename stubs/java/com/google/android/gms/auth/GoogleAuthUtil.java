// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Google Play services auth), which cannot
// run here. getToken asks Android's AccountManager for the token of that Google account; when the
// user still has to allow it, the exception carries the intent that asks them.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        Account account = new Account(accountName, "com.google");
        try {
            AccountManagerFuture<Bundle> future = AccountManager.get(context)
                    .getAuthToken(account, scope, null, false, null, null);
            Bundle result = future.getResult();
            String token = result.getString(AccountManager.KEY_AUTHTOKEN);
            if (token != null) {
                return token;
            }
            Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
            throw new UserRecoverableAuthException("NeedPermission", intent);
        } catch (OperationCanceledException e) {
            throw new GoogleAuthException(e.getMessage());
        } catch (AuthenticatorException e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }
}
