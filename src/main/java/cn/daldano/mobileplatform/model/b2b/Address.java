/*
 * Holds one delivery address as plain fields. These are an identifying code, a contact name and
 * two phone numbers, two flag strings, three area parts and a free street line. The nested
 * AddressPart pairs an area code with its name. It is Serializable like the outer class, so a
 * whole address serializes as one object.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;

/** A delivery address of the store: province, city and county parts, then the street line. */
public class Address implements Serializable {
    private String code;
    private String contact;
    /**
     * Both phone fields are optional as far as this class goes. Nothing here requires either one
     * or checks its format.
     */
    private String contactPhone;
    private String contactMobilePhone;
    /**
     * Both flags stay strings as received. Nothing here parses them, so readers compare the text
     * themselves.
     */
    private String isDefault;
    private String isInUse;
    /**
     * Each of the first three parts carries both a code and a name. The fourth is bare text with
     * no code.
     */
    private AddressPart addressPart1;
    private AddressPart addressPart2;
    private AddressPart addressPart3;
    private String addressPart4;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactMobilePhone() {
        return contactMobilePhone;
    }

    public void setContactMobilePhone(String contactMobilePhone) {
        this.contactMobilePhone = contactMobilePhone;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsInUse() {
        return isInUse;
    }

    public void setIsInUse(String isInUse) {
        this.isInUse = isInUse;
    }

    public AddressPart getAddressPart1() {
        return addressPart1;
    }

    public void setAddressPart1(AddressPart addressPart1) {
        this.addressPart1 = addressPart1;
    }

    public AddressPart getAddressPart2() {
        return addressPart2;
    }

    public void setAddressPart2(AddressPart addressPart2) {
        this.addressPart2 = addressPart2;
    }

    public AddressPart getAddressPart3() {
        return addressPart3;
    }

    public void setAddressPart3(AddressPart addressPart3) {
        this.addressPart3 = addressPart3;
    }

    public String getAddressPart4() {
        return addressPart4;
    }

    public void setAddressPart4(String addressPart4) {
        this.addressPart4 = addressPart4;
    }

    /** One area level of an address: its area code and name. */
    public static class AddressPart implements Serializable {
        private String code;
        private String name;

        /**
         * Leaves code and name null, to be filled through the setters.
         */
        public AddressPart() {
        }

        /**
         * Builds a filled part in one step when the code and name are already known.
         */
        public AddressPart(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
