// Stands in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInApi, reached as
// Auth.GoogleSignInApi); sign-in is not rebuilt. A run sets the account the sign-in picks:
//     GoogleSignInApi.setStandInAccount("20001", "Bob", "Ray", "bob@example.com");
// (an id of null: no account; then the sign-in reports cancelled). getSignInIntent gives the intent the screen
// starts for a result; the stand-in picker has already answered in it: the same intent, handed back as the result
// data (under Robolectric the test hands the started intent back), carries the account, and
// getSignInResultFromIntent makes it a GoogleSignInResult (not a success when it carries none).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_NAME = "googleSignInAccount.displayName";
    private static final String EXTRA_EMAIL = "googleSignInAccount.email";
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount account;

    public static synchronized void setStandInAccount(String id, String firstName, String lastName, String email) {
        account = id == null ? null : new GoogleSignInAccount(id, firstName + " " + lastName, email);
    }

    public synchronized Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        if (account != null) {
            intent.putExtra(EXTRA_ID, account.getId()).putExtra(EXTRA_NAME, account.getDisplayName()).putExtra(EXTRA_EMAIL, account.getEmail());
        }
        return intent;
    }

    public synchronized GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID)) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount signedIn = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
        return new GoogleSignInResult(signedIn, new Status(0));
    }

    public synchronized PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
