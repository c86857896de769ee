/*
 * Generates a throwaway key pair and starts a Spring context over the package. The context's
 * ISecurityTokenProvider then makes a token for a subject given on the command line, and the
 * program prints that token and the claims read back from it.
 */
package org.ralratra.fsqc.sso;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.jose4j.jwt.JwtClaims;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class Example {

  public static void main(String[] args) throws Exception {
    useNewKeys();
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("org.ralratra.fsqc.sso")) {
      ISecurityTokenProvider provider = context.getBean(ISecurityTokenProvider.class);
      JwtClaims claims = new JwtClaims();
      // Needs one program argument; without it this throws ArrayIndexOutOfBoundsException.
      claims.setSubject(args[0]);
      claims.setIssuedAtToNow();
      String token = provider.createToken(claims);
      System.out.println(token);
      System.out.println(provider.getClaims(token).toJson());
    }
  }

  // stands in for the keys a real program configures
  static void useNewKeys() throws Exception {
    KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    // Must run before the context is built, because RsaEncryption reads these properties in its
    // constructor.
    System.setProperty("fsqc.sso.publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
    System.setProperty("fsqc.sso.privateKey", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
  }

}
