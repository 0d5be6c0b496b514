package model;

/**
 * One choice of the gift count picker: the count and its phrase.
 */
public class NumberItem {

    private final int number;
    private final String content;

    public NumberItem(int number, String content) {
        this.number = number;
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }
}
