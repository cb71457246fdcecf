/*
 * Gift content added to the shared message fields: the gift is named by both an int id and a
 * string type, and its count and cost are kept as separate ints.
 */
package com.lorririx.durian.common.domain.message;

/** A gift (property) sent in the chat room: which one, how many and what it cost. */
public class MessagePropItem extends MessageItem {
    private int propertyId;
    private String propertyType;
    /**
     * Quantity and cost are stored as given; no total is worked out from them here, and both are 0
     * until set.
     */
    private int propertyQuantity;
    private int propertyCost;

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public int getPropertyQuantity() {
        return propertyQuantity;
    }

    public void setPropertyQuantity(int propertyQuantity) {
        this.propertyQuantity = propertyQuantity;
    }

    public int getPropertyCost() {
        return propertyCost;
    }

    public void setPropertyCost(int propertyCost) {
        this.propertyCost = propertyCost;
    }

}
