/*
 * Builds one provider from fresh keys, shared by all the tests. The tests check that claims
 * survive a token round trip and that old, expired or empty tokens are refused.
 */
package org.ralratra.fsqc.sso;

import static org.junit.Assert.assertEquals;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.NumericDate;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class JwtSecurityTokenProviderTest {
  private static ISecurityTokenProvider provider;

  @BeforeClass
  public static void start() throws Exception {
    Example.useNewKeys();
    provider = new AnnotationConfigApplicationContext("org.ralratra.fsqc.sso").getBean(ISecurityTokenProvider.class);
  }

  @Test
  public void claimsLargerThanOneBlockComeBack() throws Exception {
    JwtClaims claims = new JwtClaims();
    claims.setSubject("alice");
    claims.setIssuedAtToNow();
    // 600 characters push the claims JSON far past 245 bytes, which is one chunk's capacity under
    // a 2048-bit key.
    claims.setClaim("data", "x".repeat(600));
    // Compares the JSON text, so every claim and its order must come back unchanged.
    assertEquals(claims.toJson(), provider.getClaims(provider.createToken(claims)).toJson());
  }

  @Test(expected = TokenExpiredException.class)
  public void oldIssuedAtIsRefused() throws Exception {
    JwtClaims claims = new JwtClaims();
    // 28801 seconds is eight hours plus one second before now, and no expiration claim is set.
    claims.setIssuedAt(NumericDate.fromSeconds(NumericDate.now().getValue() - 28801));
    provider.getClaims(provider.createToken(claims));
  }

  @Test(expected = TokenExpiredException.class)
  public void passedExpirationIsRefused() throws Exception {
    JwtClaims claims = new JwtClaims();
    claims.setIssuedAtToNow();
    // A negative amount sets the expiration one minute in the past.
    claims.setExpirationTimeMinutesInTheFuture(-1);
    provider.getClaims(provider.createToken(claims));
  }

  @Test(expected = InvalidJwtException.class)
  public void emptyTokenIsInvalid() throws Exception {
    provider.getClaims("");
  }

}
