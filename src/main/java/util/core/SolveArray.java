package util.core;

/**
 * Holds an array with a number and caches their gcd, where -1 means not yet computed.
 */
public class SolveArray {
	public double num;
	public double[] stuff;
	public int gcd;
	
	public SolveArray(double[] stuff, double num) {
		this.num = num;
		this.stuff = stuff;
		gcd = -1; 
	}
	
	/**
	 * Each array is divided by its own gcd and compared within 1e-7, so {2,4} equals {1,2} when
	 * num is 0.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof SolveArray) {
			SolveArray c = (SolveArray)o;
			if (c.stuff.length==stuff.length) {
				int gcdThis = getGcd();
				int gcdThat = c.getGcd();
				for (int i=0; i<stuff.length; i++) {
					if (Math.abs((stuff[i]/gcdThis)-(c.stuff[i]/gcdThat))>0.0000001) return result; //the arrays must match once each is divided by its gcd
				}
				return true;
			}
		}
		return result;
	}
	
	public int getGcd() {
		if (gcd != -1) {
			return gcd;
		}
		else {
			// Zeros are skipped, and num joins the gcd only when it is nonzero.
			for (double a : stuff) {
				if (a != 0) {
					if (gcd == -1) gcd = (int) Math.round(a);
					else gcd = Equation.gcd(gcd,(int) Math.abs(Math.round(a)));
				}
			}
			if (num!=0) gcd = Equation.gcd(gcd, (int) Math.round(num));
			return gcd;
		}
	}
}
