/*
 * Holds three fund amounts, availableFunds, balance and frozenFunds, as unparsed Strings. Nothing
 * here checks or computes how they relate, so any sum or comparison needs the caller to parse them
 * first.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;

/** The store's funds. */
public class StoreFunds implements Serializable {
    private String availableFunds;
    private String balance;
    private String frozenFunds;

    public String getAvailableFunds() {
        return availableFunds;
    }

    public void setAvailableFunds(String availableFunds) {
        this.availableFunds = availableFunds;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFrozenFunds() {
        return frozenFunds;
    }

    public void setFrozenFunds(String frozenFunds) {
        this.frozenFunds = frozenFunds;
    }
}
