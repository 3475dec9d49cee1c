package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;

/** A code with its display name; toString() gives the name, as the option lists show it. */
public class CodeAndName implements Serializable {
    public String code;
    public String name;

    public CodeAndName() {
    }

    public CodeAndName(String code, String name) {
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

    @Override
    public String toString() {
        return name;
    }
}
