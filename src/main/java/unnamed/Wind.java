/*
 * Holds global wind state, updated once per tick. strength drifts by 0 or 1 per tick in a
 * direction re-chosen every 120 to 240 ticks, from tables that favour steps back toward zero, and
 * stays within -20..20. offset resets to -20 on its own timer and is clamped to -40..40. reset
 * restores these defaults and creates ten particles.
 */
package unnamed;

import engine.GameSettings;

public final class Wind {
	private static int[] stepsWhenHigh = new int[] { -1, -1, 0 };
	/**
	 * With strength positive, three of the five entries are -1, so a downward step is chosen 60%
	 * of the time.
	 */
	private static int[] stepsWhenPositive = new int[] { -1, -1, -1, 0, 1 };
	private static int[] stepsWhenNegative = new int[] { -1, 0, 1, 1, 1 };
	private static int[] stepsWhenLow = new int[] { 0, 1, 1 };
	private static int[] stepsWhenZero = new int[] { -1, 0, 0, 0, 1 };

	public static int offset, strength;
	private static int offsetTimer, strengthTimer, direction;

	public static void update() {
		if (offsetTimer == 0) {
			offsetTimer = GameSettings.randomInt(120, 240);
			offset = -20;
		}
		if (strengthTimer == 0) {
			strengthTimer = GameSettings.randomInt(120, 240);
			if (strength >= 20) {
				direction = stepsWhenHigh[GameSettings.randomInt(0, stepsWhenHigh.length - 1)];
			} else if (strength > 0) {
				direction = stepsWhenPositive[GameSettings.randomInt(0, stepsWhenPositive.length - 1)];
			} else if (strength == 0) {
				direction = stepsWhenZero[GameSettings.randomInt(0, stepsWhenZero.length - 1)];
			} else if (strength > -20) {
				direction = stepsWhenNegative[GameSettings.randomInt(0, stepsWhenNegative.length - 1)];
			} else {
				direction = stepsWhenLow[GameSettings.randomInt(0, stepsWhenLow.length - 1)];
			}
		}

		if (direction > 0) {
			strength += GameSettings.randomInt(0, 1);
		} else if (direction < 0) {
			strength -= GameSettings.randomInt(0, 1);
		}

		if (offset > 40) {
			offset = 40;
			offsetTimer = 1;
		} else if (offset < -40) {
			offset = -40;
			offsetTimer = 1;
		}

		// Hitting a limit sets the timer to 1. The decrement below makes it 0, so the next update
		// chooses a new direction.
		if (strength > 20) {
			strength = 20;
			strengthTimer = 1;
		} else if (strength < -20) {
			strength = -20;
			strengthTimer = 1;
		}
		--offsetTimer;
		--strengthTimer;
	}

	public static void reset() {
		offset = -20;
		strength = 0;
		direction = 0;
		offsetTimer = GameSettings.randomInt(120, 240);
		strengthTimer = GameSettings.randomInt(120, 240);
		CampScreen.particles = new Particle[10];
		for (int i = 0; i < CampScreen.particles.length; ++i) {
			CampScreen.particles[i] = new Particle();
		}
	}
}
