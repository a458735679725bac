/*
 * Process-wide registry of the gas solver's shared state, kept in static maps. A static
 * initializer fills the constants, the arithmetic operators and the unit tables when the class is
 * first used. Formulas and problem types load from asset files only when loadFormulas and
 * loadProblems are called with a context. Formula evaluation reads values, constants and
 * operations from here, and clearVariables empties the entered values.
 */
package com.oblenex.gas.core;

import android.content.Context;

import com.oblenex.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class Global {
    /**
     * Entered variable values keyed by name; Formula looks up tokens here before it checks
     * constants.
     */
    public static HashMap<String, Var> values = new HashMap<>();
    public static HashMap<String, Action> operations = new HashMap<>();
    /**
     * Groups the formulas by key, so one key can hold several alternative formulas in file order.
     */
    public static HashMap<String, ArrayList<Formula>> formulas = new HashMap<>();
    public static HashMap<String, ProblemType> problems = new HashMap<>();
    /**
     * conv and units map a quantity name to the resource ids of its conversion array and unit-name
     * array. "mole" shares the part unit names but has its own conversion array.
     */
    public static HashMap<String, Integer> conv = new HashMap<>();
    public static HashMap<String, Integer> units = new HashMap<>();
    public static HashMap<String, Double> constants = new HashMap<>();

    static {
        loadConstants();
        loadOperations();
        loadUnits();
    }

    private static void loadUnits() {
        units.put("volume", R.array.volume_units);
        conv.put("volume", R.array.volume_conversion);
        units.put("pressure", R.array.pressure_units);
        conv.put("pressure", R.array.pressure_conversion);
        units.put("mole", R.array.part_units);
        conv.put("mole", R.array.mol_conversion);
        units.put("temp", R.array.temp_units);
        conv.put("temp", R.array.temp_conversion);
        units.put("velocity", R.array.velocity_units);
        conv.put("velocity", R.array.velocity_conversion);
        units.put("mass", R.array.mass_units);
        conv.put("mass", R.array.mass_conversion);
        units.put("part", R.array.part_units);
        conv.put("part", R.array.part_conversion);
    }

    private static void loadConstants() {
        constants.put("R", 8.3144621);
        constants.put("g", 9.80665);
    }
    public static void loadFormulas(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("formulas.txt")));
            // The first line is read and discarded as a header before the loop starts.
            String input = reader.readLine();
            while ((input = reader.readLine()) != null) {
                // Splits each line on ':' and '~' into key, variable list, postfix tokens and
                // result name. A line with fewer than four fields throws, which ends the load and
                // keeps the lines already read.
                StringTokenizer st = new StringTokenizer(input,":~");
                String key = st.nextToken().trim();
                // A repeated key appends to the existing list rather than replacing it.
                if (!formulas.containsKey(key)) {
                    formulas.put(key, new ArrayList<Formula>());
                }
                formulas.get(key).add(new Formula(st.nextToken(), st.nextToken(), st.nextToken().trim()));
            }
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadProblems(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("types.txt")));
            String input = reader.readLine();
            // After the header, each record takes six lines: the name, the variable count, then
            // the names, variables, units and formula lines.
            while ((input = reader.readLine()) != null) {
                // The name line becomes the map key, so a repeated name replaces the earlier
                // problem type.
                problems.put(input, new ProblemType(Integer.parseInt(reader.readLine()), reader.readLine(), reader.readLine(), reader.readLine(), reader.readLine()));
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadOperations() {
        // Each Action receives the stack top as a and the item below it as b, so every operator
        // computes b op a. For example, "2 3 ^" gives pow(2, 3) = 8.
        operations.put("+", new Action() {
            @Override
            public double value(double a, double b) {
                return b + a;
            }
        });
        operations.put("-", new Action() {
            @Override
            public double value(double a, double b) {
                return b - a;
            }
        });
        operations.put("*", new Action() {
            public double value(double a, double b) {
                return b * a;
            }
        });
        operations.put("/", new Action() {
            @Override
            public double value(double a, double b) {
                return b / a;
            }
        });
        operations.put("^", new Action() {
            @Override
            public double value(double a, double b) {
                return Math.pow(b, a);
            }
        });
    }
     public static void clearVariables() {
         values.clear();
     }
}
