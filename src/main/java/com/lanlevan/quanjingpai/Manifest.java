/*
 * Permission name strings kept as constants in the nested Permission class.
 */
package com.lanlevan.quanjingpai;

public final class Manifest {
  public static final class Permission {
    public static final String C2D_MESSAGE = "com.lanlevan.quanjingpai.permission.C2D_MESSAGE";
    // 手电筒权限
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
  }
}
