/*
 * Encrypts and decrypts with Triple-DES in CBC mode with zero-byte padding, using BouncyCastle.
 * The key is the first 24 hex characters of the MD5 of a key string. The two-argument byte
 * overloads make a random IV, put it in front of the ciphertext, and Decrypt splits it off again.
 * The three-argument overloads take the IV from the caller and keep it out of the output, so both
 * sides must pass the same IV. The text versions add Base64 and trim on top of the byte versions.
 */
package pridatix.NFC.Lib;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class TripleDES{
    final int IV_SIZE_3D=8;
    final int PRIVATE_KEY_LENGTH=24;
    final String PrivateKey="PRIVATE_KEY_PLACEHOLDER";
    /**
     * Used as the IV buffer for Encrypt(String, byte[]), which fills it with new random bytes on
     * every call, so the starting values are never used as an IV.
     */
    final byte[] iv = {1, 2, 3, 5,7, 11, 13,17};

    public static final byte[] ivTAG = {49, 66, 19, 101,7, 27, 61,17};// to dla szyfrowania Taga

    public TripleDES(){
    }

    /**
     * Returns Base64 text of IV plus ciphertext; DecryptText with the same key reverses it.
     */
    public String EncryptText(String inputString) throws UnsupportedEncodingException, DataLengthException, IllegalStateException, InvalidCipherTextException {
        return Encrypt(PrivateKey,inputString);
    }

    public byte[] EncryptBuf(byte input[]) throws  DataLengthException, IllegalStateException, InvalidCipherTextException {
        return Encrypt(PrivateKey,input);
    }

    public byte[] EncryptBuf(byte input[],byte iv[]) throws  DataLengthException, IllegalStateException, InvalidCipherTextException {
        return Encrypt(PrivateKey,input,iv);
    }

    public String Encrypt(String keyString,String inputString) throws UnsupportedEncodingException, DataLengthException, IllegalStateException, InvalidCipherTextException {
        byte[] input    = inputString.getBytes();
        byte[] output   = Encrypt(keyString,input);
        // The DEFAULT Base64 flag adds a line break at the end, and trim removes it.
        return new String(Base64.encode(output,0),"UTF-8").trim();
    }

    public byte[] Encrypt(String keyString,byte input[]) throws  DataLengthException, IllegalStateException, InvalidCipherTextException {
        DESedeEngine        engine  = new DESedeEngine();
        CBCBlockCipher      cbc     = new CBCBlockCipher(engine);
        BufferedBlockCipher cipher  =  new PaddedBufferedBlockCipher(cbc, new ZeroBytePadding());
        // An MD5 hex string has up to 32 characters; the first 24 give 24 ASCII bytes, which is a
        // three-key DESede key.
        byte[]  key         = getMD5Hash(keyString).substring(0, PRIVATE_KEY_LENGTH).getBytes() ;

        generateIV(iv);
        ParametersWithIV ivparams= new ParametersWithIV(new KeyParameter(key), iv);
        cipher.init(true, ivparams);

        // With zero-byte padding the output is rounded up to whole 8-byte blocks. For example, 10
        // input bytes give 16 bytes of ciphertext, and 24 with the IV added.
        byte[] encryptedText=new byte[cipher.getOutputSize(input.length)];
        int outputLen=cipher.processBytes(input, 0, input.length,encryptedText,0);
        cipher.doFinal(encryptedText, outputLen);
        byte[] encryptedAll=new byte[encryptedText.length+IV_SIZE_3D];

        System.arraycopy(iv,0,encryptedAll,0,IV_SIZE_3D);
        System.arraycopy(encryptedText,0,encryptedAll,IV_SIZE_3D,encryptedText.length);
        return encryptedAll;
    }

    public byte[] Encrypt(String keyString,byte input[],byte ivLocal[]) throws  DataLengthException, IllegalStateException, InvalidCipherTextException {
        DESedeEngine        engine  = new DESedeEngine();
        CBCBlockCipher      cbc     = new CBCBlockCipher(engine);
        BufferedBlockCipher cipher  =  new PaddedBufferedBlockCipher(cbc, new ZeroBytePadding());
        byte[]  key         = getMD5Hash(keyString).substring(0, PRIVATE_KEY_LENGTH).getBytes() ;

        ParametersWithIV ivparams= new ParametersWithIV(new KeyParameter(key), ivLocal);
        cipher.init(true, ivparams);

        byte[] encryptedText=new byte[cipher.getOutputSize(input.length)];
        int outputLen=cipher.processBytes(input, 0, input.length,encryptedText,0);
        cipher.doFinal(encryptedText, outputLen);
        return encryptedText;
    }

    /**
     * Returns null instead of throwing when the Base64 or the decryption fails.
     */
    public String DecryptText(String inputString) {
        try {
            return Decrypt(PrivateKey,inputString);
        }catch(Exception e){
            return null;
        }
    }

    public byte[] DecryptBuf(byte[] inputAll)throws  DataLengthException, IllegalStateException, InvalidCipherTextException {
        return Decrypt(PrivateKey,inputAll);
    }

    public byte[] DecryptBuf(byte[] input,byte ivLocal[]) {
        return Decrypt(PrivateKey,input,ivLocal);
    }

    public String Decrypt(String keyString,String inputString) throws  DataLengthException, IllegalStateException, InvalidCipherTextException {
        byte[] input    = Base64.decode(inputString,0);
        byte[] output   = Decrypt(keyString,input);
        // The decrypt buffer keeps the length getOutputSize gave it, so trailing zero bytes from
        // the padding stay in it; trim removes them because it drops characters up to space, and
        // that includes NUL.
        return new String(output).trim();
    }

    /**
     * Expects the layout that Encrypt(String, byte[]) produces: the first 8 bytes are the IV and
     * the rest is ciphertext. A 24-byte input gives an 8-byte IV and 16 bytes to decrypt.
     */
    public byte[] Decrypt(String keyString,byte[] inputAll) throws  DataLengthException, IllegalStateException, InvalidCipherTextException {
        byte[] ivLocal = new byte[IV_SIZE_3D];
        byte[] input = new byte[inputAll.length-IV_SIZE_3D];
        System.arraycopy(inputAll,0,ivLocal,0,IV_SIZE_3D);
        System.arraycopy(inputAll,IV_SIZE_3D,input,0,input.length);

        DESedeEngine        engine  = new DESedeEngine();
        CBCBlockCipher      cbc     = new CBCBlockCipher(engine);
        BufferedBlockCipher cipher  =  new PaddedBufferedBlockCipher(cbc, new ZeroBytePadding());
        byte[]              key=getMD5Hash(keyString).substring(0, PRIVATE_KEY_LENGTH).getBytes() ;
        ParametersWithIV ivparams= new ParametersWithIV(new KeyParameter(key), ivLocal);
        cipher.init(false, ivparams);

        byte[] decryptedText=new byte[cipher.getOutputSize(input.length)];

        int outputLen=cipher.processBytes(input, 0, input.length,decryptedText,0);
        cipher.doFinal(decryptedText, outputLen);
        return decryptedText;
    }

    /**
     * Returns null if the final padding step fails; the caller must pass the same IV that was used
     * to encrypt.
     */
    public byte[] Decrypt(String keyString,byte[] input,byte[] ivLocal){
        DESedeEngine        engine  = new DESedeEngine();
        CBCBlockCipher      cbc     = new CBCBlockCipher(engine);
        BufferedBlockCipher cipher  =  new PaddedBufferedBlockCipher(cbc, new ZeroBytePadding());
        byte[]              key=getMD5Hash(keyString).substring(0, PRIVATE_KEY_LENGTH).getBytes() ;

        ParametersWithIV ivparams= new ParametersWithIV(new KeyParameter(key), ivLocal);
        cipher.init(false, ivparams);

        byte[] decryptedText=new byte[cipher.getOutputSize(input.length)];
        int outputLen=cipher.processBytes(input, 0, input.length,decryptedText,0);
        try {
            cipher.doFinal(decryptedText, outputLen);
        }catch(Exception e){
            return null;
        }
        return decryptedText;
    }

    public void generateIV(byte[] iv) {
        SecureRandom sr=new SecureRandom();
        sr.nextBytes(iv);
    }

    /**
     * Returns the digest as lowercase hex with no zero-padding. It returns null if MD5 or UTF-8 is
     * not available.
     */
    public String getMD5Hash(String keyString) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(keyString.getBytes("utf-8"), 0, keyString.length());
            return new BigInteger(1,m.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
