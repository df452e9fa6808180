/*
 * Mutable box for one token string, read by TaskRunnable case 0.
 */
package app.billing;

public final class TokenHolder {
  public String token;
}
