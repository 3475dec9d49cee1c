/*
 * Holds one area's code and name with a list of its child code and name pairs. That list stays
 * null until set, so readers check it before iterating.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

/** An area with the code and name of each of its sub-areas. */
public class Area implements Serializable {
    private String code;
    private String name;
    private List<CodeAndName> pairs;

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

    public List<CodeAndName> getPairs() {
        return pairs;
    }

    public void setPairs(List<CodeAndName> pairs) {
        this.pairs = pairs;
    }
}
