/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package briravo.com.bingoonlinelite;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="briravo.com.bingoonlinelite.permission.C2D_MESSAGE";
  }
}
