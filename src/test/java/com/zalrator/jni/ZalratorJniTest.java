/*
 * Exercises ZalratorJni's MAC and string encoding and its in-place file encryption, asserting the
 * formats, fall-backs and state codes that callers rely on.
 */
package com.zalrator.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ZalratorJniTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ZalratorJni jni = new ZalratorJni();

	@Test
	public void macsAndStringsComeBack() {
		String encrypted = jni.getEncryptedMac("AA:BB:CC:DD:EE:FF");
		// A full six-byte MAC becomes 32 lowercase hex characters, and changing one digit changes
		// the result; decrypting returns the MAC in lowercase.
		assertTrue(encrypted.matches("[0-9a-f]{32}"));
		assertNotEquals(jni.getEncryptedMac("AA:BB:CC:DD:EE:FE"), encrypted);
		assertEquals("aa:bb:cc:dd:ee:ff", jni.getDecryptedMac(encrypted));

		// A shorter MAC is only lowercased with its colons dropped, "abc" decrypts to itself, and
		// a non-hex pair throws while being parsed.
		assertEquals("aabbcc", jni.getEncryptedMac("AA:BB:CC"));
		assertEquals("abc", jni.getDecryptedMac("abc"));
		assertThrows(NumberFormatException.class, () -> jni.getEncryptedMac("AA:BB:CC:DD:EE:GG"));

		// The text is zero-padded to 16 bytes; the hex of getRawMac's output decrypts back to the
		// text without that padding.
		byte[] text = new byte[16];
		System.arraycopy("zalrator".getBytes(StandardCharsets.US_ASCII), 0, text, 0, 8);
		byte[] raw = new byte[16];
		jni.getRawMac(text, raw);
		StringBuilder hex = new StringBuilder();
		for (byte b : raw) {
			hex.append(String.format("%02x", b));
		}
		assertEquals("zalrator", jni.getDecryptedStr(hex.toString()));
	}

	@Test
	public void fileIsEncryptedAndDecryptedInPlace() throws Exception {
		File file = folder.newFile("notes.txt");
		byte[] plain = "day one\nday two\n".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), plain);
		String path = file.getPath();
		// State 0 means plain, 1 encrypted and -1 missing; encrypting twice or decrypting a plain
		// file returns false.
		assertEquals(0, jni.getFileEncryptedState(path));

		assertTrue(jni.encryptFile(path));
		assertEquals(1, jni.getFileEncryptedState(path));
		assertFalse(Arrays.equals(plain, Files.readAllBytes(file.toPath())));
		assertFalse(jni.encryptFile(path));

		assertTrue(jni.decryptFile(path));
		assertEquals(0, jni.getFileEncryptedState(path));
		assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
		assertFalse(jni.decryptFile(path));

		assertEquals(-1, jni.getFileEncryptedState(new File(folder.getRoot(), "absent").getPath()));
	}
}
