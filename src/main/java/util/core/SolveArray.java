package util.core;

/**
 * Holds an array with a number and caches their gcd, where -1 means not yet computed.
 */
public class SolveArray {
	public double constant;
	public double[] coefficients;
	public int gcd;
	
	public SolveArray(double[] coefficients, double constant) {
		this.constant = constant;
		this.coefficients = coefficients;
		gcd = -1; 
	}
	
	/**
	 * Each array is divided by its own gcd and compared within 1e-7, so {2,4} equals {1,2} when
	 * constant is 0.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SolveArray) {
			SolveArray c = (SolveArray)o;
			if (c.coefficients.length==coefficients.length) {
				int gcdThis = getGcd();
				int gcdThat = c.getGcd();
				for (int i=0; i<coefficients.length; i++) {
					if (Math.abs((coefficients[i]/gcdThis)-(c.coefficients[i]/gcdThat))>0.0000001) return false; //the arrays must match once each is divided by its gcd
				}
				return true;
			}
		}
		return false;
	}
	
	public int getGcd() {
		if (gcd != -1) {
			return gcd;
		}
		else {
			// Zeros are skipped, and constant joins the gcd only when it is nonzero.
			for (double a : coefficients) {
				if (a != 0) {
					if (gcd == -1) gcd = (int) Math.round(a);
					else gcd = Equation.gcd(gcd,(int) Math.abs(Math.round(a)));
				}
			}
			if (constant!=0) gcd = Equation.gcd(gcd, (int) Math.round(constant));
			return gcd;
		}
	}
}
