/*
 * Builds the same setup screen with NumberPicker wheels and Switch widgets, and exposes their
 * values to the suggestion logic in PickerUI. Setup inflates the layout, limits players to 5
 * through 30 starting at 7, and starts werewolves at 2 within 1 through 3. It also turns both
 * roles on. Every player or switch change then calls AutoWerewolves, which reads the getters and
 * resets the werewolf wheel through SetWerewolf. The first AutoWerewolves call at the end of Setup
 * replaces the initial 1 to 3 werewolf range.
 */
package com.galvitec.werewolf;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

/**
 * NumberPicker and Switch exist only from newer Android API levels; the annotation stops lint from
 * flagging their use here.
 */
@SuppressLint("NewApi")
public class PickerUI14 extends PickerUI {
	GameSetup mAct;
	
	NumberPicker playerpicker;
	Switch toggledoctor;
	Switch toggledetective;
	NumberPicker werewolfpicker;
	
	void Setup(GameSetup activity) {
		mAct = activity;
		mAct.setContentView(R.layout.gamepicker);
		
		TextView title = (TextView) mAct.findViewById(R.id.title);
		Typeface font = Typeface.createFromAsset(mAct.getAssets(), "Metamorphous-Regular.ttf");
		title.setTypeface(font);
		
		playerpicker = (NumberPicker) mAct.findViewById(R.id.playerpicker);
		playerpicker.setMinValue(5);
		playerpicker.setMaxValue(30);
		playerpicker.setValue(7);
		werewolfpicker = (NumberPicker) mAct.findViewById(R.id.werewolfpicker);
		werewolfpicker.setMinValue(1);
		werewolfpicker.setMaxValue(3);
		werewolfpicker.setValue(2);
		
		// AutoWerewolves also reads both switches, so they must be found before any player change
		// can reach it, which only happens once Setup has returned.
		playerpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				AutoWerewolves();				
			}
		});

		toggledetective = (Switch) mAct.findViewById(R.id.toggledetective);
		toggledetective.setChecked(true);
		toggledetective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
				AutoWerewolves();
			}
		});

		toggledoctor = (Switch) mAct.findViewById(R.id.toggledoctor);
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
		// Runs only after every widget is found, since it reads the player wheel and both switches
		// and resets the werewolf wheel.
		AutoWerewolves();
		// Move initial focus away from the pickers
		LinearLayout dummyfocus = (LinearLayout) activity.findViewById(R.id.playerbox); 
		dummyfocus.requestFocus();
	}

	int GetPlayers() {return playerpicker.getValue();}
	boolean GetDoctor() {return toggledoctor.isChecked();}
	boolean GetDetective() {return toggledetective.isChecked();}
	int GetWerewolf() {return werewolfpicker.getValue();}
	
	/**
	 * Bounds are set before the value, so val is placed against the new range; with 5 players the
	 * range becomes 1 to 1.
	 */
	void SetWerewolf(int min, int val, int max) {
		werewolfpicker.setMinValue(min);
		werewolfpicker.setMaxValue(max);
		werewolfpicker.setValue(val);
	}

}
