/*
 * Settings screen with a switch for the stay-logged preference and, for App.CzyNadzorRoot() users
 * only, a spinner of tag languages. onCreate sets act and dbm, then UstawControls finds the views
 * and loads their saved values. UstawEvents attaches listeners last, since it and the listeners
 * depend on those fields.
 */
package pridatix.NFC;

import Adapters.NrListAdp;
import Adapters.PrefDefAdp;

import ZenbeVio.DbManager;

import Items.NrList;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

public class PrefActivity extends BaseAct {

	DbManager dbm;
	Activity act;
	Switch swPrefLogin;
	Spinner spTagLang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pref);
		act = this;
		dbm = new DbManager(this);
		UstawControls();
		UstawEvents();
	}
	
	public void UstawControls() {
		swPrefLogin = (Switch)findViewById(R.id.sw_pref_login);
		spTagLang = (Spinner)findViewById(R.id.sp_tag_lang);

		UstawLogin();
		UstawTaglangs();
	}
	
	private void UstawEvents() {
		swPrefLogin.setOnCheckedChangeListener(hswPrefLogin);
        spTagLang.setOnItemSelectedListener(hspTagLangChange);
	}
	
	public void UstawLogin() {
		swPrefLogin.setSwitchTextAppearance(act, R.style.swButtons);	
		// Set before the listener is attached, so loading the saved value does not write it back.
		swPrefLogin.setChecked(PrefDefAdp.getStayLogged(this));
	}
	
	public void UstawTaglangs() {
		Spinner spTagLang = (Spinner)findViewById(R.id.sp_tag_lang);
		if (App.CzyNadzorRoot()) {
			NrListAdp<String> adp = new NrListAdp<>(this, R.layout.simple_spinner_item_left,
					dbm.SelectTagsLangs(act), null);
			spTagLang.setAdapter(adp);
			// Selects the position the adapter reports for a probe item holding only the saved
			// language id.
			spTagLang.setSelection(adp.getPosition(new NrList<>(PrefDefAdp.getTagLanguage(this), null)));
		}
		else {
			spTagLang.setVisibility(View.GONE);
		}
	}
	
	// #region Events
	
	final CompoundButton.OnCheckedChangeListener hswPrefLogin = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PrefDefAdp.setStayLogged(act, isChecked);
		}
	};

    final AdapterView.OnItemSelectedListener hspTagLangChange = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            @SuppressWarnings("unchecked")
			NrList<String> item = (NrList<String>) parent.getItemAtPosition(pos);

            PrefDefAdp.setTagLanguage(act, item.getId());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
	
	// #endregion
	
}
