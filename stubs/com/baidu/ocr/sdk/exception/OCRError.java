// Replacement for the cloud OCR service's client library: the error handed to
// OnResultListener.onError, carrying a message.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
