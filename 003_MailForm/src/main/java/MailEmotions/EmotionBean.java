package MailEmotions;

/**
 * One cell of the emotion picker: the name shown as tool tip and the symbol inserted in the text.
 */
public class EmotionBean {

    private String name;
    private String symbol;

    public EmotionBean() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
