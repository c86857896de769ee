/*
 * Checked exception for tokens whose claims fail the expiry check.
 */
package org.ralratra.fsqc.sso;

public class TokenExpiredException extends Exception {
  
  private static final long serialVersionUID = 1L;

  public TokenExpiredException(String message) {
    super(message);
  }

}
