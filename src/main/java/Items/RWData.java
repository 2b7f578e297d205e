/*
 * Bundles an Android NFC Tag with an NFCRWTask.RW_TYPE value and, optionally, a TagData.
 */
package Items;

import android.nfc.Tag;

import pridatix.NFC.Lib.NFCRWTask;

public class RWData {
    public final Tag                tag;
    public final NFCRWTask.RW_TYPE  rwType;
    public TagData                  tagData;

    /**
     * tagData stays null here; unlike tag and rwType it is not final, so it can be assigned later.
     */
    public RWData(Tag pTag, NFCRWTask.RW_TYPE pRwType){
        super();
        tag = pTag;
        rwType = pRwType;
    }

    public RWData(Tag pTag, NFCRWTask.RW_TYPE pRwType, TagData pTagData){
        super();
        tag = pTag;
        rwType = pRwType;
        tagData = pTagData;
    }
}
