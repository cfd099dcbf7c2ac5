/*
 * Holds what a reader took from a card in public, mutable fields. They are filled through the
 * nested Builder, whose setters write straight into one card created with the builder and return
 * the builder so calls chain.
 */
package com.ixrenor.android.sdk.card;

/**
 * A card as read by the reader. The PAN is kept only as its first 6 and last 4 digits.
 */
public class BankCard {

    public enum CardType {
        EMV_CONTACTLESS
    }

    public CardType cardType;
    public String cardHolderName;
    public String panFirstDigits;
    public String panLastDigits;
    public String expiryYear2;
    public String expiryMonth;
    public String encryptedData;

    public static class Builder {
        /**
         * Created once per builder and returned by build() itself, not a copy, so setters called
         * after build() still change that card, and reusing a builder alters the card it already
         * built.
         */
        private final BankCard card = new BankCard();

        public Builder cardType(CardType aCardType) {
            card.cardType = aCardType;
            return this;
        }

        public Builder cardHolderName(String aCardHolderName) {
            card.cardHolderName = aCardHolderName;
            return this;
        }

        public Builder panFirstDigits(String aPanFirstDigits) {
            card.panFirstDigits = aPanFirstDigits;
            return this;
        }

        public Builder panLastDigits(String aPanLastDigits) {
            card.panLastDigits = aPanLastDigits;
            return this;
        }

        public Builder expiryYear2(String aExpiryYear2) {
            card.expiryYear2 = aExpiryYear2;
            return this;
        }

        public Builder expiryMonth(String aExpiryMonth) {
            card.expiryMonth = aExpiryMonth;
            return this;
        }

        public Builder encryptedData(String aEncryptedData) {
            card.encryptedData = aEncryptedData;
            return this;
        }

        public BankCard build() {
            return card;
        }
    }
}
