package cn.daldano.mobileplatform.model.v3;

import java.io.Serializable;

/** An enterprise (business group) the user belongs to. */
public class Enterprise implements Serializable {
    public String bgId;
    public String bgName;
}
