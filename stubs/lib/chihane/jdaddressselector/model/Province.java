// Stand-in for JDAddressSelector (chihane.jdaddressselector): one province of an address, by id and name.
package chihane.jdaddressselector.model;

public class Province {
    public String id;
    public String name;
}
