// Stand-in for JDAddressSelector (chihane.jdaddressselector): one county of an address, by id and name.
package chihane.jdaddressselector.model;

public class County {
    public String id;
    public String name;
}
