// Replacement for the cloud OCR service's client library: no server here, so recognition hands
// the image file to Debian's `tesseract` command (languages chi_sim+eng, packages tesseract-ocr and
// tesseract-ocr-chi-sim) in a sparse-text mode, so each separately placed piece of text comes back
// as a line of its own, on a background thread, and returns its non-blank output lines as words,
// on the main thread. initAccessToken issues no token.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OCR {
    private static OCR ourInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new OCR();
        }
        return ourInstance;
    }

    private OCR() {
    }

    /**
     * The local recogniser needs no token, and none is issued: the answer is always an error.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError("no token: text recognition runs locally with tesseract"));
    }

    /**
     * Runs `tesseract <image> stdout -l chi_sim+eng` on sparse text (--psm 11; with orientation
     * detection, --psm 12, when asked) and answers with one WordSimple per non-blank line.
     */
    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final GeneralResult result = new GeneralResult(runTesseract(params));
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (final Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new OCRError("识别失败：" + e.getMessage()));
                        }
                    });
                }
            }
        }, "tesseract").start();
    }

    private List<WordSimple> runTesseract(GeneralBasicParams params) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("tesseract");
        command.add(params.getImageFile().getAbsolutePath());
        command.add("stdout");
        command.add("-l");
        command.add("chi_sim+eng");
        command.add("--psm");
        command.add(params.isDetectDirection() ? "12" : "11");
        File errFile = File.createTempFile("tesseract", ".err");
        try {
            Process process = new ProcessBuilder(command).redirectError(errFile).start();
            List<String> lines = readLines(process.getInputStream());
            int exit = process.waitFor();
            if (exit != 0) {
                // One line only: the caller may treat the message as text.
                StringBuilder message = new StringBuilder("tesseract exit " + exit);
                for (String line : readLines(new FileInputStream(errFile))) {
                    message.append("; ").append(line);
                }
                throw new Exception(message.toString());
            }
            List<WordSimple> words = new ArrayList<>();
            for (String line : lines) {
                words.add(new WordSimple(line));
            }
            return words;
        } finally {
            errFile.delete();
        }
    }

    /**
     * Non-blank lines, trimmed.
     */
    private static List<String> readLines(InputStream in) throws Exception {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
