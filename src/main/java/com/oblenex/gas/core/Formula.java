/*
 * Holds one parsed formula: the names of the variables it needs, a postfix token sequence, and the
 * name of the result it produces. works checks that each needed variable has a value in
 * Global.values. evaluate then runs the tokens on a stack against those values, the constants and
 * the operators. When the tokens mark two possible results, evaluate hands both to the solver's
 * dialog instead of returning one.
 */
package com.oblenex.gas.core;

import android.util.Log;

import com.oblenex.gas.solver.GenericSolver;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

public class Formula {

    private ArrayList<String> variables = new ArrayList<>();
    private ArrayList<String> formula = new ArrayList<>();
    private String resultName;

    /**
     * Both strings are split on single spaces, and runs of spaces produce no empty tokens.
     */
    public Formula(String vars, String postfix, String result) {
        StringTokenizer st = new StringTokenizer(vars, " ");
        while (st.hasMoreElements()) {
            variables.add(st.nextToken());
        }
        st = new StringTokenizer(postfix, " ");
        while (st.hasMoreElements()) {
            formula.add(st.nextToken());
        }
        resultName = result;
    }

    /**
     * Returns the result name only when every required variable has a value. An empty variable
     * list always qualifies.
     */
    public String works() {
        for (String s : variables)
            if (!Global.values.containsKey(s))
                return null;
        return resultName;
    }

    public Var evaluate(GenericSolver solver) {
        Stack<Double> ops = new Stack<>();
        Var vars[] = new Var[2];
        int count = 0;
        // The result's precision is the smallest sigFig among the variables read. With no
        // variables it stays at Integer.MAX_VALUE.
        int sigFig =  Integer.MAX_VALUE;

        for (int i = 0; i < formula.size(); i ++) {
            String op = formula.get(i);

            if (Global.values.containsKey(op)) {

                Var v = Global.values.get(op);
                if (v.sigFig < sigFig)
                    sigFig = v.sigFig;
                ops.push(v.value);
            } else if (Global.constants.containsKey(op)) {
                ops.push(Global.constants.get(op));
            } else if (op.equals("dup")) {
                ops.push(ops.peek());
            } else if (op.equals("poss")) {
                // A "poss" token pops the current top as one candidate result. With one poss, the
                // final pop makes a second candidate and the dialog path is taken.
                vars[count ++] = new Var(resultName, ops.pop(), sigFig);
            } else if (Global.operations.containsKey(op)) {
                // The first pop is the right operand and is passed as a, so the Action computes b
                // op a. For example, "6 2 -" pushes 6 and 2, then value(2, 6) returns 4.
                ops.push(Global.operations.get(op).value(ops.pop(), ops.pop()));
            } else {
                // Any token that is not a variable, constant, keyword or operator must parse as a
                // number.
                ops.push(Double.parseDouble(op));
            }
        }
        vars[count ++] = new Var(resultName, ops.pop(), sigFig);
        if (count == 1) {
            if (ops.size() == 1) {
                Log.d("Stack Size! ", "Error");
            }
            return vars[0];
        } else {
            solver.showDialog(resultName, vars[0], vars[1]);
            return null;
        }
    }


    // Runs the postfix tokens with a as the initial stack value
    public double freeEvaluate(double a) {
        Stack<Double> ops = new Stack<>();
        ops.push(a);
        // Unlike evaluate, only operators and numeric literals are handled here; variable names,
        // constants, dup and poss are not looked up.
        for (String op : formula) {
            if (Global.operations.containsKey(op)) {
                ops.add(Global.operations.get(op).value(ops.pop(), ops.pop()));
            } else {
                ops.add(Double.parseDouble(op));
            }
        }
        return ops.pop();
    }

}
