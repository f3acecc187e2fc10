/*
 * Wraps one mutable int that every holder of the box sees; Serializable.
 */
package app.model;

import java.io.Serializable;

public class IntBox implements Serializable {
    public int value = 0;

    public IntBox(int value) {
        this.value = value;
    }
}
