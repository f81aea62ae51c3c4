// Stands in for com.facebook.AccessToken: a token issued by the stand-in login (see FacebookSdk) with its permissions.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    final String token;
    final Set<String> permissions;

    AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
    }
}
