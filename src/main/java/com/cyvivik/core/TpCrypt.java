package com.cyvivik.core;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based file encryption for the contact backups. A file is the magic "TPC1", a random
 * 16-byte salt and IV, the AES-256-CBC ciphertext and an HMAC-SHA256 over all of that. Both keys
 * come from the password through PBKDF2. Decryption checks the HMAC before it writes anything, so
 * a wrong password or a damaged file gives a non-zero code and no output. 0 means success.
 */
public class TpCrypt {

	private static final long TPCRYPT_OK = 0;
	private static final long TPCRYPT_ERR_PARAM = 1;
	private static final long TPCRYPT_ERR_READ = 2;
	private static final long TPCRYPT_ERR_WRITE = 3;
	private static final long TPCRYPT_ERR_FORMAT = 4;
	private static final long TPCRYPT_ERR_PASSWORD = 5;
	private static final long TPCRYPT_ERR_CRYPTO = 6;

	private static final byte[] MAGIC = { 'T', 'P', 'C', '1' };
	private static final int SALT_LEN = 16;
	private static final int IV_LEN = 16;
	private static final int MAC_LEN = 32;
	private static final int HEADER_LEN = 4 + SALT_LEN + IV_LEN;
	private static final int KDF_ITERATIONS = 10000;

	private boolean verbose = false;
	private String logTag = "TpCrypt";

	/**
	 * With verbose set, every failing call logs its code under logTag (null keeps "TpCrypt").
	 * Calling it is optional.
	 */
	public long tpcryptInit(boolean verbose, String logTag) {
		this.verbose = verbose;
		if (logTag != null)
			this.logTag = logTag;
		return TPCRYPT_OK;
	}

	public long tpcryptEncryptFile(String password, String inFile, String outFile) {
		return report("encrypt", encrypt(password, inFile, outFile));
	}

	public long tpcryptDecryptFile(String password, String inFile, String outFile) {
		return report("decrypt", decrypt(password, inFile, outFile));
	}

	private long encrypt(String password, String inFile, String outFile) {
		if (password == null || password.length() == 0 || inFile == null || outFile == null)
			return TPCRYPT_ERR_PARAM;
		if (!new File(inFile).isFile())
			return TPCRYPT_ERR_READ;

		byte[] salt = new byte[SALT_LEN];
		byte[] iv = new byte[IV_LEN];
		SecureRandom random = new SecureRandom();
		random.nextBytes(salt);
		random.nextBytes(iv);

		Cipher cipher;
		Mac mac;
		try {
			byte[] keys = deriveKeys(password, salt);
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"), new IvParameterSpec(iv));
			mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(keys, 32, 32, "HmacSHA256"));
		} catch (GeneralSecurityException e) {
			return TPCRYPT_ERR_CRYPTO;
		}

		InputStream in = null;
		OutputStream out = null;
		long res = TPCRYPT_OK;
		try {
			in = new FileInputStream(inFile);
			out = new FileOutputStream(outFile);

			mac.update(MAGIC);
			mac.update(salt);
			mac.update(iv);
			out.write(MAGIC);
			out.write(salt);
			out.write(iv);

			byte[] buf = new byte[8192];
			int n;
			while ((n = read(in, buf)) > 0) {
				byte[] enc = cipher.update(buf, 0, n);
				if (enc != null) {
					mac.update(enc);
					out.write(enc);
				}
			}
			byte[] enc = cipher.doFinal();
			mac.update(enc);
			out.write(enc);
			out.write(mac.doFinal());
		} catch (ReadException e) {
			res = TPCRYPT_ERR_READ;
		} catch (IOException e) {
			res = in == null ? TPCRYPT_ERR_READ : TPCRYPT_ERR_WRITE;
		} catch (GeneralSecurityException e) {
			res = TPCRYPT_ERR_CRYPTO;
		} finally {
			res = closeAll(in, out, res);
		}

		if (res != TPCRYPT_OK)
			new File(outFile).delete();
		return res;
	}

	private long decrypt(String password, String inFile, String outFile) {
		if (password == null || password.length() == 0 || inFile == null || outFile == null)
			return TPCRYPT_ERR_PARAM;
		File src = new File(inFile);
		if (!src.isFile())
			return TPCRYPT_ERR_READ;
		// The ciphertext holds at least one padded block.
		long bodyLen = src.length() - HEADER_LEN - MAC_LEN;
		if (bodyLen < IV_LEN || bodyLen % IV_LEN != 0)
			return TPCRYPT_ERR_FORMAT;

		byte[] header = new byte[HEADER_LEN];
		byte[] stored = new byte[MAC_LEN];
		Mac mac;
		byte[] keys;
		InputStream in = null;
		try {
			// First pass: check the header and the HMAC of everything before the trailer.
			in = new FileInputStream(inFile);
			if (read(in, header) != HEADER_LEN)
				return TPCRYPT_ERR_FORMAT;
			if (!Arrays.equals(Arrays.copyOfRange(header, 0, 4), MAGIC))
				return TPCRYPT_ERR_FORMAT;

			keys = deriveKeys(password, Arrays.copyOfRange(header, 4, 4 + SALT_LEN));
			mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(keys, 32, 32, "HmacSHA256"));
			mac.update(header);

			byte[] buf = new byte[8192];
			long left = bodyLen;
			while (left > 0) {
				int n = read(in, buf, (int) Math.min(buf.length, left));
				if (n <= 0)
					return TPCRYPT_ERR_READ;
				mac.update(buf, 0, n);
				left -= n;
			}
			if (read(in, stored) != MAC_LEN)
				return TPCRYPT_ERR_READ;
		} catch (ReadException e) {
			return TPCRYPT_ERR_READ;
		} catch (IOException e) {
			return TPCRYPT_ERR_READ;
		} catch (GeneralSecurityException e) {
			return TPCRYPT_ERR_CRYPTO;
		} finally {
			closeAll(in, null, TPCRYPT_OK);
		}

		if (!MessageDigest.isEqual(mac.doFinal(), stored))
			return TPCRYPT_ERR_PASSWORD;

		// Second pass: the file is authentic, decrypt it.
		OutputStream out = null;
		in = null;
		long res = TPCRYPT_OK;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"),
					new IvParameterSpec(header, 4 + SALT_LEN, IV_LEN));

			in = new FileInputStream(inFile);
			if (in.skip(HEADER_LEN) != HEADER_LEN)
				throw new ReadException();
			out = new FileOutputStream(outFile);

			byte[] buf = new byte[8192];
			long left = bodyLen;
			while (left > 0) {
				int n = read(in, buf, (int) Math.min(buf.length, left));
				if (n <= 0)
					throw new ReadException();
				byte[] dec = cipher.update(buf, 0, n);
				if (dec != null)
					out.write(dec);
				left -= n;
			}
			out.write(cipher.doFinal());
		} catch (ReadException e) {
			res = TPCRYPT_ERR_READ;
		} catch (IOException e) {
			res = TPCRYPT_ERR_WRITE;
		} catch (GeneralSecurityException e) {
			res = TPCRYPT_ERR_FORMAT;
		} finally {
			res = closeAll(in, out, res);
		}

		if (res != TPCRYPT_OK)
			new File(outFile).delete();
		return res;
	}

	/**
	 * 64 bytes from PBKDF2: the AES key, then the HMAC key.
	 */
	private static byte[] deriveKeys(String password, byte[] salt) throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, KDF_ITERATIONS, 512);
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		} finally {
			spec.clearPassword();
		}
	}

	/**
	 * Reading errors are told apart from writing errors by this wrapper.
	 */
	private static class ReadException extends IOException {
		private static final long serialVersionUID = 1L;
	}

	private static int read(InputStream in, byte[] buf) throws ReadException {
		return read(in, buf, buf.length);
	}

	/**
	 * Fills up to len bytes unless the stream ends first; returns the count read, 0 at the end.
	 */
	private static int read(InputStream in, byte[] buf, int len) throws ReadException {
		int total = 0;
		try {
			while (total < len) {
				int n = in.read(buf, total, len - total);
				if (n < 0)
					break;
				total += n;
			}
		} catch (IOException e) {
			throw new ReadException();
		}
		return total;
	}

	/**
	 * A failing close of the output means the file may be incomplete, so it turns success into a
	 * write error.
	 */
	private static long closeAll(InputStream in, OutputStream out, long res) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) { }
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				if (res == TPCRYPT_OK)
					res = TPCRYPT_ERR_WRITE;
			}
		}
		return res;
	}

	private long report(String op, long res) {
		if (verbose && res != TPCRYPT_OK)
			Log.w(logTag, op + " failed with code " + res);
		return res;
	}
}
