/*
 * Holds the SDK's public value types: a log-level enum whose integer the logger weighs against
 * each message's level, and the commerce models that CommonUtils.buildProductsJson turns into
 * JSON. A CommerceProductModel is filled once by its constructor and then only read through its
 * getters. Its category wraps an ordered list of names, which CommonUtilsTest shows becoming
 * numbered category keys on the product.
 */
package com.igaworks.v2.core;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedList;

public class AdBrixRm {

    /**
     * AdbrixLogger prints a message when getIntValue() is at least its level: VERBOSE prints every
     * level from 1 to 5, NONE prints none.
     */
    public enum AdBrixLogLevel {
        /**
         * At 0, NONE sits below every message level, so only QA mode lets anything through, as
         * AdbrixLoggerTest shows.
         */
        NONE(0),
        VERBOSE(5);

        private final int intValue;

        AdBrixLogLevel(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    public static class CommerceProductModel {
        private String productID;
        private String productName;
        private double price;
        private int quantity;
        /**
         * Taken off the price for each unit when sales are worked out: CommonUtilsTest expects
         * 2400 for price 1000, quantity 3 and discount 200.
         */
        private double discount;
        private String currency;
        /**
         * May be null; CommonUtilsTest builds a product with no category.
         */
        private CommerceCategoriesModel category;
        /**
         * Its keys end up as top-level keys of the product's JSON, beside the fixed fields.
         */
        private JSONObject extraAttrs;

        public CommerceProductModel(String productID, String productName, double price, int quantity, double discount,
                                    String currency, CommerceCategoriesModel category, JSONObject extraAttrs) {
            this.productID = productID;
            this.productName = productName;
            this.price = price;
            this.quantity = quantity;
            this.discount = discount;
            this.currency = currency;
            this.category = category;
            this.extraAttrs = extraAttrs;
        }

        public String getProductID() {
            return productID;
        }

        public String getProductName() {
            return productName;
        }

        public double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getDiscount() {
            return discount;
        }

        public String getCurrency() {
            return currency;
        }

        public CommerceCategoriesModel getCategory() {
            return category;
        }

        public JSONObject getExtraAttrs() {
            return extraAttrs;
        }
    }

    public static class CommerceCategoriesModel {
        /**
         * Public and mutable; the constructor copies the names into it in the order given, so the
         * first name becomes category 1. With no arguments the list is empty.
         */
        public LinkedList<String> categoriesLinkedList;

        public CommerceCategoriesModel(String... categories) {
            this.categoriesLinkedList = new LinkedList<String>(Arrays.asList(categories));
        }
    }
}
