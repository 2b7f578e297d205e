/*
 * Reads or rewrites the NDEF text record on a scanned NFC tag off the UI thread and hands the
 * result to whichever screen started it. Execute checks the intent and the tag's technologies,
 * then starts a thread that builds a new task and runs doInBackground. The result goes back
 * through runOnUiThread to onPostExecute, which picks the activity callback by the activity's
 * type. Failures are wrapped in a TagData instead of being thrown, so the callback gets a TagData
 * even when the read or write failed.
 */
package pridatix.NFC.Lib;

import Items.ErrorMsg;
import Items.RWData;
import Items.TagData;

import android.app.Activity;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import pridatix.NFC.AktTagActivity;
import pridatix.NFC.InwentTagListActivity;
import pridatix.NFC.PrzegladActivity;
import pridatix.NFC.R;
import pridatix.NFC.ScanTagActivity;
import pridatix.NFC.TagListViewActivity;

import java.io.IOException;
import java.util.Arrays;

public class NFCRWTask extends MyTask {

    /**
     * Selects the branch in doInBackground. READ_ONLY returns what is on the tag. The three
     * partial WRITE_ modes merge chosen fields into the data already read from the tag. WRITE_ALL
     * overwrites the tag, or formats it if it is blank.
     */
    public enum RW_TYPE {READ_ONLY,WRITE_PRZEGLAD,WRITE_USER,WRITE_ALL,WRITE_NA_WLASNOSC};

    /**
     * The activity that receives the result in onPostExecute; it also supplies the strings for
     * error messages.
     */
    final Activity act;

    /**
     * Returns at once with a no-argument ErrorMsg once a thread has started, or for intents that
     * are not NFC discoveries; the tag result arrives later through the activity callback.
     */
    public static ErrorMsg Execute(final Activity act,Intent intent,RW_TYPE rwType,TagData tagData) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            final RWData rwData = new RWData(tag, rwType, tagData);
            String[] techList = tag.getTechList();
            String NdefTech = Ndef.class.getName();
            String NdefFormatTech = NdefFormatable.class.getName();
            // The empty branches let only Ndef or NdefFormatable tags through; any other tech
            // reaches continue. The first match starts one thread and returns, so a tag that lists
            // both starts one thread, not two.
            for (String tech : techList) {
                if (NdefTech.equals(tech)) {
                } else if (NdefFormatTech.equals(tech)) {
                } else continue;
                thread=new Thread(new Runnable(){
                    @Override
                    public void run() {
                        final NFCRWTask task=new NFCRWTask(act);
                        final TagData dataRet= task.doInBackground(rwData);

                        act.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                task.onPostExecute(dataRet);
                            }
                        });
                    }
                });
                thread.start();
                return new ErrorMsg();
            }
            // No supported technology was found: each tech name is put on its own line and shown
            // in the bad-tag message.
            StringBuilder s=new StringBuilder();
            for (String value:techList) {
                s.append("\n").append(value);
            }
            return new ErrorMsg(ErrorMsg.enErrCode.ERR_BAD_TAG, "Niepoprawny Tag\nOdczytany format Taga: " + s);
        }
        return new ErrorMsg();
    }

    public NFCRWTask(Activity act) {
        super();
        this.act=act;
    }

    protected TagData doInBackground(RWData rwData) {
        Ndef ndef=Ndef.get(rwData.tag);
        NdefFormatable ndefFormat=NdefFormatable.get(rwData.tag);
        // Tag with neither technology: it cannot hold NDEF data at all.
        if(ndef==null && ndefFormat==null)
            return new TagData(new MyException(act,R.string.exc_NDEF_problem));
        // A tag that is only NdefFormatable has no NDEF message yet, so only WRITE_ALL, which can
        // format it, may continue.
        if(ndef==null && ndefFormat!=null && rwData.rwType!=RW_TYPE.WRITE_ALL)
            return new TagData(new MyException(act,R.string.exc_brak_danych_na_tagu));
        if(rwData.rwType==RW_TYPE.WRITE_ALL) {
            try {
                return WriteTagAll(rwData);
            }catch (IOException io){
                // An I/O error with an empty text is replaced by a readable connection-error
                // message.
                if(io.getLocalizedMessage()==null || io.getLocalizedMessage().equals(""))
                    return new TagData(new MyException(act,R.string.exc_blad_polaczenia_z_tagiem));
                return new TagData(io);
            }
            catch (Exception e) {
                return new TagData(e);
            }
        }
        // Uses the message cached when the tag was discovered, so no connect is needed to read.
        // The partial writes merge into this content.
        NdefMessage ndefMessage=ndef.getCachedNdefMessage();
        if(ndefMessage==null)
            return new TagData(new MyException(act,R.string.exc_brak_danych_na_tagu));
        NdefRecord[] records  =ndefMessage.getRecords();
        if(records==null)
            return new TagData(new MyException(act,R.string.exc_brak_danych_na_tagu));
        NdefRecord ndefRecord=records[0];
        // Only a well-known TEXT record in the first position counts as tag data; anything else is
        // reported as an empty tag.
        if(ndefRecord.getTnf()!=NdefRecord.TNF_WELL_KNOWN || Arrays.equals(ndefRecord.getType(),NdefRecord.RTD_TEXT)!=true)
            return new TagData(new MyException(act,R.string.exc_brak_danych_na_tagu));
        try {
            TagData tagData= ReadAll(ndefRecord);
            if(rwData.rwType==RW_TYPE.READ_ONLY)
                return tagData;
            if(rwData.rwType==RW_TYPE.WRITE_PRZEGLAD)
                return WriteTagPrzeglad(tagData,rwData);
            if(rwData.rwType==RW_TYPE.WRITE_USER)
                return WriteTagUser(tagData,rwData);
            if(rwData.rwType==RW_TYPE.WRITE_NA_WLASNOSC)
                return WriteTagNaWlasnosc(tagData,rwData);
        }catch (Exception e) {
            return new TagData(e);
        }
        return new TagData(new MyException(act,R.string.exc_brak_danych_na_tagu));
    }

    private TagData ReadAll(NdefRecord ndefRecord) throws Exception {
        return new TagData(ReadTagContent(ndefRecord));
    }

    /**
     * Overwrites only the review date, the decommission state and reason, and first and last name,
     * then writes the tag. It checks the date by parsing the payload read back and comparing its
     * getDateMRStr form with the requested one. A mismatch returns an error even though the write
     * went through.
     */
    private TagData WriteTagPrzeglad(TagData tagData,RWData rwData) throws Exception {
        tagData.DatePrzeg.setDate(rwData.tagData.DatePrzeg.getDate());
        tagData.setStanKasacji(rwData.tagData.getStanKasacji());
        tagData.setPowodKasacji(rwData.tagData.getPowodKasacji());
        tagData.setImie(rwData.tagData.getImie());
        tagData.setNazwisko(rwData.tagData.getNazwisko());
        byte buf[]= WriteTagContent(rwData.tag,tagData.ToTagFormat());
        TagData tagDataNew=new TagData(buf);
        if(tagDataNew.DatePrzeg.getDateMRStr().equals(rwData.tagData.DatePrzeg.getDateMRStr())!=true)
            return new TagData(new MyException(act,R.string.exc_blad_zapisu_nowej_daty));
        return tagDataNew;
    }

    private TagData WriteTagUser(TagData tagData,RWData rwData) throws Exception {
       // Once the tag has an activation date, it may only be rewritten when its stored tag id
       // matches the requested one.
       if(tagData.DateAkt.getDate()!=null) {
           if(tagData.getTagsId()!=rwData.tagData.getTagsId())
            return new TagData(new MyException(act,R.string.msg_niepop_id_taga));
       }
        tagData.setWlasciciel(rwData.tagData.getWlasciciel());
        tagData.setDzial(rwData.tagData.getDzial());
        tagData.setImie(rwData.tagData.getImie());
        tagData.setNazwisko(rwData.tagData.getNazwisko());
        tagData.DateWyd.setDate(rwData.tagData.DateWyd.getDate());
        tagData.DatePrzeg.setDate(rwData.tagData.DatePrzeg.getDate());
        tagData.setStanKasacji(rwData.tagData.getStanKasacji());
        tagData.setPowodKasacji(rwData.tagData.getPowodKasacji());
        byte buf[]= WriteTagContent(rwData.tag,tagData.ToTagFormat());
        return new TagData(buf);
    }

    private TagData WriteTagNaWlasnosc(TagData tagData,RWData rwData) throws Exception {
        tagData.setImie(rwData.tagData.getImie());
        tagData.setNazwisko(rwData.tagData.getNazwisko());

        byte buf[]= WriteTagContent(rwData.tag,tagData.ToTagFormat());
        return new TagData(buf);
    }

    /**
     * A tag that already supports Ndef is written and read back. Otherwise it is formatted with
     * the message, and the written buffer is returned as it was.
     */
    private TagData WriteTagAll(RWData rwData) throws Exception {
        byte buf[];
        Ndef ndef=Ndef.get(rwData.tag);
        if(ndef!=null)
            buf= WriteTagContent(rwData.tag,rwData.tagData.ToTagFormat());
        else
            buf= FormatTagContent(rwData.tag,rwData.tagData.ToTagFormat());
        return new TagData(buf);
    }

    private byte[] ReadTagContent(NdefRecord record) {
        return record.getPayload();
    }

    /**
     * Wraps bufWrite as the payload of a single well-known TEXT record with an empty id. It makes
     * up to 10 attempts, each with its own connect and close. connect sits outside the try, so a
     * connect failure is thrown at once and is not retried.
     */
    public byte[] WriteTagContent(Tag tag,byte bufWrite[]) throws IOException, FormatException {
        byte[] bufRead=null;
        NdefRecord ndefRecord=new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], bufWrite);
        NdefRecord[] recordsWrite=new NdefRecord[1];
        recordsWrite[0]=ndefRecord;
        NdefMessage ndefMessage = new NdefMessage(recordsWrite);

        Ndef ndef=Ndef.get(tag);
        int retries=0;
        for(retries=0;retries!=10;retries++) {
            ndef.connect();
            try {
                ndef.writeNdefMessage(ndefMessage);
            }catch (Exception e){
                ndef.close();
                continue;
            }
            ndef.close();
            break;
        }
        // The counter reaches 10 only if every attempt failed, because a success breaks out first.
        if(retries==10)
            throw new IOException(act.getString(R.string.exc_blad_zapisu_taga));
        // Reconnects and reads the live message rather than the cached one, so the caller gets the
        // payload that is really stored on the tag.
        ndef.connect();
        try {
            ndefMessage = ndef.getNdefMessage();
            NdefRecord[] recordsRead =ndefMessage.getRecords();
            bufRead = recordsRead[0].getPayload();
        } finally {
            ndef.close();
        }
        return bufRead;
    }

    /**
     * Same retry pattern as WriteTagContent, but with up to 100 attempts and no read-back.
     */
    public byte[] FormatTagContent(Tag tag,byte[] bufWrite) throws IOException {
        NdefRecord ndefRecord=new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], bufWrite);
        NdefRecord[] recordsWrite=new NdefRecord[1];
        recordsWrite[0]=ndefRecord;
        NdefMessage ndefMessage = new NdefMessage(recordsWrite);
        int retries=0;
        NdefFormatable ndef=NdefFormatable.get(tag);
        for(retries=0;retries!=100;retries++) {
            ndef.connect();
            try {
                ndef.format(ndefMessage);
            }catch (Exception e){
                ndef.close();
                continue;
            }
            ndef.close();
            break;
        }
        if(retries==100)
            throw  new IOException(act.getString(R.string.exc_blad_zapisu_taga));
        return bufWrite;
    }

    /**
     * Runs on the UI thread. Each type check is separate; an activity that matches none of these
     * types gets no callback.
     */
    public void onPostExecute(TagData tagData) {
        if(act instanceof ScanTagActivity)
            DoScanResult(tagData);
        if(act instanceof PrzegladActivity)
            DoPrzegladResult(tagData);
        if(act instanceof AktTagActivity)
            DoAktTagResult(tagData);
        if(act instanceof TagListViewActivity)
            DoTagViewResult(tagData);
        if(act instanceof InwentTagListActivity)
            DoInwentResult(tagData);
    }

    private void DoScanResult(TagData tagData) {
        ((ScanTagActivity)act).ScanTagReadEnd(tagData);
    }

    private void DoPrzegladResult(TagData tagData) {
        ((PrzegladActivity)act).PrzegladWriteEnd(tagData);
    }

    private void DoAktTagResult(TagData tagData) {
        ((AktTagActivity)act).AktTagReadWriteEnd(tagData);
    }

    private void DoTagViewResult(TagData tagData) {
        ((TagListViewActivity)act).TagViewWriteEnd(tagData);
    }

    private void DoInwentResult(TagData tagData) {
        ((InwentTagListActivity)act).ScanTagReadEnd(tagData);
    }
}
