package com.zj.zjsdk;

/**
 * The page's user as a JavaScript bridge hands it to the plug-in.
 */
public class ZjUser {
}
