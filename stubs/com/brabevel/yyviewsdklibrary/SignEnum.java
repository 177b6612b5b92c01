/*
 * The project's stand-in for the outside library enum SignEnum: each constant carries the SHA-256
 * digest of the signing certificate a release must have, for YYSDK.isRightSign. No digest is known
 * for yuchuang and no key is made for it, so it carries none and the check refuses.
 */
package com.brabevel.yyviewsdklibrary;

public enum SignEnum {
    yuchuang(null);

    /** Upper-case hex SHA-256 of the expected signing certificate, or null when none is known. */
    final String sha256;

    SignEnum(String sha256) {
        this.sha256 = sha256;
    }
}
