package de.pelsavo.citrus.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HexFormat;

/**
 * The backend compares this key by exact text, so a change in date format or case breaks every
 * request.
 */
public class SecurityUtils {

    /**
     * The key every backend request sends as x-daily-key: the lowercase hex SHA-256 of the
     * current UTC date (yyyy-MM-dd), so it changes each day.
     */
    public static String getDailyKey() {
        // The date is the ten-character yyyy-MM-dd form in UTC, not local time. The result is
        // always 64 lowercase hex characters, two per byte of the 32-byte digest.
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(LocalDate.now(ZoneOffset.UTC).toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
