/*
 * Builds the game setup screen from plain text fields and toggle buttons, and passes the player
 * count, werewolf count and doctor and detective flags to the shared suggestion logic in PickerUI.
 * Setup must run before anything else. It inflates the layout, finds every widget and sets
 * defaults of 7 players, 2 werewolves and both roles on. It then makes each player edit or toggle
 * change call AutoWerewolves, which reads the getters and writes its suggestion back through
 * SetWerewolf.
 */
package com.galvitec.werewolf;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

public class PickerOld extends PickerUI {
	GameSetup mAct;
	
	EditText playerpicker;
	ToggleButton toggledoctor;
	ToggleButton toggledetective;
	EditText werewolfpicker;
	
	/**
	 * Returns default_val for text that is empty, non-numeric or outside int range, so a
	 * half-typed field never throws; for example "" gives the default and "12" gives 12.
	 */
	int ParseIntDefault(String s, int default_val) {
		int ret;
		try {
			ret = Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			ret = default_val;
		}
		return ret;
	}
	
	void Setup(GameSetup activity) {
		mAct = activity;
		mAct.setContentView(R.layout.gamepicker);
		
		TextView title = (TextView) mAct.findViewById(R.id.title);
		Typeface font = Typeface.createFromAsset(mAct.getAssets(), "Metamorphous-Regular.ttf");
		title.setTypeface(font);
		
		playerpicker = (EditText) mAct.findViewById(R.id.playerpicker);
		// The player text is set before its watcher is added, so this does not run AutoWerewolves
		// while the toggle fields are still null.
		playerpicker.setText(String.valueOf(7));
		werewolfpicker = (EditText) mAct.findViewById(R.id.werewolfpicker);
		werewolfpicker.setText(String.valueOf(2));
		
		playerpicker.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {AutoWerewolves();}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
				
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		toggledetective = (ToggleButton) mAct.findViewById(R.id.toggledetective);
		toggledetective.setChecked(true);
		toggledetective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
				AutoWerewolves();
			}
		});

		toggledoctor = (ToggleButton) mAct.findViewById(R.id.toggledoctor);
		toggledoctor.setChecked(true);
		toggledoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
				AutoWerewolves();
    		}
		});

		
		Button startgame = (Button) mAct.findViewById(R.id.startgame);
		startgame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAct.StartGame();
				// Disabled after one tap so a second tap cannot start the game again.
				v.setEnabled(false);
			}
		});
		Button showrules = (Button) mAct.findViewById(R.id.showrules);
		showrules.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAct.ShowRules();
			}
		});
		AutoWerewolves();
	}
	
	/**
	 * Unparsable player text falls back to 7 and werewolf text to 2, the same defaults Setup
	 * writes.
	 */
	int GetPlayers() {return ParseIntDefault(playerpicker.getText().toString(), 7);}
	boolean GetDoctor() {return toggledoctor.isChecked();}
	boolean GetDetective() {return toggledetective.isChecked();}
	int GetWerewolf() {return ParseIntDefault(werewolfpicker.getText().toString(), 2);}
	
	/**
	 * Writes only val as text; since only the player field has a text watcher, this does not run
	 * AutoWerewolves again.
	 */
	void SetWerewolf(int min, int val, int max) {
		werewolfpicker.setText(String.valueOf(val));		
	}

}
