/*
 * Shows the activity_inwent_tag_diff layout and has no behaviour of its own.
 */
package pridatix.NFC;

import android.app.Activity;
import android.os.Bundle;

public class InwentTagDiffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent_tag_diff);
    }
}
