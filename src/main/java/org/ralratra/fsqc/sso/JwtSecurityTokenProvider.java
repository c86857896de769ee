/*
 * Serializes claims to JSON, encrypts the UTF-8 bytes with the injected RSA helper and emits
 * unpadded URL-safe Base64. getClaims reverses each step, then rejects the claims if isExpired
 * says so.
 */
package org.ralratra.fsqc.sso;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.NumericDate;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("fsqc-sso-jwtProvider")
public class JwtSecurityTokenProvider implements ISecurityTokenProvider {
  private final Logger logger = LoggerFactory.getLogger(JwtSecurityTokenProvider.class);

  private final String charset = "UTF-8";

  /**
   * Lifetime counted from issued-at: a token issued at T with the default 28800 expires at T+28800
   * s.
   */
  @Value("${fsqc.sso.exipreTimeInSecond:28800}")
  private long expireTimeInSecond;

  @Autowired
  @Qualifier("fsqc-sso-rsaEncryption")
  private RsaEncryption rsaEncryption;

  /**
   * Returns true when neither issued-at nor expiration is set; when both are set, the expiration
   * check runs last and decides.
   */
  public boolean isExpired(JwtClaims claims) {
    boolean isExpired=true;
    NumericDate expireAt = null;
    try {
      if (claims.getIssuedAt() != null) {
        // Copies issued-at so that addSeconds leaves the claims object unchanged.
        expireAt = NumericDate.fromMilliseconds(claims.getIssuedAt().getValueInMillis());
        expireAt.addSeconds(this.expireTimeInSecond);
        if (expireAt.isAfter(NumericDate.now())) {
          isExpired = false;
        } else {
          isExpired = true;
        }
      }
      if (claims.getExpirationTime() != null) {
        expireAt = claims.getExpirationTime();
        if (expireAt.isAfter(NumericDate.now())) {
          isExpired = false;
        } else {
          isExpired = true;
        }

      }
    } catch (Throwable t) {
      logger.info("invalid claims", t);
      isExpired = true;
    }
    return isExpired;

  }

  @Override
  public String createToken(JwtClaims claims) {
    String tokenJson = claims.toJson();
    logger.debug("token json: {}",tokenJson);
    try {
      byte[] encrypted=rsaEncryption.encrypt(tokenJson.getBytes(this.charset));
      // getClaims must decode with the matching URL decoder.
      return Base64.getUrlEncoder().withoutPadding().encodeToString(encrypted);
    } catch (UnsupportedEncodingException e) {  
      logger.error("failure creating security token", e);
      throw new RuntimeException("failure creating security token", e);
    }
  }

  @Override
  public JwtClaims getClaims(String token) throws InvalidJwtException, TokenExpiredException {
    try {
      byte[] decodedBytes = Base64.getUrlDecoder().decode(token.getBytes(this.charset));
      byte[] decrypted = rsaEncryption.decrypt(decodedBytes);
      String json = new String(decrypted,this.charset);
      logger.debug("decrypted json: {}",json);
      JwtClaims claims=JwtClaims.parse(json);
      // Runs only after decrypting and parsing succeed, so a corrupt token never reports as
      // expired.
      if (this.isExpired(claims)) {
        throw new TokenExpiredException("token exipred");
      }
      return claims;
    } catch (TokenExpiredException | InvalidJwtException e) {
      throw e;
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  public long getExpireTimeInSecond() {
    return expireTimeInSecond;
  }

}
