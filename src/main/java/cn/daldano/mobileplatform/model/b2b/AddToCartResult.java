package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The answer to putting a product in the cart; reasons tell why it failed. */
public class AddToCartResult implements Serializable {
    private String code;
    private String description;
    private List<String> reasons = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }
}
