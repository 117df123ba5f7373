/*
 * Holds the custom permission name for JPush messages under this app's package.
 */
package com.jalsatec.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.jalsatec.app.permission.JPUSH_MESSAGE";
  }
}
