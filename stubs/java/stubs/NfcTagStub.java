package stubs;

import Items.TagData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

/**
 * Zastepstwo urzadzenia (stand-in for a device): tag NFC i usluga tagow NFC telefonu.
 * Daje prawdziwe obiekty android.nfc.Tag, ktorych INfcTag (ta klasa) trzyma w pamieci jedna
 * wiadomosc NDEF, wiec Ndef (odczyt, zapis, ponowny odczyt) i NdefFormatable (format pustego taga)
 * dzialaja bez zmian przez NFCRWTask aplikacji. Kazde GetTag()/GetIntent() to nowe przylozenie
 * taga do telefonu, z biezaca zawartoscia w getCachedNdefMessage.
 */
public class NfcTagStub extends INfcTag.Stub {
    private static int nextId = 1;
    private static final int HANDLE = 1, MAX_NDEF = 868; // NTAG216, NFC Forum Type 2

    private final byte[] id;
    private final boolean czyNdefTech; // false: tylko NfcA + MifareClassic, bez NDEF
    private boolean czyNdef;           // false przy czyNdefTech: pusty tag, tylko NdefFormatable
    private NdefMessage msg;

    private NfcTagStub(boolean ndefTech, boolean ndef, NdefMessage m) {
        int n = nextId++;
        id = new byte[]{0x04, 0x50, 0x44, (byte) (n >> 16), (byte) (n >> 8), (byte) n, (byte) 0x80};
        czyNdefTech = ndefTech; czyNdef = ndef; msg = m;
    }

    // #region ___ Rodzaje tagow ___
    /** Tag z rekordem zapisanym jak NFCRWTask.WriteTagContent: TNF_WELL_KNOWN/RTD_TEXT, payload = tagData.ToTagFormat(). */
    public static NfcTagStub WithTagData(TagData tagData) { return WithPayload(tagData.ToTagFormat()); }

    /** Tag Ndef z rekordem tekstowym o dowolnym payloadzie (np. z popsuta suma CRC). */
    public static NfcTagStub WithPayload(byte[] payload) {
        return WithMessage(new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload)));
    }

    /** Tag Ndef z dana wiadomoscia (null: sformatowany, ale bez wiadomosci). */
    public static NfcTagStub WithMessage(NdefMessage m) { return new NfcTagStub(true, true, m); }

    /** Pusty tag: tylko NdefFormatable, po format() trzyma wiadomosc i nastepne przylozenie ma Ndef. */
    public static NfcTagStub Blank() { return new NfcTagStub(true, false, null); }

    /** Tag bez zadnej techniki NDEF (NfcA + MifareClassic). */
    public static NfcTagStub NoNdef() { return new NfcTagStub(false, false, null); }
    // #endregion

    // #region ___ Dla testow ___
    /** Nowy android.nfc.Tag, jak przy przylozeniu taga do telefonu. */
    public synchronized Tag GetTag() {
        int[] tech = TechList();
        Bundle[] extras = new Bundle[tech.length];
        for (int i = 0; i < tech.length; i++) {
            Bundle b = extras[i] = new Bundle();
            if (tech[i] == TagTechnology.NFC_A) { b.putShort("sak", (short) (czyNdefTech ? 0x00 : 0x08)); b.putByteArray("atqa", new byte[]{0x44, 0x00}); }
            if (tech[i] == TagTechnology.NDEF) {
                b.putParcelable(Ndef.EXTRA_NDEF_MSG, msg);
                b.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, MAX_NDEF);
                b.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
                b.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            }
        }
        Tag tag = new Tag(id, tech, extras, HANDLE, 1L, this);
        // Robolectric (ShadowBasicTagTechnology) zastepuje connect/close samą flagą: nie wola
        // INfcTag.connect ani Tag.setConnectedTechnology, a prawdziwe Ndef/NdefFormatable sprawdzaja
        // ją w checkConnected ("Call connect() first!"). Technike NDEF ustawiamy wiec tu, jak connect.
        if (czyNdefTech) tag.setConnectedTechnology(tech[1]);
        return tag;
    }

    /**
     * Intencja, jaka telefon daje ekranowi cls (jako intencja startowa albo przez onNewIntent):
     * ACTION_NDEF_DISCOVERED z typem pierwszego rekordu (text/plain) i EXTRA_NDEF_MESSAGES, gdy tag
     * ma wiadomosc NDEF; ACTION_TAG_DISCOVERED dla pustego taga i taga bez NDEF (foreground dispatch).
     */
    public synchronized Intent GetIntent(Context ctx, Class<? extends Activity> cls) {
        Intent i = new Intent(ctx, cls).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Tag tag = GetTag();
        if (czyNdef && msg != null) {
            i.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(msg.getRecords()[0].toMimeType());
            i.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{msg});
        } else i.setAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        return i.putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    public synchronized NdefMessage GetMessage() { return msg; }

    /** Payload pierwszego rekordu albo null. */
    public synchronized byte[] GetPayload() { return msg == null ? null : msg.getRecords()[0].getPayload(); }

    /** Dane taga odczytane przez TagData(byte[]) albo null. */
    public TagData GetTagData() { byte[] p = GetPayload(); return p == null ? null : new TagData(p); }

    public byte[] GetId() { return id.clone(); }
    // #endregion

    private int[] TechList() {
        int drugi = !czyNdefTech ? TagTechnology.MIFARE_CLASSIC : czyNdef ? TagTechnology.NDEF : TagTechnology.NDEF_FORMATABLE;
        return new int[]{TagTechnology.NFC_A, drugi};
    }

    // #region ___ INfcTag (usluga tagow NFC telefonu) ___
    @Override public int connect(int h, int tech) { for (int t : TechList()) if (t == tech) return 0; return -21; }
    @Override public int reconnect(int h) { return 0; }
    @Override public synchronized int[] getTechList(int h) { return TechList(); }
    @Override public synchronized boolean isNdef(int h) { return czyNdef; }
    /**
     * Always true, so the tag never leaves the field; the real service reports whether it is still
     * present.
     */
    @Override public boolean isPresent(int h) { return true; }
    /**
     * Always null, where the real service returns the tag's response; Android tag technologies
     * turn a null result into an IOException, so every raw transceive fails here.
     */
    @Override public TransceiveResult transceive(int h, byte[] data, boolean raw) { return null; }
    @Override public synchronized NdefMessage ndefRead(int h) { return czyNdef ? msg : null; }
    @Override public synchronized int ndefWrite(int h, NdefMessage m) {
        if (!czyNdef) return -1;
        msg = m; return 0;
    }
    @Override public int ndefMakeReadOnly(int h) { return -21; }
    @Override public boolean ndefIsWritable(int h) { return true; }
    @Override public synchronized int formatNdef(int h, byte[] key) {
        if (!czyNdefTech || czyNdef) return -1;
        czyNdef = true; msg = null; return 0;
    }
    @Override public Tag rediscover(int h) { return GetTag(); }
    /**
     * Timeouts are ignored and read back as 0, unlike the real service, which keeps the value set
     * per technology.
     */
    @Override public int setTimeout(int tech, int timeout) { return 0; }
    @Override public int getTimeout(int tech) { return 0; }
    @Override public void resetTimeouts() {}
    @Override public boolean canMakeReadOnly(int ndefType) { return false; }
    @Override public int getMaxTransceiveLength(int tech) { return 253; }
    @Override public boolean getExtendedLengthApdusSupported() { return false; }
    @Override public boolean isTagUpToDate(long cookie) { return true; }
    // #endregion
}
