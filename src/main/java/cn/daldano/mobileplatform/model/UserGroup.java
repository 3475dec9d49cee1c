package cn.daldano.mobileplatform.model;

import cn.daldano.mobileplatform.model.v3.User;

import java.util.List;

/** Contacts that share one index letter: the header shown above them, its key and the contacts. */
public class UserGroup {
    public String header;
    public String key;
    public List<User> children;

    public UserGroup(String header, String key, List<User> children) {
        this.header = header;
        this.key = key;
        this.children = children;
    }
}
