/*
 * Maps English names of crystal lattice types to the app's Android string resource ids. The static
 * block fills the map once, so a stored English label can be turned into a localized string.
 * Because the map is a TreeMap, keys iterate in alphabetical order and a lookup needs the exact
 * spelling and case.
 */
package util.tools.etc;

import com.oblenex.R;

import java.util.Map;
import java.util.TreeMap;

public class Language {

	/**
	 * Shared mutable setting that starts empty; nothing in this class reads it.
	 */
	public static String language = "";
	public static Map<String, Integer> periodic;
	
	static {
		periodic = new TreeMap<String, Integer>();
		periodic.put("Triclinic", R.string.triclinic);
		periodic.put("Simple Monoclinic", R.string.simple_monoclinic);
		periodic.put("Base-centered Monoclinic", R.string.base_centered_monoclinic);
		
		periodic.put("Simple Orthorhombic", R.string.simple_orthorhombic);
		periodic.put("Base-centered Orthorhombic", R.string.base_centered_orthorhombic);
		periodic.put("Face-centered Orthorhombic", R.string.face_centered_orthorhombic);
		periodic.put("Body-centered Orthorhombic", R.string.body_centered_orthorhombic);
		
		periodic.put("Rhombohedral", R.string.rhombohedral);
		
		periodic.put("Simple Tetragonal", R.string.simple_tetragonal);
		periodic.put("Body-centered Tetragonal", R.string.body_centered_tetragonal);
		
		periodic.put("Hexagonal", R.string.hexagonal);
		
		periodic.put("Simple Cubic", R.string.simple_cubic);
		periodic.put("Body-centered Cubic", R.string.body_centered_cubic);
		periodic.put("Face-centered Cubic", R.string.face_centered_cubic);
		periodic.put("Diamond Cubic", R.string.diamond_cubic);
		
	}
}
