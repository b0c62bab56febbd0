/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.example.sdtz.smapull;

public final class AppPermissions {

  public static final class Permission {
    public static final String JPUSH_MESSAGE_PERMISSION = "com.example.sdtz.smapull.permission.JPUSH_MESSAGE";
  }
}
