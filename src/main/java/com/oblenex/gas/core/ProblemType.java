/*
 * Parses one problem type into three parallel arrays of length len, for names, variables and
 * units, plus a formula line. Each array takes the first len space-separated tokens of its text;
 * extra tokens are ignored and too few throw.
 */
package com.oblenex.gas.core;

import java.util.StringTokenizer;

public class ProblemType {
    public String[] variableNames, variables, units;
    public String formula;
    public ProblemType(int len, String vNames, String vars, String units, String formula) {
        variableNames = new String[len];
        variables = new String[len];
        this.units = new String[len];
        this.formula = formula;
        tokenize(variableNames, vNames);
        tokenize(variables, vars);
        tokenize(this.units, units);
    }
    private void tokenize(String[] arr, String text) {
        StringTokenizer st = new StringTokenizer(text, " ");
        for (int i = 0; i < arr.length; i ++) {
            arr[i] = st.nextToken();
        }
    }
}
