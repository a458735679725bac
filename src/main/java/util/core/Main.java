package util.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import util.input.Parser;

/**
 * Reads formulas from standard input, balances each one and prints timings along with the plain
 * and formatted results.
 */
public class Main {
	
	public static void main(String[] args) {
		long time = System.nanoTime();
		Periodic.initialize();
		long end = System.nanoTime();

		// Nanoseconds over 1,000,000 give milliseconds, e.g. 2,500,000 ns prints 2.5.
		System.out.println("Memory loadtime: "+((end - time)/1000000.0)+" milliseconds");
		
		balanceInput();
	}

	public static void balanceInput() {
		// An exception thrown while handling a line ends only the current pass, and the loop then
		// starts another pass, up to 20 in all.
		// One reader for every pass, so lines it has already buffered are not lost after an error.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		for (int i=0; i<20; i++) {
			try {
				balanceLines(br);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void balanceLines(BufferedReader br) throws Exception {
		String s = br.readLine(); 
		while (s != null && !s.equals("end")){
			Equation equation = Parser.read(s);
				// Lines for which Parser.read returns null are skipped without output.
				if (equation != null) {
				long time = System.nanoTime();
				equation.balance();
				long end = System.nanoTime();
				System.out.println("Calc time: "+((end - time)/1000000.0)+" milliseconds");	
				System.out.println(equation);	
				System.out.println(Format.toFormattedString(equation) + "\n");
			}
				s = br.readLine(); 
		}
	}
}
