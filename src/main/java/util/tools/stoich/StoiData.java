/*
 * Holds a user-entered molecule quantity. The constructor scales the number by a metric prefix and
 * reduces the unit text to a one-letter code, which toString shows as a unit name and
 * Stoichiometry.add reads to convert to moles.
 */
package util.tools.stoich;

import com.oblenex.tools.StoichUI;

import util.core.Format;
import util.core.Molecule;
import util.tools.etc.Misc;

public class StoiData {
	
	final String[] prefixes={"giga","mega","kilo","hecto","deca","BASE","deci","centi","milli","micro","nano","pico"};
	final double[] prefixVals={1000000000,1000000,1000,100,10,1,0.1,0.01,0.001,0.000001,0.000000001,0.000000000001};
	double val;
	char type;
	Molecule molecule;
	
	public double getVal()
	{
		return val;
	}
	
	public char getType()
	{
		return type;
	}
	
	public Molecule getMolecule()
	{
		return molecule;
	} 
	
	/**
	 * For example, "milli" with 250 stores 0.25, while an unlisted prefix leaves val at 0.0. Unit
	 * text beginning with "L" becomes lowercase 'l', and unmatched units become '?'.
	 */
	public StoiData(Molecule molecule,double val,String prefix,String type)
	{
		for(int i=0;i<prefixes.length;i++)
		{
			if(prefixes[i].equals(prefix))
				this.val=prefixVals[i]*val;
		}
		
		if(type.equals("g"))
			this.type='g';
		else if(type.charAt(0)=='L')
			this.type='l';
		else if(type.equals("mol"))
			this.type='m';
		else 
			this.type='?';
		
		
		this.molecule=molecule;
		
	}
	
	@Override
	public String toString()
	{
		String unit="";
		switch(type)
		{
		case 'g':unit=StoichUI.unitNames[0];break;
		case 'l':unit=StoichUI.unitNames[1];break;
		case 'm':unit=StoichUI.unitNames[2];break;
		}
		return Misc.round(val)+" "+unit+" "+Format.toFormattedString(molecule);
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean result=false;
		if(o instanceof StoiData)
		{
			StoiData s=(StoiData)o;
			// The doubles are compared exactly, with no tolerance.
			if(s.getMolecule().equals(molecule)&&s.getVal()==val&&s.getType()==type)
				result=true;
		}
		return result;
	}
	
}
