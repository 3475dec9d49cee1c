// Stand-in for JDAddressSelector (chihane.jdaddressselector): one street of an address, by id and name.
package chihane.jdaddressselector.model;

public class Street {
    public String id;
    public String name;
}
