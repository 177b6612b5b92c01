// Replacement for the cloud OCR service's client library: the service token type. The local
// replacement issues no token, so it carries nothing.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
