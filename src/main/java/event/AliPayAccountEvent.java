/*
 * Carries one account string, fixed at construction and read through getAccount.
 */
package event;

public class AliPayAccountEvent {
    private final String account;

    public AliPayAccountEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
