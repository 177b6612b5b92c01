// Replacement for the cloud OCR service's client library: the callback of a token or
// recognition request (see OCR).
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
