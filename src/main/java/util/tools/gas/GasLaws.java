/*
 * Solves ideal-gas and two-state gas problems over GasData slots, with pressure in atm, volume in
 * liters and temperature in kelvin to match R. The convert methods bring user units into those
 * base units before solving, and the convertBack methods reverse each factor for display.
 * determine uses ideal when only one state is given and combined when both are.
 */
package util.tools.gas;

public class GasLaws {

	/**
	 * Gas constant in L·atm/(mol·K).
	 */
	public static double R = .0820574614;
	
	/**
	 * Uses only slots 0 to 2 of each state, and exactly one state may hold an unknown. The
	 * complete state gives k = PV/T, and the missing value is then kT/V, kT/P or PV/k. For
	 * example, state two with P=1, V=2, T=300 gives k ≈ 0.00667, and state one with V=1, T=300
	 * then gets P = 2. Both or neither unknown returns negative infinity.
	 */
	private static double combined(GasData first, GasData second) {
		double[] set1 = first.getValues();
		double[] set2 = second.getValues();
		int one = getUnknown(set1);
		int two = getUnknown(set2);
		if (one != -1 && two == -1) {
			return one == 0 ? (calculate(set2) * set1[2]) / set1[1] : one == 1 ? (calculate(set2) * set1[2]) / set1[0] : (1 / calculate(set2)) * set1[1] * set1[0];
		} else if (two != -1 && one == -1) {
			return two == 0 ? (calculate(set1) * set2[2]) / set2[1] : two == 1 ? (calculate(set1) * set2[2]) / set2[0] : (1 / calculate(set1)) * set2[1] * set2[0]; 
		} else {
			return Double.NEGATIVE_INFINITY;
		}
	}
	
	public static double boyles(GasData gas) {
		double[] set = gas.getValues();
		int i = gas.getMissing();
		double d;
		switch (i) {
			case 0: d = (set[2] * set[3]) / set[1]; break;
			case 1: d = (set[2] * set[3]) / set[0]; break;  
			case 2: d = (set[0] * set[1]) / set[3]; break;
			case 3: d = (set[0] * set[1]) / set[2]; break;
			// No missing slot gives -1.
			default: d = -1;
		} 
		return d;
	}
	
	public static double charlesGay(GasData gas) {
		double[] set = gas.getValues();
		int i = gas.getMissing();
		double d;
		switch (i) {
			case 0: d = (set[1] * set[2]) / set[3]; break;
			case 1: d = (set[3] * set[0]) / set[2]; break;  
			case 2: d = (set[3] * set[0]) / set[1]; break;
			case 3: d = (set[1] * set[2]) / set[0]; break;
			// No missing slot gives -1.
			default: d = -1;
		} 
		return d;
	}
	
	private static double calculate(double[] set) {
		return (set[0] * set[1]) / set[2];
	}
	
	/**
	 * Unlike GasData.getMissing, this ignores the moles slot.
	 */
	private static int getUnknown(double[] set) {
		for (int i = 0; i < 3; i ++) {
			if (set[i] < 0) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Solves PV = nRT for the missing slot. For example, V=22.4, T=273.15, n=1 gives P ≈ 1.0006
	 * atm. With no missing slot, d stays -1.
	 */
	public static double ideal(GasData gas) {
		double d = -1;
		int i = gas.getMissing();
		double[] set = gas.getValues();
		if (i != 5) {
			switch (i) {
				case 0: d = (set[3] * set[2] / set[1]) * R; break;
				case 1: d = (set[3] * set[2] / set[0]) * R; break;
				case 2: d = (set[0] * set[1]) / set[3] / R; break;
				case 3: d = (set[0] * set[1]) / set[2] / R; break;
			}
		}
		return d;
	}
	
	/**
	 * A null argument marks a single-state problem.
	 */
	public static double determine(GasData first, GasData second) {
		if (second == null && first != null) {
			return ideal(first);
		} else if (second != null && first == null) {
			return ideal(second);
		} else {
			return combined(first, second);
		}
	}
	
	/**
	 * Divides by the unit's amount per atm, e.g. 202.65 kPa becomes 2.0 atm; any other string, atm
	 * included, passes through unchanged.
	 */
	public static double convertPressure(double initial, String units) {
		if (units.equals("kPa")) {
			initial /= 101.325;
        } else if (units.equals("Torr")) {
        	initial /= 760.0;
        } else if (units.equals("psi")) {
        	initial /= 14.695949;
        } else if (units.equals("bar")) {
        	initial /= 1.01325;
        }
		return initial;
	}
	
	/**
	 * Divides by the unit's amount per liter. mL and names starting with 'c' are divided by 1000,
	 * 'L' is unchanged, and any other name is multiplied by 1000. An empty string makes charAt(0)
	 * throw.
	 */
	public static double convertVolume(double initial, String units) {
		if (units.equals("mL")) {
			initial /= 1000.0;
        } else if (!units.equals("L")) {
        	if (units.charAt(0) == 'c') {
        		initial /= 1000.0;
        	} else if (units.charAt(0) == 'f') {
        		initial /= 0.0353146667;
        	} else if (units.charAt(0) == 'i') {
        		initial /= 61.0237441;
        	} else {
	    		initial *= 1000.0;
	    	}
        }
		return initial;
	}
	
	/**
	 * Converts Celsius and Fahrenheit to kelvin, e.g. 212 F gives (5/9)(180) + 273.15 = 373.15 K;
	 * other strings pass through unchanged.
	 */
	public static double convertTemperature(double initial, String units) {
		if (units.equals("C")) {
        	initial += 273.15;
        } else if (units.equals("F")) {
        	initial = ((5.0 / 9.0) * (initial - 32.0)) + 273.15;
        }
		return initial;
	}
	
	/**
	 * Inverse of convertPressure, multiplying by the same factors.
	 */
	public static double convertBackPressure(double initial, String units) {
		if (units.equals("kPa")) {
			initial *= 101.325;
        } else if (units.equals("Torr")) {
        	initial *= 760.0;
        } else if (units.equals("psi")) {
        	initial *= 14.695949;
        } else if (units.equals("bar")) {
        	initial *= 1.01325;
        }
		return initial;
	}
	
	/**
	 * Mirrors convertVolume with each operation reversed, so the same unit string round-trips.
	 */
	public static double convertBackVolume(double initial, String units) {
		if (units.equals("mL")) {
			initial *= 1000.0;
        } else if (!units.equals("L")) {
        	if (units.charAt(0) == 'c') {
        		initial *= 1000.0;
        	} else if (units.charAt(0) == 'f') {
        		initial *= 0.0353146667;
        	} else if (units.charAt(0) == 'i') {
        		initial *= 61.0237441;
        	} else {
	    		initial /= 1000.0;
	    	}
        }
		return initial;
	}
	
	/**
	 * Converts kelvin back to Celsius or Fahrenheit, e.g. 373.15 K gives 1.8·100 + 32 = 212 F.
	 */
	public static double convertBackTemperature(double initial, String units) {
		if (units.equals("C")) {
        	initial -= 273.15;
        } else if (units.equals("F")) {
        	initial = (1.8 * (initial - 273.15) + 32.0);
        }
		return initial;
	}
	
}
