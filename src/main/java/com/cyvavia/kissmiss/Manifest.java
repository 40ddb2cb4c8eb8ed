/*
 * Holds the package's cloud-to-device message permission name as a constant.
 */
package com.cyvavia.kissmiss;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.cyvavia.kissmiss.permission.C2D_MESSAGE";
  }
}
