/*
 * Describes one display row of tag information: a label, the value from the tag, an optional
 * server value, and flags for highlighting, data kind and clickability. The three shorter
 * constructors each fill the full six-argument one with fixed defaults.
 */
package Items;

public class TagInfoRow {

    public enum enDataType{
        TEXT,
        TEXT_DIFF,
        PDF,
        IMG
    }

    public final String RowOpis;
    public final String RowDaneTag;
    public final String RowDaneSerwer;
    public final boolean highlight;
    public final enDataType dataType;
    public final boolean czyEventClick;

    public TagInfoRow(final String pRowOpis, final String  pRowDane) {
        // Plain text row: no server value, no highlight and not clickable.
        this(pRowOpis, pRowDane, null, false, enDataType.TEXT, false);
    }

    public TagInfoRow(final String pRowOpis, final String  pRowDaneTag, final String  pRowDaneSerwer, boolean cmp) {
        // Comparison row: always highlighted and never clickable; cmp true gives TEXT and false
        // gives TEXT_DIFF.
        this(pRowOpis, pRowDaneTag, pRowDaneSerwer, true, cmp ? enDataType.TEXT : enDataType.TEXT_DIFF, false);
    }

    public TagInfoRow(final String pRowOpis, final String  pRowDane, final enDataType pDataType) {
        // Typed row, such as PDF or IMG, that is always clickable, never highlighted and has no
        // server value.
        this(pRowOpis, pRowDane, null, false, pDataType, true);
    }

    public TagInfoRow(final String pRowOpis, final String  pRowDaneTag, final String  pRowDaneSerwer, boolean pHighlight, enDataType pDataType, boolean pCzyEventClick) {
        super();
        RowOpis = pRowOpis;
        RowDaneTag  = pRowDaneTag;
        RowDaneSerwer  = pRowDaneSerwer;
        highlight = pHighlight;
        dataType = pDataType;
        czyEventClick = pCzyEventClick;
    }
}
