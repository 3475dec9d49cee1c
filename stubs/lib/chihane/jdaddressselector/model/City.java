// Stand-in for JDAddressSelector (chihane.jdaddressselector): one city of an address, by id and name.
package chihane.jdaddressselector.model;

public class City {
    public String id;
    public String name;
}
