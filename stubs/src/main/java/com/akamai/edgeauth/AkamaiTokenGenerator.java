// Stand-in for the older Akamai token generator: an ACL token made by the served EdgeAuth (com.akamai:edgeauth:0.2.0).
package com.akamai.edgeauth;

public class AkamaiTokenGenerator {

    public static String generateToken(AkamaiTokenConfig config) throws EdgeAuthException {
        return new EdgeAuthBuilder()
                .key(config.key)
                .startTime(System.currentTimeMillis() / 1000 - config.timeOffset)
                .windowSeconds(config.window)
                .escapeEarly(config.earlyURLEncoding)
                .build()
                .generateACLToken(config.acl);
    }
}
