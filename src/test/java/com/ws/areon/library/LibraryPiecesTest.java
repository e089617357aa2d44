/*
 * Tests three library pieces that run without Android. DigestingInputStream must feed its digest
 * every byte it returns and nothing more. TypeAdapter.nullSafe must map JSON null to Java null and
 * back without calling the wrapped adapter, and CardBrandRenderingOrderComparator must sort brands
 * by the number given to their constructor.
 */
package com.ws.areon.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.stripe.android.model.CardBrand;
import com.stripe.android.model.CardBrandRenderingOrderComparator;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.junit.Test;

import crypto.stream.DigestingInputStream;
import json.TypeAdapter;

/** The plain-JVM library pieces: digesting stream, TypeAdapter.nullSafe, card brand ordering. */
public class LibraryPiecesTest {

    @Test
    public void digestingStreamDigestsExactlyTheBytesRead() throws Exception {
        byte[] data = "recharge 9812345678 for 10.00".getBytes(StandardCharsets.UTF_8);
        SHA256Digest digest = new SHA256Digest();
        InputStream in = new DigestingInputStream(new ByteArrayInputStream(data), digest);
        // Single-byte and buffered reads, up to and past the end.
        in.read();
        byte[] buffer = new byte[64];
        // The 29-byte string minus the single byte leaves 28, read as four chunks of 7 into offset
        // 3; the loop stops when read reports -1 at the end.
        while (in.read(buffer, 3, 7) > 0) { }
        // A read past the end must return -1 and add nothing to the digest.
        assertEquals(-1, in.read());

        byte[] actual = new byte[digest.getDigestSize()];
        digest.doFinal(actual, 0);
        // Matching the JDK's SHA-256 of the whole input shows each byte reached the digest exactly
        // once, whichever read form returned it.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), actual);
    }

    @Test
    public void nullSafeMapsNullBothWays() throws IOException {
        // An adapter that cannot take null itself.
        TypeAdapter upper = new TypeAdapter() {
            @Override public void write(JsonWriter out, Object value) throws IOException {
                out.value(value.toString().toUpperCase());
            }
            @Override public Object read(JsonReader in) throws IOException {
                return in.nextString().toUpperCase();
            }
        };
        TypeAdapter safe = upper.nullSafe();

        // The wrapped write would fail on null, so a JsonNull here shows nullSafe handles null
        // itself.
        assertTrue(safe.toJsonTree(null).isJsonNull());
        assertEquals("AB", safe.toJsonTree("ab").getAsString());

        JsonReader reader = new JsonReader(new StringReader("[null,\"cd\"]"));
        reader.beginArray();
        // The null token must be consumed here; otherwise the next read would meet it instead of
        // "cd" and endArray would not reach the closing bracket.
        assertNull(safe.read(reader));
        assertEquals("CD", safe.read(reader));
        reader.endArray();
        assertEquals(JsonToken.END_DOCUMENT, reader.peek());
    }

    @Test
    public void cardBrandsSortByRenderingOrder() {
        CardBrand third = new CardBrand(30), first = new CardBrand(-2), second = new CardBrand(7);
        List<CardBrand> brands = new ArrayList<>(Arrays.asList(third, first, second));
        brands.sort(new CardBrandRenderingOrderComparator());
        // Expected order is ascending by that number, with -2 first.
        assertEquals(Arrays.asList(first, second, third), brands);
    }
}
