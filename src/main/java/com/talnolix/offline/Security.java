/*
 * Decides whether the installed package is signed by one expected certificate. It fetches the
 * signer certificates, using signingInfo on Android P and later and the legacy signatures field
 * before that. Each certificate is hashed with SHA-256 into uppercase hex and compared with
 * VALID_SIGNATURE. A lookup error, a null array or no match all count as tampered, so callers get
 * true whenever verification cannot succeed.
 */
package com.talnolix.offline;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

public class Security {

    /**
     * Expected certificate digest as 64 hex characters; the comparison below ignores case anyway.
     */
    private static final String VALID_SIGNATURE =
            "E44455E80AFE016E0B9151DDB758A6345EDC56DC0EE6E227F2C99D35C07C740E"
            .toUpperCase();

    public static boolean isAppTampered(Context context) {

        try {

            PackageManager pm =
                    context.getPackageManager();

            Signature[] signatures;

            // GET_SIGNING_CERTIFICATES and PackageInfo.signingInfo exist only from API 28 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                PackageInfo info =
                        pm.getPackageInfo(
                                context.getPackageName(),
                                PackageManager.GET_SIGNING_CERTIFICATES
                        );

                signatures =
                        info.signingInfo.getApkContentsSigners();

            } else {

                PackageInfo info =
                        pm.getPackageInfo(
                                context.getPackageName(),
                                PackageManager.GET_SIGNATURES
                        );

                signatures = info.signatures;
            }

            return checkSignatures(signatures);

        } catch (Exception e) {
            // Any exception is treated as tampered rather than letting the app continue.
            return true;
        }
    }

    private static boolean checkSignatures(
            Signature[] signatures) throws Exception {

        if (signatures == null) {
            return true;
        }

        // A single matching signer is enough. An empty array skips the loop and returns true.
        for (Signature signature : signatures) {

            String hash =
                    sha256(signature.toByteArray());

            // Assinatura válida encontrada
            if (VALID_SIGNATURE.equalsIgnoreCase(hash)) {

                return false;
            }
        }

        return true;
    }

    private static String sha256(byte[] data)
            throws Exception {

        MessageDigest digest =
                MessageDigest.getInstance("SHA-256");

        byte[] hash =
                digest.digest(data);

        StringBuilder hex =
                new StringBuilder();

        for (byte b : hash) {

            // %02X gives two uppercase hex digits per byte, so -1 becomes "FF" and the 32-byte
            // digest becomes 64 characters.
            hex.append(
                    String.format("%02X", b)
            );
        }

        return hex.toString();
    }
}
