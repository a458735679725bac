package com.oblenex;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The array adapter that the lists and spinners of the tools and the periodic pages are built on.
 */
public class CustomAdapter<T> extends ArrayAdapter<T> {

    public CustomAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }
}
