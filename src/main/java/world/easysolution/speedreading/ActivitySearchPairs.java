/*
 * Builds ten rows, each holding one button that shows a word from the language's frequent-words
 * asset twice, and for the rows marked to differ swaps one letter of the second copy; those
 * buttons are the ones to find, so the base class wins once all five are tapped. Each button
 * carries its Pair as a tag.
 */
package world.easysolution.speedreading;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import world.easysolution.speedreading.utils.Settings;
import world.easysolution.speedreading.utils.Utils;

/**
 * Search pairs: ten pairs of words, half of them differing in one letter; every differing pair is
 * to be tapped, against the clock.
 */
public class ActivitySearchPairs extends ActivityTraining {
    private static final int PAIR_COUNT = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_pairs;
    }

    @Override
    protected int getNameId() {
        return R.string.training_search_pairs;
    }

    @Override
    protected int getDescriptionId() {
        return R.string.training_search_pairs_description;
    }

    @Override
    protected String getFlurryName() {
        return "SearchPairs";
    }

    @Override
    protected long getBestResult() {
        return Settings.getSearchPairsResult(this);
    }

    @Override
    protected void setBestResult(long result) {
        Settings.setSearchPairsResult(this, result);
    }

    @Override
    protected void initCard() {
        boolean rus = Settings.isRusLang(this);
        String letters = rus ? "абвгдеёжзийклмнопрстуфхцчшщъыьэюя" : "abcdefghijklmnopqrstuvwxyz";
        List<String> words = new ArrayList<String>();
        for (String word : Utils.readTextFromAssetsFile(this, rus ? "topwords.txt" : "topwords_en.txt").split("\n")) {
            // Only words of four to nine characters are kept, so the length of every row's text is
            // bounded.
            if (word.length() >= 4 && word.length() <= 9) {
                words.add(word);
            }
        }
        // Half the pairs, at random rows, get one letter changed.
        List<Boolean> differ = new ArrayList<Boolean>();
        for (int i = 0; i < PAIR_COUNT; i++) {
            // The first five of the ten entries are true before the shuffle, so exactly five pairs
            // differ whatever the order.
            differ.add(i < PAIR_COUNT / 2);
        }
        Collections.shuffle(differ);

        LinearLayout llCard = (LinearLayout) findViewById(R.id.llCard);
        Random random = new Random();
        for (int i = 0; i < PAIR_COUNT; i++) {
            String word = words.get(random.nextInt(words.size()));
            Pair pair = new Pair(word, word);
            if (differ.get(i)) {
                int position = random.nextInt(word.length());
                char letter;
                // Redrawn until the letter differs from the one it replaces, so a marked pair
                // never shows two equal words; for house at position 2 it yields ho, then the new
                // letter, then se.
                do {
                    letter = letters.charAt(random.nextInt(letters.length()));
                } while (letter == word.charAt(position));
                pair.word2 = word.substring(0, position) + letter + word.substring(position + 1);
            }
            addButton(addRow(llCard), pair.word1 + "    " + pair.word2, differ.get(i)).setTag(pair);
        }
    }
}
