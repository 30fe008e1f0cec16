package com.dordeno.vivashow.home.utils;

/**
 * Declares no members and cannot be subclassed.
 */
public final class HomeUtilsHolder {
}
