/*
 * Turns phone numbers and request bodies into the server's wire forms and back.
 * internationalNumber normalises a typed number. encode scrambles the UTF-8 bytes with a
 * position-dependent XOR and Base64url-codes them, and decode undoes both steps in reverse order.
 * getAccountKey chains normalising and encoding, and the body and phone helpers wrap encode or
 * decode. Only the fixed key is shared, so every method is a pure function of its arguments.
 */
package com.m3.xingzuo.app;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The protocol's encodings. A phone number has three forms: as typed or stored by the phone book,
 * the international form ("86" and the 11 national digits, 13 characters), and the transport form
 * the server keys accounts by (the international form scrambled and Base64url-coded, no padding,
 * so it holds no ',', '&' or '='). The /getmoreuserinfo request and reply bodies use the same
 * scrambling. Plain Java apart from the unused Context, so the server stand-in calls it too.
 */
public class Helper {

    private static final byte[] KEY = "xingzuo.m3".getBytes(StandardCharsets.US_ASCII);

    /** XOR with the key and the position; applying it twice gives the input back. */
    private static byte[] scramble(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Both terms repeat: the key every KEY.length bytes, and i*7 modulo 256 after the byte
            // cast. Since x ^ k ^ k == x, the same call undoes itself, and the output length
            // always equals the input length.
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i * 7));
        }
        return out;
    }

    /** Encodes a request body: the text scrambled, as Base64url bytes. */
    public static byte[] encodeBody(Context context, String text) {
        return encode(context, text).getBytes(StandardCharsets.US_ASCII);
    }

    /** Decodes a reply body written by encodeBody(). */
    public static String decodeBody(Context context, byte[] body) {
        return decode(new String(body, StandardCharsets.US_ASCII));
    }

    /** International form of a number: digits only, "86" plus the national number. */
    public static String internationalNumber(Context context, String phone) {
        // Strips every non-digit, so "+86 138 0000 0000" becomes "8613800000000", 13 digits
        // starting with 86; that loses the 86 here and gets it back on return. An 11-digit
        // national number only gains the prefix, and other lengths get 86 added unchecked.
        String digits = phone.replaceAll("\\D", "");
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return "86" + digits;
    }

    /** Transport form of a text (an international number, or a whole request body). */
    public static String encode(Context context, String text) {
        // 13 international digits give 13 bytes and so 18 characters: four full 3-byte groups make
        // 16, and the last byte makes 2 more.
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(scramble(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Reverses encode(): the transport form back to the text, e.g. a server mobile to its 13-character form. */
    public static String decode(String encoded) {
        // Text that isn't Base64url makes the decoder throw IllegalArgumentException before any
        // unscrambling.
        return new String(scramble(Base64.getUrlDecoder().decode(encoded)), StandardCharsets.UTF_8);
    }

    /** Transport form of a number as typed: the server's account key for it. */
    public static String getAccountKey(Context context, String phone) {
        return encode(context, internationalNumber(context, phone));
    }

    /** The international form of the account id the server sends back. */
    public static String formatPhone(String mobile) {
        return decode(mobile);
    }

    /** The key a phone-book number is stored under (contacts' data column): its international form. */
    public static String encodeNumber(Context context, String number) {
        return internationalNumber(context, number);
    }
}
