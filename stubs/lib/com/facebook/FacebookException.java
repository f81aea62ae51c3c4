// Stands in for com.facebook.FacebookException, the error type of FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
}
