package cn.daldano.mobileplatform.model.v3;

import java.io.Serializable;

/**
 * A person as the portal gives it (user info, colleagues). indicator, pinyin, abbr and the positions are worked
 * out on the phone for the contact list.
 */
public class User implements Serializable {
    public String personId;
    public String nickname;
    public String emailAddress;
    public String mobilePhone;

    public String indicator;
    public String pinyin;
    public String abbr;
    public int sectionPosition;
    public int listPosition;
    public int nextSectionPosition;
    public int originalPosition;
}
