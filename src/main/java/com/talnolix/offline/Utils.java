/*
 * Derives the activation code: SHA-256 of SECRET followed by the device ID, rendered as uppercase
 * hex and cut to the first CODE_LENGTH characters. ActivateActivity compares normalized user input
 * against this result, so the secret and the length must stay in step with issued codes.
 */
package com.talnolix.offline;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Utils {

    /**
     * 12 hex characters cover the first 6 bytes of the digest.
     */
    public static final int CODE_LENGTH = 12;

    private static String secretPartOne() {
        return "SECRET_PART_1";
    }

    private static String secretPartTwo() {
        return "SECRET_PART_2";
    }

    private static String secretPartThree() {
        return "SECRET_PART_3";
    }

    public static final String SECRET =
            secretPartOne()
                    + secretPartTwo()
                    + secretPartThree();

    /**
     * Hex-encodes the UTF-8 bytes' SHA-256 digest with two uppercase digits per byte.
     */
    public static String sha256(String input) {

        try {

            MessageDigest digest =
                    MessageDigest.getInstance("SHA-256");

            byte[] hash =
                    digest.digest(
                            input.getBytes(StandardCharsets.UTF_8)
                    );

            StringBuilder builder =
                    new StringBuilder();

            for (byte b : hash) {

                builder.append(
                        String.format("%02X", b)
                );
            }

            return builder.toString();

        } catch (Exception e) {

            return "";
        }
    }

    public static String generateCode(String deviceId) {

        // Concatenation order matters: the secret comes first, then the ID, and a null ID becomes
        // "null".
        String merged =
                SECRET + deviceId;

        // For example, a digest string starting "3FA29C01B7E4..." yields "3FA29C01B7E4".
        return sha256(merged)
                .substring(0, CODE_LENGTH);
    }
}
