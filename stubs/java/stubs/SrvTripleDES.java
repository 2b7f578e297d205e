package stubs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Schemat TripleDES aplikacji (pridatix.NFC.Lib.TripleDES) napisany drugi raz na klasach JDK,
 * dla serwera zastepczego: 3DES/CBC, klucz = pierwsze 24 znaki hex MD5 tekstu klucza
 * (BigInteger.toString(16), bez wiodacych zer), losowy IV 8 bajtow na poczatku, dopelnienie
 * zerami jak ZeroBytePadding z BouncyCastle (zawsze 1..8 bajtow), calosc w Base64.
 */
public final class SrvTripleDES {
    static final String PrivateKey = "PRIVATE_KEY_PLACEHOLDER";
    private static final SecureRandom rnd = new SecureRandom();

    private static Cipher Init(int tryb, byte[] iv) throws Exception {
        MessageDigest m = MessageDigest.getInstance("MD5");
        m.update(PrivateKey.getBytes(StandardCharsets.UTF_8), 0, PrivateKey.length());
        byte[] key = new BigInteger(1, m.digest()).toString(16).substring(0, 24).getBytes();
        Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
        c.init(tryb, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
        return c;
    }

    public static byte[] EncryptBuf(byte[] in) throws Exception {
        byte[] iv = new byte[8];
        rnd.nextBytes(iv);
        byte[] enc = Init(Cipher.ENCRYPT_MODE, iv).doFinal(Arrays.copyOf(in, in.length + 8 - in.length % 8));
        byte[] all = Arrays.copyOf(iv, 8 + enc.length);
        System.arraycopy(enc, 0, all, 8, enc.length);
        return all;
    }

    // Zwraca bajty bez koncowych zer dopelnienia
    public static byte[] DecryptBuf(byte[] all) throws Exception {
        byte[] dec = Init(Cipher.DECRYPT_MODE, Arrays.copyOf(all, 8)).doFinal(all, 8, all.length - 8);
        int n = dec.length;
        while (n > 0 && dec[n - 1] == 0) n--;
        return Arrays.copyOf(dec, n);
    }

    public static String EncryptText(String s) throws Exception {
        return Base64.getEncoder().encodeToString(EncryptBuf(s.getBytes(StandardCharsets.UTF_8)));
    }

    // Jak TripleDES.DecryptText: null, gdy tekstu nie da sie odczytac; Base64 z podzialem na linie tez
    public static String DecryptText(String s) {
        try {
            return new String(DecryptBuf(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
