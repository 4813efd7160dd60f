/*
 * Holds one text token with a type (word, quotes or line break) and a display state, both int
 * constants declared here; all fields are public and mutable.
 */
package world.easysolution.speedreading;

public class WordTag {
    public static final int STATE_VISIBLE = 0;
    public static final int STATE_HIDDEN = 1;
    public static final int STATE_SHOW = 2;

    public static final int TYPE_WORD = 0;
    public static final int TYPE_QUOTES = 1;
    public static final int TYPE_NEXTLINE = 2;

    public String word = "";
    public int type = TYPE_WORD;
    public int state = STATE_VISIBLE;

    public WordTag(String word, int type){
        this.word = word;
        this.type = type;
    }
}
