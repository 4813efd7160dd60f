/*
 * Holds one grid cell, with its coordinates, the text inside it, four border flags, an operation
 * string, carrier and comma flags and a colour. Static helpers scan a list of cells that forms one
 * equation for its bounds.
 */
package world.easysolution.speedreading;

import android.graphics.Color;

import java.util.List;

public class Cell {
    public int coordX;
    public int coordY;
    public String inside = "0";
    public boolean[] border = new boolean[4];
    public String operation = "";
    public boolean carrier = false;
    public boolean comma = false;
    public int color = Color.BLACK;

    /**
     * Returns the largest coordY plus 2, which leaves one row free below the equation; an empty
     * list gives 2.
     */
    public static int getNextEquationTopCoord(List<Cell> equation) {
        int topCoord = 0;
        for (int i = 0; i < equation.size(); i++) {
            if (topCoord < equation.get(i).coordY) {
                topCoord = equation.get(i).coordY;
            }
        }
        topCoord += 2;
        return topCoord;
    }

    /**
     * Returns one past the largest coordX; an empty list gives 1.
     */
    public static int getEquationRightCoord(List<Cell> equation) {
        int rightCoord = 0;
        for (int i = 0; i < equation.size(); i++) {
            if (rightCoord < equation.get(i).coordX) {
                rightCoord = equation.get(i).coordX;
            }
        }
        rightCoord += 1;
        return rightCoord;
    }

    /**
     * Returns the smallest coordX; an empty list gives Integer.MAX_VALUE.
     */
    public static int getEquationLeftCoord(List<Cell> equation) {
        int leftCoord = Integer.MAX_VALUE;
        for (int i = 0; i < equation.size(); i++) {
            if (leftCoord > equation.get(i).coordX) {
                leftCoord = equation.get(i).coordX;
            }
        }
        return leftCoord;
    }
}
