/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.quavovio.frame;

public final class Manifest {
  public static final class permission {
        public static final String JPUSH_MESSAGE="com.quavovio.frame.permission.JPUSH_MESSAGE" ;
  }
}
