/*
 * Declares the getters and setter a setup screen supplies, and derives a suggested werewolf count
 * from them.
 */
package com.galvitec.werewolf;

abstract public class PickerUI {
	abstract void Setup(GameSetup activity);
	abstract int GetPlayers();
	abstract boolean GetDoctor();
	abstract boolean GetDetective();
	abstract int GetWerewolf();
	abstract void SetWerewolf(int min, int val, int max);

	// Suggests a werewolf count from fitted curves for each role combination
	void AutoWerewolves() {
		int players = GetPlayers();
		boolean doctor = GetDoctor();
		boolean detective = GetDetective();
		
		boolean odd = players % 2 == 1;
		float werewolfpercent = 1/2.0f;
		double werewolves = 1;
		
		if (odd && !detective)
			werewolves = Math.pow(players, 0.5) * (werewolfpercent - 0.1460) / 0.9961;
	
		if (!odd && !detective)
			werewolves = Math.pow(players, 0.5) * (werewolfpercent - 0.10440) / 0.8616;
	
		// Lowered before the detective branches; the no-detective curves above used 0.5.
		werewolfpercent = 0.3f;

		if (odd && detective && !doctor)
			werewolves = Math.pow(players, 0.9) * Math.sqrt((werewolfpercent - 0.16110) / 3.63530);
		
		if (!odd && detective && !doctor)
			werewolves = Math.pow(players, 0.9) * Math.sqrt((werewolfpercent - 0.12180) / 3.15280);
		
		// Checked last, so having both roles overrides any earlier branch; for example 7 players
		// gives 7^0.9 ≈ 5.76 times sqrt(0.275/2.718) ≈ 0.318, about 1.83, which rounds to 2.
		if (detective && doctor)
			werewolves = Math.pow(players, 0.9) * Math.sqrt((werewolfpercent -0.02496) / 2.71764);
		
		// The upper bound uses integer division, so 7 players allows at most 7/2 - 1 = 2.
		SetWerewolf(1, (int) Math.round(werewolves), players / 2 - 1);
	}	
}
