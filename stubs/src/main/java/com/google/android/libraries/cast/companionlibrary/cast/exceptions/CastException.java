// Stand-in for the Cast Companion Library: a checked exception of its remote calls.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception {
}
