/*
 * An immutable pair of an int type and an amount kept as a string, both readable through getters.
 */
package event;

public class AssetChangeData {
    private final int type;
    private final String amount;

    public AssetChangeData(int type, String amount) {
        this.type = type;
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
