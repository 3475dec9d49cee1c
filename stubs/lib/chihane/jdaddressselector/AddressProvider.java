// Stand-in for JDAddressSelector (chihane.jdaddressselector): the source of each level of areas; each method sends
// its list (or null when there is none) to the receiver, at once or later.
package chihane.jdaddressselector;

import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface AddressProvider {

    void provideProvinces(AddressReceiver<Province> addressReceiver);

    void provideCitiesWith(String provinceId, AddressReceiver<City> addressReceiver);

    void provideCountiesWith(String cityId, AddressReceiver<County> addressReceiver);

    void provideStreetsWith(String countyId, AddressReceiver<Street> addressReceiver);

    interface AddressReceiver<T> {
        void send(List<T> data);
    }
}
