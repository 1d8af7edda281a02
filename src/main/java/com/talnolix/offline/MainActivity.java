/*
 * Hosts the app's pages in a WebView after three gates: a signature tamper check, a two-minute
 * trial measured from first launch, and, once activated, a match between the stored and current
 * ANDROID_ID. Unactivated installs past the trial are sent to ActivateActivity. An activated
 * install whose ID differs simply closes. HTML requests are served by reading a same-named .enc
 * asset, decrypting it with AESDecrypt and returning it as UTF-8 text/html; everything else gets
 * default WebView handling. All state lives in the "APP" preferences shared with ActivateActivity.
 */
package com.talnolix.offline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class MainActivity extends AppCompatActivity {

    /**
     * 2 * 60 * 1000 = 120000 ms, that is, two minutes.
     */
    private static final long TRIAL_DURATION =
            2 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // =====================================================
        // PROTEÇÃO 1
        // =====================================================
        if (Security.isAppTampered(this)) {
            finish();
            return;
        }

        // =====================================================
        // PROTEÇÃO 2
        // Impede captura de tela
        // =====================================================
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        SharedPreferences prefs =
                getSharedPreferences("APP", MODE_PRIVATE);

        long now =
                System.currentTimeMillis();

        long firstRun =
                prefs.getLong("FIRST_RUN", 0);

        // Zero means the key was never written, so the first launch records now as the trial
        // start. Clearing app data resets it.
        if (firstRun == 0) {

            prefs.edit()
                    .putLong("FIRST_RUN", now)
                    .apply();

            firstRun = now;
        }

        // =====================================================
        // TESTE EXPIRADO
        // =====================================================
        if (!prefs.getBoolean("ACTIVATED", false)
                && now - firstRun > TRIAL_DURATION) {

            startActivity(
                    new Intent(this, ActivateActivity.class)
            );

            finish();

            return;
        }

        // =====================================================
        // DEVICE LOCK
        // =====================================================
        if (prefs.getBoolean("ACTIVATED", false)) {

            // The "" default never equals a non-null ID, so ACTIVATED without a stored DEVICE_ID
            // also closes the app.
            String savedDevice =
                    prefs.getString("DEVICE_ID", "");

            String currentDevice =
                    Settings.Secure.getString(
                            getContentResolver(),
                            Settings.Secure.ANDROID_ID
                    );

            if (currentDevice == null
                    || !savedDevice.equals(currentDevice)) {

                // Closes without redirecting, so a mismatched device gets neither content nor the
                // activation screen.
                finish();
                return;
            }
        }

        // The layout is inflated only after every gate above has passed.
        setContentView(R.layout.activity_main);

        WebView webView =
                findViewById(R.id.webview);

        // JavaScript, file and content access are enabled for the local asset pages loaded below.
        webView.getSettings()
                .setJavaScriptEnabled(true);

        webView.getSettings()
                .setAllowFileAccess(true);

        webView.getSettings()
                .setAllowContentAccess(true);

        // =====================================================
        // DESCRIPTOGRAFIA DO HTML
        // =====================================================
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(
                    WebView view,
                    WebResourceRequest request
            ) {

                try {

                    String path =
                            request.getUrl().getPath();

                    // Only paths ending in .html are rewritten; other assets fall through to
                    // super.
                    if (path != null &&
                            path.endsWith(".html")) {

                        // For example, "/android_asset/pages/a.html" becomes "pages/a.enc", a path
                        // relative to the assets root as AssetManager.open expects.
                        String encryptedFile =
                                path.replace("/android_asset/", "")
                                        .replace(".html", ".enc");

                        byte[] encrypted =
                                readAsset(encryptedFile);

                        // A missing asset or a decryption error throws here, is caught below, and
                        // the request falls back to default handling.
                        byte[] decrypted =
                                AESDecrypt.decrypt(encrypted);

                        ByteArrayInputStream inputStream =
                                new ByteArrayInputStream(decrypted);

                        WebResourceResponse response =
                                new WebResourceResponse(
                                        "text/html",
                                        "UTF-8",
                                        inputStream
                                );

                        // Sets the Content-Type header explicitly in addition to the MIME type
                        // passed to the constructor.
                        response.setResponseHeaders(
                                Collections.singletonMap(
                                        "Content-Type",
                                        "text/html"
                                )
                        );

                        return response;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Reached for non-HTML requests and for any HTML request whose decryption path
                // threw.
                return super
                        .shouldInterceptRequest(view, request);
            }
        });

        // Start page; its request passes through the interceptor above, so index.enc is what
        // actually gets rendered.
        webView.loadUrl(
                "file:///android_asset/index.html"
        );
    }

    // =====================================================
    // LER ASSET
    // =====================================================

    public byte[] readAsset(String fileName)
            throws IOException {

        // try-with-resources closes the asset stream even when a read fails; the IOException still
        // propagates to the caller.
        try (InputStream input =
                getAssets().open(fileName)) {

            ByteArrayOutputStream output =
                    new ByteArrayOutputStream();

            // Reads in 16 KiB chunks, copying only the count actually read until read returns -1
            // at end of stream.
            byte[] buffer = new byte[16 * 1024];

            int read;

            while ((read = input.read(
                    buffer,
                    0,
                    buffer.length)) != -1) {

                output.write(buffer, 0, read);
            }

            output.flush();

            return output.toByteArray();
        }
    }
}
