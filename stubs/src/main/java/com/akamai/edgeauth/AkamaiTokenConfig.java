// Stand-in for the older Akamai token generator's settings, which AkamaiTokenGenerator hands to the served EdgeAuth (com.akamai:edgeauth:0.2.0).
package com.akamai.edgeauth;

public class AkamaiTokenConfig {
    String key;
    boolean earlyURLEncoding;
    String acl;
    long window;
    long timeOffset;

    public void setKey(String key) {
        this.key = key;
    }

    public void setEarlyURLEncoding(boolean earlyURLEncoding) {
        this.earlyURLEncoding = earlyURLEncoding;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    /**
     * Seconds the token stays valid from its start time.
     */
    public void setWindow(long window) {
        this.window = window;
    }

    /**
     * Seconds taken off the current time to give the token's start time.
     */
    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }
}
