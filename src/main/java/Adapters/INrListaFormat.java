/*
 * Hook that lets the caller restyle a dropdown row's text from the full list and position.
 */
package Adapters;

import Items.NrList;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

public interface INrListaFormat<T> {
    public void FormatListItem(Context ctx, TextView tv, ArrayList<NrList<T>> nrlist, int position);
}
