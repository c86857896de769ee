/*
 * Turns JWT claims into a token string and back, failing on expired tokens.
 */
package org.ralratra.fsqc.sso;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.consumer.InvalidJwtException;

public interface ISecurityTokenProvider {
  public String createToken(JwtClaims claims);
  public JwtClaims getClaims(String token)  throws InvalidJwtException ,TokenExpiredException ;
}
