/*
 * Plain data holder for one saved set, filled through its setters and read through its getters; it
 * stores values as given with no checks, and its only logic is the comparison by turn count.
 */
package com.solvolia.fishandbear;

/**
 * One saved set of choices: its title, how often it was turned, and up to eight items. Sorting
 * puts the most-turned set first.
 */
public class ChoiceBean implements Comparable<ChoiceBean> {
    private String choiceTitle;
    /**
     * Starts at 0 when never set, and nothing here stops a negative count.
     */
    private int turnTimes;
    /**
     * Eight fixed fields rather than a list, so a bean can never hold more than eight items and
     * keeps no count of them; a slot that is never set stays null.
     */
    private String itemOne, itemTwo, itemThree, itemFour, itemFive, itemSix, itemSeven, itemEight;

    @Override
    public int compareTo(ChoiceBean another) {
        // The operands are swapped so larger counts come first: with this at 7 and another at 3,
        // Integer.compare(3, 7) is -1, so this sorts ahead. Equal counts give 0, and
        // Integer.compare avoids the overflow that subtracting the two ints could cause.
        return Integer.compare(another.turnTimes, turnTimes);
    }

    public String getChoiceTitle() {
        return choiceTitle;
    }

    public void setChoiceTitle(String choiceTitle) {
        this.choiceTitle = choiceTitle;
    }

    public int getTurnTimes() {
        return turnTimes;
    }

    public void setTurnTimes(int turnTimes) {
        this.turnTimes = turnTimes;
    }

    public String getItemOne() {
        return itemOne;
    }

    public void setItemOne(String itemOne) {
        this.itemOne = itemOne;
    }

    public String getItemTwo() {
        return itemTwo;
    }

    public void setItemTwo(String itemTwo) {
        this.itemTwo = itemTwo;
    }

    public String getItemThree() {
        return itemThree;
    }

    public void setItemThree(String itemThree) {
        this.itemThree = itemThree;
    }

    public String getItemFour() {
        return itemFour;
    }

    public void setItemFour(String itemFour) {
        this.itemFour = itemFour;
    }

    public String getItemFive() {
        return itemFive;
    }

    public void setItemFive(String itemFive) {
        this.itemFive = itemFive;
    }

    public String getItemSix() {
        return itemSix;
    }

    public void setItemSix(String itemSix) {
        this.itemSix = itemSix;
    }

    public String getItemSeven() {
        return itemSeven;
    }

    public void setItemSeven(String itemSeven) {
        this.itemSeven = itemSeven;
    }

    public String getItemEight() {
        return itemEight;
    }

    public void setItemEight(String itemEight) {
        this.itemEight = itemEight;
    }
}
