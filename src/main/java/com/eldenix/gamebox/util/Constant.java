package com.eldenix.gamebox.util;

/**
 * Holds one static, mutable string shared across the whole process.
 */
public class Constant {

    public static String downloadFile = "";

}
