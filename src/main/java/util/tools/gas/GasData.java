/*
 * Holds pressure, volume, temperature and moles in slots 0 to 3, where a negative value marks the
 * unknown. Construction fails if more than one slot is negative, but no unknown at all is allowed.
 */
package util.tools.gas;

import util.exceptions.InvalidDataException;

public class GasData {

	private double[] values;
	
	public GasData(double pressure, double volume, double temperature, double moles) throws InvalidDataException {
		values = new double[4];
		values[0] = pressure;
		values[1] = volume;
		values[2] = temperature;
		values[3] = moles;
		if (!check()) {
			throw new InvalidDataException("Too many or too few unknowns");
		}
	}
	
	/**
	 * Returns the first negative slot, or -1.
	 */
	public int getMissing() {
		for (int i = 0; i < values.length; i ++) {
			if (values[i] < 0) {
				return i;
			}
		}
		return -1;
	}
	
	public boolean check() {
		int count = 0;
		for (double d: values) {
			if (d < 0) {
				count ++;
			}
		}
		if (count > 1) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the internal array itself, so a caller's writes change this object.
	 */
	public double[] getValues() {
		return values;
	}
	
}
