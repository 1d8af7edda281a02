/*
 * Shows an activation screen that displays a shortened code built from the device's ANDROID_ID.
 * The user can copy that code or send it in a prefilled support chat message. A typed activation
 * code is checked against Utils.generateCode for the same ID. On a match, ACTIVATED and DEVICE_ID
 * are stored in the "APP" preferences, which MainActivity reads to skip the trial gate and enforce
 * the device lock. The activity then opens MainActivity and closes itself. The tamper check runs
 * before any layout or listener is set up.
 */
package com.talnolix.offline;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivateActivity extends AppCompatActivity {

    /**
     * Phone number placed in the chat link path, given as digits only.
     */
    private static final String SUPPORT_WHATSAPP = "15550100000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // =====================================================
        // PROTEÇÃO 1
        // =====================================================
        if (Security.isAppTampered(this)) {
            // Returning right after finish stops the layout and listeners below from being set up
            // on a failed signature check.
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

        setContentView(R.layout.activity_activate);

        TextView deviceIdText = findViewById(R.id.deviceIdText);
        EditText codeInput = findViewById(R.id.codeInput);
        Button btnActivate = findViewById(R.id.btnActivate);
        Button btnCopy = findViewById(R.id.btnCopiarCodigo);
        Button btnWhatsapp = findViewById(R.id.btnWhatsapp);

        // Same preferences file and key names that MainActivity reads, so renaming either side
        // breaks activation.
        SharedPreferences prefs = getSharedPreferences("APP", MODE_PRIVATE);

        String deviceId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID
        );

        // The displayed code is only a truncated, dashed form; the activation check below hashes
        // the full raw deviceId instead.
        String codigoDispositivo = formatDeviceId(deviceId);

        deviceIdText.setText("Código do dispositivo:\n" + codigoDispositivo);

        btnCopy.setOnClickListener(v -> {

            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText(
                    "codigo",
                    codigoDispositivo
            );

            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, "Código copiado", Toast.LENGTH_SHORT).show();
        });

        btnWhatsapp.setOnClickListener(v -> {

            String message =
                    "Olá, gostaria de activar o CodEst+. Código do dispositivo: " +
                            codigoDispositivo;

            openWhatsApp(SUPPORT_WHATSAPP, message);
        });

        btnActivate.setOnClickListener(v -> {

            // Normalizes the input so that " abcd-1234-ef56 " becomes "ABCD1234EF56", matching the
            // uppercase 12-character hex that generateCode returns.
            String codigoDigitado = codeInput.getText()
                    .toString()
                    .trim()
                    .toUpperCase()
                    .replace("-", "");

            // Recomputed from the raw ANDROID_ID rather than the displayed code. A null ID is
            // concatenated by Java as the text "null".
            String codigoCorreto =
                    Utils.generateCode(deviceId);

            if (codigoDigitado.equals(codigoCorreto)) {

                // The DEVICE_ID stored here must equal the ID MainActivity reads at startup, or
                // MainActivity finishes immediately.
                prefs.edit()

                        .putBoolean("ACTIVATED", true)

                        .putString("DEVICE_ID", deviceId)

                        .apply();

                startActivity(
                        new Intent(this, MainActivity.class)
                );

                // Removes the activation screen so returning from MainActivity does not land back
                // here.
                finish();

            } else {

                codeInput.setError(
                        "O código de activação está incorreto."
                );
            }
        });
    }

    // =====================================================
    // FORMATAR DEVICE ID
    // =====================================================

    private String formatDeviceId(String id) {

        // A null ANDROID_ID shows an empty code rather than throwing.
        if (id == null) {
            return "";
        }

        id = id.toUpperCase();

        // Only the first 12 characters are shown, so "a1b2c3d4e5f6a7b8" becomes "A1B2C3D4E5F6".
        if (id.length() > 12) {
            id = id.substring(0, 12);
        }

        // Adds a dash after every group of four that is not at the end, so "A1B2C3D4E5F6" becomes
        // "A1B2-C3D4-E5F6" and an 8-character ID becomes "XXXX-XXXX".
        return id.replaceAll("(.{4})(?!$)", "$1-");
    }

    // =====================================================
    // ABRIR WHATSAPP
    // =====================================================

    private void openWhatsApp(String phone, String message) {

        try {

            // The message is percent-encoded so its spaces, accents and colon survive in the query
            // string.
            String url = "https://wa.me/" +
                    phone +
                    "?text=" +
                    Uri.encode(message);

            Intent i = new Intent(Intent.ACTION_VIEW);

            i.setData(Uri.parse(url));

            startActivity(i);

        } catch (Exception e) {

            // Any failure, such as no app handling the VIEW intent, shows a toast instead of
            // crashing the screen.
            Toast.makeText(
                    this,
                    "Não foi possível abrir o WhatsApp.",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    // =====================================================
    // BLOQUEIA BOTÃO BACK
    // =====================================================

    @Override
    public void onBackPressed() {
    }
}
