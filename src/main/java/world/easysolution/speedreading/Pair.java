/*
 * Holds two public, mutable strings; the no-argument constructor leaves both null.
 */
package world.easysolution.speedreading;

public class Pair {
    public String word1;
    public String word2;

    public Pair() {}

    public Pair(String word1, String word2){
        this.word1 = word1;
        this.word2 = word2;
    }
}
